package com.baidu.mapframework.app.fpstack;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the task (activity class) a page is shown in. Read at run time by TaskManager when a page
 * is opened by class name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RegisterPage {
    String taskName() default "";
}
