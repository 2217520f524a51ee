/*
 * Text event holding a bus line record and a Bundle in public, mutable fields.
 */
package com.baidu.baidumaps.common.event;

import android.os.Bundle;

import com.baidu.platform.comapi.search.BusDetailResult;

public class BusLineEvent extends TextEvent {
    public Bundle bundle;
    public BusDetailResult.OneLineInfo busLine;
}
