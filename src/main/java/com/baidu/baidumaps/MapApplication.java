/*
 * Names BaiduMapApplication as the class the Needle loader application delegates to.
 */
package com.baidu.baidumaps;

import com.baidu.needle.loader.NeedleApplication;

public class MapApplication extends NeedleApplication {


    public MapApplication() {
        super("com.baidu.baidumaps.BaiduMapApplication");
    }
}
