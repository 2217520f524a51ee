package com.baidu.platform.comapi.dns;

/** DNS proxy provider. */
public class DnsProxyProvider {}
