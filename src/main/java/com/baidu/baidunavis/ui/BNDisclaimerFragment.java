/*
 * Shows a disclaimer page built from a Disclaimer passed in the page arguments under the
 * "disclaimer" key, and reports whether the user accepted or rejected it. A static listener set
 * beforehand receives that choice. The wrapper listener given to DisclaimerController first
 * navigates back, then forwards the choice. If no usable disclaimer is found, the page goes back
 * at once and returns no view.
 */
package com.baidu.baidunavis.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.navisdk.ui.disclaimer.control.Disclaimer;
import com.baidu.navisdk.ui.disclaimer.control.DisclaimerController;
import com.baidu.navisdk.ui.disclaimer.control.IDisclaimerListener;

public class BNDisclaimerFragment extends BasePage {

    public static final String BN_DISCLAIMER_KEY = "disclaimer";
    /**
     * Static so it can be set before the page exists; all instances share it, and onDestroy clears
     * it, so it must be set again before each showing.
     */
    private static IDisclaimerListener mDisclaimerListener;
    private final IDisclaimerListener mDisclaimerWrapperListener = new IDisclaimerListener() {
        @Override
        public void onRejectDisclaimer() {
            goBack();
            if (mDisclaimerListener != null) {
                mDisclaimerListener.onRejectDisclaimer();
            }
        }

        @Override
        public void onReceiveDisclaimer() {
            goBack();
            if (mDisclaimerListener != null) {
                mDisclaimerListener.onReceiveDisclaimer();
            }
        }
    };

    public static void setDisclaimerListener(IDisclaimerListener disclaimerListener) {
        mDisclaimerListener = disclaimerListener;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle arguments = getArguments();
        View disclaimerView = null;
        if (null != arguments && arguments.containsKey(BN_DISCLAIMER_KEY)) {
            // A value of any other type under the key is treated as missing.
            Disclaimer disclaimer = arguments.getSerializable(BN_DISCLAIMER_KEY) instanceof Disclaimer
                    ? (Disclaimer) arguments.getSerializable(BN_DISCLAIMER_KEY)
                    : null;
            if (null != disclaimer) {
                DisclaimerController disclaimerController = new DisclaimerController(disclaimer, mDisclaimerWrapperListener);
                disclaimerView = disclaimerController.getDisclaimerView(getActivity());
            }
        }
        // Null arguments, a missing key, a wrong type or a null view from the controller all end
        // here.
        if (disclaimerView == null) {
            goBack();
            return null;
        } else {
            return disclaimerView;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDisclaimerListener = null;
    }
}
