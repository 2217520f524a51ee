package com.meizu.update.display;

/**
 * Texts of one update prompt and the listener told of the answer. A null button text hides that
 * button.
 */
public class DisplayInfo {
    public final String mTitle;
    public final String mSubTitle;
    public final String mMessage;
    public final String mPositiveText;
    public final String mNegativeText;
    public final String mNeutralText;
    public final AlertListener mListener;

    public DisplayInfo(String title, String subTitle, String message, String positiveText,
            String negativeText, String neutralText, AlertListener listener) {
        mTitle = title;
        mSubTitle = subTitle;
        mMessage = message;
        mPositiveText = positiveText;
        mNegativeText = negativeText;
        mNeutralText = neutralText;
        mListener = listener;
    }

    public interface AlertListener {
        void onAlertResult(AlertResult code);
    }
}
