// Stand-in for the car-navigation SDK's route-preference picker; keeps the preference and the
// listener handed to it.
package com.baidu.navisdk.ui.routeguide.control;

public class RGRouteSortController {
    private static RGRouteSortController sInstance = null;

    public boolean mIsShowDefaultSettingBtn = false;
    public boolean mIsRouteSortOpen = false;

    private NavRouteSortListener mListener = null;
    private int mPreferValue = 1;

    public interface NavRouteSortListener {
        void onClickItemAction(boolean isPreferChange);

        void onCloseAction();

        void onSettingDefaultAction();
    }

    public static synchronized RGRouteSortController getInstance() {
        if (sInstance == null) {
            sInstance = new RGRouteSortController();
        }
        return sInstance;
    }

    public void setRouteSortListener(NavRouteSortListener listener) {
        mListener = listener;
    }

    public int getPreferValue() {
        return mPreferValue;
    }

    public void setPreferValue(int prefer) {
        boolean changed = prefer != mPreferValue;
        mPreferValue = prefer;
        if (mListener != null) {
            mListener.onClickItemAction(changed);
        }
    }

    /** Name of the chosen preference. */
    public String getCurrentRouteSortName() {
        if ((mPreferValue & 0x08) != 0) {
            return "躲避拥堵";
        }
        if ((mPreferValue & 0x04) != 0) {
            return "少收费";
        }
        if ((mPreferValue & 0x02) != 0) {
            return "不走高速";
        }
        return "智能推荐";
    }
}
