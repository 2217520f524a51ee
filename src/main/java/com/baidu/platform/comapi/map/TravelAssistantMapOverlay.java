package com.baidu.platform.comapi.map;

/** The engine layer of travel assistant markers; its content is the JSON data set on it. */
public class TravelAssistantMapOverlay extends InnerOverlay {
    public TravelAssistantMapOverlay() {
        super(17);
    }
}
