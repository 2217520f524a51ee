/*
 * Declares an empty class with no fields or methods.
 */
package com.baidu.baidumaps.track.model;

public class Placeholder {
}
