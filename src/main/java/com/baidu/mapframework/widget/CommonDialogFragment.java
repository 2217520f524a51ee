/*
 * Builds a dialog fragment whose dialog is a ProgressDialog2 showing either a layout the caller
 * passes or a default layout. All three static factories go through createFragment, which stores
 * title, message and layout id in the arguments bundle and keeps the cancel listener in a field.
 * onCreateDialog reads only the layout id back. dismiss() sets dismissRequested, and the inner
 * dialog checks it in show(), so a dismiss issued before the dialog appears makes show() dismiss
 * the fragment instead of displaying it.
 */
package com.baidu.mapframework.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.WindowManager;

import com.baidu.BaiduMap.R;
import com.baidu.platform.comapi.util.LogUtil2;

    public class CommonDialogFragment extends DialogFragment {
        private static final String TITLE_ARG = "title";
        private static final String MESSAGE_ARG = "message";
        private static final String LAYOUT_RES_ARG = "layout_resid";
        /**
         * Held per instance, so each create call sets the listener of its own dialog only. It is
         * cleared after a cancel or a dismiss.
         */
        private DialogInterface.OnCancelListener cancelListener;
        /**
         * Set by dismiss() and never reset. ProgressDialog2.show() reads it through the enclosing
         * instance.
         */
        private boolean dismissRequested = false;

        public static CommonDialogFragment createWithMessage(String title, String message) {
            return createFragment(title, message, 0, null);
        }

        public static CommonDialogFragment createWithMessageAndCancel(String title,
                                                                      String message,
                                                                      DialogInterface.OnCancelListener cancelListener) {
            return createFragment(title, message, 0, cancelListener);
        }

        public static CommonDialogFragment createWithLayout(int layoutResId, DialogInterface.OnCancelListener cancelListener) {
            return createFragment(null, null, layoutResId, cancelListener);
        }

        /**
         * A layoutResId of 0 makes ProgressDialog2 keep its default layout. A null title or
         * message leaves its key out of the bundle, so getString on that key returns null.
         */
        private static CommonDialogFragment createFragment(String title, String message,
                                                           int layoutResId, DialogInterface.OnCancelListener cancelListener) {

            CommonDialogFragment frag = new CommonDialogFragment();
            frag.cancelListener = cancelListener;
            Bundle bundle = new Bundle();
            if (title != null){
                bundle.putString(TITLE_ARG, title);
            }
            if (message != null) {
                bundle.putString(MESSAGE_ARG, message);
            }
            bundle.putInt(LAYOUT_RES_ARG, layoutResId);
            frag.setArguments(bundle);
            return frag;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Only the layout id is passed on, and 0 selects the default layout.
            Dialog progressDlg = new ProgressDialog2(getActivity(),
                    getArguments().getInt(LAYOUT_RES_ARG));
            return progressDlg;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // The listener is called once and then dropped, so a later cancel of the same instance
            // calls nothing.
            if(cancelListener != null){
                cancelListener.onCancel(dialog);
            }
            cancelListener = null;
        }

        @Override
        public void dismiss() {
            // Set before the dismiss call so that a dialog whose show() runs later still sees the
            // request.
            dismissRequested = true;
            if (getActivity() != null) {
                // dismissAllowingStateLoss commits without the saved-state check, so it does not
                // throw after the activity has saved its state. Any other exception is logged and
                // swallowed.
                try {
                    dismissAllowingStateLoss();
                } catch (Exception ex) {
                    LogUtil2.logException(CommonDialogFragment.class.getSimpleName(), "exception", ex);
                }
            }
            cancelListener = null;
        }

        /**
         * Non-static, so show() can read the fragment's dismissRequested flag and dismiss the
         * fragment.
         */
        public class ProgressDialog2 extends Dialog {
            private static final int DEFAULT_LAYOUT = R.layout.common_progress_dialog_animation;
            private int contentLayoutId = DEFAULT_LAYOUT;

            public ProgressDialog2(Context context, int layoutResId) {
                super(context, R.style.theme_comm_progressdlg);
                // 0 means no layout was given, so the default layout stays.
                if (layoutResId != 0) {
                    contentLayoutId = layoutResId;
                }
                setContentView(contentLayoutId);
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.gravity = Gravity.CENTER;
            }

            @Override
            public void show() {
                try {
                    // A dismiss requested before showing removes the fragment instead, so the
                    // dialog never appears.
                    if (!dismissRequested) {
                        super.show();
                    } else {
                        dismissAllowingStateLoss();
                    }
                } catch (Exception ex) {
                    LogUtil2.logException(CommonDialogFragment.class.getSimpleName(), "exception", ex);
                }
            }
        }
    }
