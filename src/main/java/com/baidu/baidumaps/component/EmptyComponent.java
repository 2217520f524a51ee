/*
 * Declares a public class with no members or behavior.
 */
package com.baidu.baidumaps.component;

public class EmptyComponent {
}
