package com.baidu.mapframework.common.beans;

import com.baidu.platform.comapi.map.InnerOverlay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks to hide the given overlays of the map.
 */
public class HideOverlayEvent extends BaseEvent {
    private final List<InnerOverlay> innerOverlays;

    public HideOverlayEvent(InnerOverlay... overlays) {
        innerOverlays = overlays == null ? new ArrayList<InnerOverlay>() : new ArrayList<InnerOverlay>(Arrays.asList(overlays));
    }

    public List<InnerOverlay> getInnerOverlays() {
        return innerOverlays;
    }
}
