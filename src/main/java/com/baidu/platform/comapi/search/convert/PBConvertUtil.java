package com.baidu.platform.comapi.search.convert;

/** Reads points out of protobuf answers. */
public class PBConvertUtil {}
