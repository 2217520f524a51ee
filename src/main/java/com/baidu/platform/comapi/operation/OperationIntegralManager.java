package com.baidu.platform.comapi.operation;

/** Operation (campaign) points. */
public class OperationIntegralManager {}
