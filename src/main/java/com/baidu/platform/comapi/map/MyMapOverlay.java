package com.baidu.platform.comapi.map;

/** The engine layer of the user's own places (home, company, favourites); its content is the JSON data set on it. */
public class MyMapOverlay extends InnerOverlay {
    public MyMapOverlay() {
        super(7);
    }
}
