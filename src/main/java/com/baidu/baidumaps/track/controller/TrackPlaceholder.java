/*
 * Declares an empty class with no fields or methods.
 */
package com.baidu.baidumaps.track.controller;

public class TrackPlaceholder {
}
