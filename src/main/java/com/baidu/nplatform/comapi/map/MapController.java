package com.baidu.nplatform.comapi.map;

/** The navigation map controller's animation kinds for status changes. */
public class MapController {
    public enum AnimationType {
        eAnimationNone, eAnimationArc, eAnimationViewall, eAnimationLevel, eAnimationPoiView
    }
}
