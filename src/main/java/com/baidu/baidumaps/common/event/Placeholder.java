/*
 * Declares an empty class with no members and no explicit supertype.
 */
package com.baidu.baidumaps.common.event;

public class Placeholder {

}
