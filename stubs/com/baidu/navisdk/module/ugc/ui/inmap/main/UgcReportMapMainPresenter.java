// Stand-in for the car-navigation SDK's road-event report menu logic: it lists the kinds of road
// event (UgcDataProvider) and opens the report form of the kind tapped; back ends it.
package com.baidu.navisdk.module.ugc.ui.inmap.main;

import com.baidu.navisdk.module.ugc.data.datarepository.UgcDataProvider;

public class UgcReportMapMainPresenter {
    private final UgcReportMapMainView mView;
    private final UgcDataProvider.UgcLayout mLayout;
    private UgcReportCallback mCallback;

    public interface UgcReportCallback {
        void onUgcFinish();

        void onUgcBtnClick(int what);

        void onGotoMapSubDetailView(int position);

        void onOpenApi(String url);

        void onShowH5Page(String url);
    }

    public UgcReportMapMainPresenter(UgcReportMapMainView view, UgcDataProvider.UgcLayout layout,
                                     UgcReportCallback callback) {
        mView = view;
        mLayout = layout;
        mCallback = callback;
    }

    public void start() {
        mView.showKinds(UgcDataProvider.MAP_KINDS);
    }

    void onKindClick(int position) {
        if (mCallback != null) {
            mCallback.onGotoMapSubDetailView(position);
        }
    }

    public boolean onBackPressed() {
        if (mCallback != null) {
            mCallback.onUgcFinish();
            return true;
        }
        return false;
    }

    public void loginStatusChange() {
    }

    public void onDestroy() {
        mCallback = null;
    }
}
