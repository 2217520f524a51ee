// Stand-in for the car-navigation SDK's phone-audio file cleanup (no files are kept).
package com.baidu.navisdk.module.tingphone.control;

public class TingPhoneFileManager {
    public static void cleanPathFileAndConfig() {
    }
}
