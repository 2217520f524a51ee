/*
 * Loads hot-word data off the main thread and binds it into the hot-word views inside a given
 * layout. loadHotWords runs fetchResult on a background thread. It then posts the result back to
 * the main thread, where bindHotWords passes it and the caller's click listeners to a TableHotWord
 * child and a TableHotWordOperation child. The data comes from the shared hot-word cache, with the
 * provider's default result used when the cache is empty or belongs to another city.
 */
package com.baidu.baidumaps.nearby.view;

import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.hotword.HotWordCache;
import com.baidu.baidumaps.common.hotword.HotWordResult;
import com.baidu.baidumaps.common.provider.HotWordProvider;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.util.ThreadUtil;

public class HotWordLoader {
    /**
     * Lazily created single shared loader; the loader keeps no other state.
     */
    private static HotWordLoader instance;

    public static HotWordLoader getInstance() {
        if (instance == null) {
            instance = new HotWordLoader();
        }
        return instance;
    }

    public void loadHotWords(final View tableView,
                             final View.OnClickListener mHotWordsButtonOnClickListoner,
                             final View.OnClickListener mMoreClickListoner,
                             final View.OnClickListener mFavClickListoner, final boolean isMore) {
        // The fetch runs in the background and the binding is posted to the main thread, because
        // view updates must happen on the UI thread. The final parameters are captured by both
        // nested runnables.
        ThreadUtil.runInBackground(new Runnable() {

            @Override
            public void run() {
                final HotWordResult result = fetchResult();
                ThreadUtil.runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        bindHotWords(result, tableView, mHotWordsButtonOnClickListoner,
                                mMoreClickListoner, mFavClickListoner, isMore);
                    }
                });
            }
        });
    }

    private void bindHotWords(HotWordResult result, View layout,
                              final View.OnClickListener mHotWordsButtonOnClickListoner, final View.OnClickListener mMoreClickListoner,
                              final View.OnClickListener mFavClickListoner, final boolean isMore) {
        // Either child may be absent, and each is updated only when findViewById returns it, so
        // the same method serves layouts holding one or both.
        TableHotWord hotword = (TableHotWord) layout
                .findViewById(R.id.hotword);
        if (hotword != null) {
            hotword.setHotData(result, isMore);
            hotword.setOnNearbySearchListener(mHotWordsButtonOnClickListoner);
            hotword.setMoreListener(mMoreClickListoner);
            hotword.setFavOnClickListoner(mFavClickListoner);
            hotword.bindHotWords();
        }

        TableHotWordOperation operation = (TableHotWordOperation) layout
                .findViewById(R.id.hotwordOperation);
        if (operation != null) {
            operation.updateResult(result, isMore);
            operation.setOnNearbySearchListener(mHotWordsButtonOnClickListoner);
            operation.showAd();
        }
    }

    /**
     * Uses the cached result only when it has at least one primary or normal word and its city id
     * matches the last location city code. For example, a cached result with no primary words and
     * a null normal set falls back to the default. So does a populated cached result with city id
     * 131 when the last location city code is 289.
     */
    private HotWordResult fetchResult() {
        int cityId = GlobalConfig.getInstance().getLastLocationCityCode();
        HotWordResult result = HotWordCache.getInstance().getResult();
        if (result == null || ((result.getPrimaryWords() == null || result.getPrimaryWords().size() <= 0)
                && (result.getNormalWords() == null || result.getNormalWords().size() <= 0))) {
            result = HotWordProvider.getInstance().getDefaultResult();
        } else if (result.getCityId() != cityId) {
            result = HotWordProvider.getInstance().getDefaultResult();
        }
        return result;
    }
}
