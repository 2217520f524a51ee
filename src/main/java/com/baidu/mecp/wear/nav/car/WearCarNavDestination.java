/*
 * Singleton created lazily through a holder class that stores one destination string;
 * setDestination overwrites it, and the class offers no way to read it back.
 */
package com.baidu.mecp.wear.nav.car;

public class WearCarNavDestination {

    //目的地
    private String destination;

    private static class InstanceHolder{
        private static final WearCarNavDestination INSTANCE = new WearCarNavDestination();
    }

    public static WearCarNavDestination getInstance(){
        return  InstanceHolder.INSTANCE;
    }

    private WearCarNavDestination(){}

    public void setDestination(String wearCarNavDestination) {
            this.destination = wearCarNavDestination;

    }
}
