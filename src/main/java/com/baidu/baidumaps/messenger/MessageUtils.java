/*
 * Declares a class with no fields or methods.
 */
package com.baidu.baidumaps.messenger;

public class MessageUtils {

}
