package com.baidu.wnplatform.routeguider;

import android.os.Bundle;
import android.os.Message;

/**
 * Hears the guidance information the walk/bike engine sends during navigation.
 */
public interface IGuideInfoListener {
    void onSimpleGuideInfoUpdate(Bundle bundle);

    void onRemainInfoUpdate(Bundle bundle);

    /** The engine asks the UI to sync; carries no payload. */
    void onRGSyncOperation(Message msg);

    void onStreetViewUpdate(byte[] data);

    void onViaPoiPanoImage(Bundle bundle);

    void onCompassInfoUpdate(Bundle bundle);

    void onSpeedUpdate(Bundle bundle);
}
