/*
 * Plain holder for a route response: error code, message, raw bytes and route nodes.
 */
package com.baidu.baidumaps.route.result;

import java.util.ArrayList;
import java.util.List;

public class RouteData {
    public int errorCode;
    public String message;
    public byte[] rawBytes;
    public List<RouteNode> nodes = new ArrayList<RouteNode>();
}
