package com.baidu.platform.comapi.map;

/** A traffic (ITS) object on the map the user tapped. */
public class ItsMapObj extends MapObj {
}
