/*
 * Declares an empty package-private class that has no members.
 */
package com.baidu.bainuo.component;

class EmptyComponent {

}
