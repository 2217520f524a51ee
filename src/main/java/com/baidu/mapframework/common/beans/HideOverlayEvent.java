package com.baidu.mapframework.common.beans;

import com.baidu.platform.comapi.map.Overlay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks to hide the given overlays of the map.
 */
public class HideOverlayEvent extends BaseEvent {
    private final List<Overlay> innerOverlays;

    public HideOverlayEvent(Overlay... overlays) {
        innerOverlays = overlays == null ? new ArrayList<Overlay>() : new ArrayList<Overlay>(Arrays.asList(overlays));
    }

    public List<Overlay> getInnerOverlays() {
        return innerOverlays;
    }
}
