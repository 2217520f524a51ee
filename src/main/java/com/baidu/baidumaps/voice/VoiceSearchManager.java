package com.baidu.baidumaps.voice;

import android.content.Context;

/**
 * Entry point for a one-off voice input (for example the spoken error report of a web page):
 * startVoiceSearch opens the listening dialog, startRecognition delivers what was said to the
 * listener, and release closes the dialogs and frees the recognizer. It runs on the shared
 * {@link VoiceSearchDialog}.
 */
public class VoiceSearchManager {

    private static final VoiceSearchManager INSTANCE = new VoiceSearchManager();

    public static VoiceSearchManager getInstance() {
        return INSTANCE;
    }

    /**
     * Prepares the dialog and recognizer; false when they cannot start (no context, no
     * microphone permission, or the recognizer refused).
     */
    public boolean startVoiceSearch(Context context, int timeoutMs, int cityId) {
        return VoiceSearchDialog.getInstance().startVoiceSearch(context, timeoutMs, cityId);
    }

    /**
     * Starts listening; the result arrives in the listener. With showSelectionDialog the user
     * picks among several candidates first.
     */
    public boolean startRecognition(VoiceResultListener listener, boolean showSelectionDialog) {
        return VoiceSearchDialog.getInstance().startRecognition(listener, showSelectionDialog);
    }

    public static void release() {
        VoiceSearchDialog.release();
    }
}
