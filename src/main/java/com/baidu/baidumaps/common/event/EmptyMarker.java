/*
 * Declares an empty class with no fields, methods or explicit supertype.
 */
package com.baidu.baidumaps.common.event;

public class EmptyMarker {
}
