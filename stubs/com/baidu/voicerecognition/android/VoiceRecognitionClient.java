// Stand-in for the old speech recognition client SDK; holds no recogniser instance.
package com.baidu.voicerecognition.android;

public class VoiceRecognitionClient {
    private static VoiceRecognitionClient sInstance = null;

    /** Hears the recogniser's status changes. */
    public interface VoiceClientStatusChangeListener {
        void onClientStatusChange(int status, Object obj);

        void onNetworkStatusChange(int status, Object obj);

        void onError(int errorType, int errorCode);
    }

    public static synchronized void releaseInstance() {
        sInstance = null;
    }
}
