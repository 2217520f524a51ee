// Stand-in for the car-navigation SDK's cloud configuration fetch; the server is not reached.
package com.baidu.navisdk.module.cloudconfig;

public class CloudConfigObtainManager {
    public void initCloudConfigOutline() {
    }
}
