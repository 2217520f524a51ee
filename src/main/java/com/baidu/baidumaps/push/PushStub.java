package com.baidu.baidumaps.push;

/**
 * 空占位类
 */
public class PushStub {
}
