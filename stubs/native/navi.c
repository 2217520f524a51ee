/*
 * Stand-in for the car-navigation SDK's native libraries (gnustl_shared, app_BaiduVIlib,
 * BDSpeechDecoder_V1, etts_domain_data_builder, app_BaiduNaviApplib, audiomessage-jni), which
 * NavInitControllerForCruiser.loadNaviSO loads as the engine's first step. The Java layer only
 * loads them; the engine's entry points are the navisdk stand-ins in stubs/. Built into
 * target/native once for each library name by the Maven build.
 */
int navi_stand_in_loaded(void) {
    return 1;
}
