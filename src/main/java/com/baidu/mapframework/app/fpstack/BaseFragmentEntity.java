package com.baidu.mapframework.app.fpstack;

/**
 * Data a BaseFragment hands to the page that hosts it.
 */
public class BaseFragmentEntity {
}
