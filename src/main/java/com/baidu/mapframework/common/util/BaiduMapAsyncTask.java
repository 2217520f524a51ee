package com.baidu.mapframework.common.util;

import android.os.AsyncTask;

/**
 * The app's background task: work in doInBackground, result on the main thread.
 */
public abstract class BaiduMapAsyncTask extends AsyncTask<Object, Object, Object> {
}
