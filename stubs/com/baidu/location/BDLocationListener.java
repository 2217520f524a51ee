// Stand-in for the location SDK's listener interface.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    /** Why no position can be had (diagnosticType 5: the device's location services are off). */
    default void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }
}
