package com.baidu.baiduwalknavi.routebook.data;

/**
 * Loads a route book's details by shared id for the edit page (see
 * com.baidu.baiduwalknavi.routebook.model.DetailLoader).
 */
public class DetailLoader {
    public static final int ERROR_NOT_FOUND = com.baidu.baiduwalknavi.routebook.model.DetailLoader.ERROR_NOT_FOUND;

    public interface Callback {
        void onDataDetailOk(DetailData data);

        void onDataFetchFail(int reason);
    }

    private Callback mCallback;
    private boolean mCancelled = false;
    private int mGeneration = 0;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void load(final String sid, boolean withCache) {
        mCancelled = false;
        final int generation = ++mGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RouteBookModel found = com.baidu.baiduwalknavi.routebook.model.DetailLoader.fetch(sid);
                new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Callback cb = mCallback;
                        if (cb == null || mCancelled || generation != mGeneration) {
                            return;
                        }
                        if (found == null) {
                            cb.onDataFetchFail(ERROR_NOT_FOUND);
                        } else {
                            cb.onDataDetailOk(new DetailData(found, found.isMine));
                        }
                    }
                });
            }
        }).start();
    }

    public void cancel() {
        mCancelled = true;
    }
}
