package com.baidu.platform.comapi.dns;

/** DNS proxy. */
public class DnsProxy {}
