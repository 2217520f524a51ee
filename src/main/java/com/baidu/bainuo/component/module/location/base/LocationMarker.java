/*
 * Empty package-private class with no members or behavior.
 */
package com.baidu.bainuo.component.module.location.base;

class LocationMarker {
}
