/*
 * Looks up the string value stored for a key.
 */
package com.baidu.bainuo.component.config;

public interface KeyResolver {

    public String resolve(String key);

}
