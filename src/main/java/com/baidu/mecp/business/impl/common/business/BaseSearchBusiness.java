/*
 * Base for POI search businesses that run search runnables on the main thread after binding the
 * shared SearchObserver singleton to a result target. postSearch binds either this business or,
 * for internal use, no business plus an optional PoiCallback. postSearchWithCityInfo first obtains
 * a city code from LocationHelper; when the code is -1 it reports code 15 and skips the search.
 */
package com.baidu.mecp.business.impl.common.business;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mecp.business.framework.BaseBusiness;
import com.baidu.mecp.business.impl.common.observer.SearchObserver;
import com.baidu.mecp.business.impl.common.util.PoiCallback;
import com.baidu.mecp.util.LocationHelper;
import com.baidu.mecp.util.Logger;

/**
 * 搜索基类 提供搜索线程方法 需在线程中调一些涉及UI的方法，需要在UI线程中执行
 * 
 * 
 */
public abstract class BaseSearchBusiness extends BaseBusiness {
	public static final int SEARCH_TYPE_NORMAL = 0;

	public static final int SEARCH_TYPE_FOOD = 1;

	public int searchType = SEARCH_TYPE_NORMAL;

	private Handler mHandler = new Handler(Looper.getMainLooper());

	private SearchObserver mObserver = SearchObserver.getInstance();

	// 当前城市code，用于搜索需要城市code的功能
	protected int mCityCode;

	/**
	 * The observer is a singleton, so the business set here applies to whatever result it handles
	 * next, and a later post from another business replaces it. When cb is null, setPoiCallback is
	 * not called, so any callback set earlier stays on the observer.
	 */
	protected void postSearch(final Runnable searchRunnable, final boolean isMecpOwnUse, final PoiCallback cb) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!isMecpOwnUse) {
					Logger.debug("BaseSearchBusiness", "!isMecpOwnUse");
					SearchObserver.getInstance().setBusiness(BaseSearchBusiness.this);
				} else {
					SearchObserver.getInstance().setBusiness(null);
					Logger.debug("BaseSearchBusiness", "isMecpOwnUse 00");
					if (null != cb) {
						Logger.debug("BaseSearchBusiness", "isMecpOwnUse 11");
						mObserver.setPoiCallback(cb);
					}
				}
				if (searchRunnable != null) {
					searchRunnable.run();
				}
			}
		});
	}

	protected void postSearchWithCityInfo(final Runnable searchRunnable) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				LocationHelper.getInstance().requestCityCode(new LocationHelper.LocationListener2() {
					@Override
					public void onCityCodeReceived(int cityCode) {
						// Written before the -1 check, so subclasses can see the failed value. The
						// business is bound only when a real code arrives.
						mCityCode = cityCode;
						// 没有获取到定位信息
						if (mCityCode == -1) {
							actionReturn(15, "无法定位当前坐标");
						} else {
							SearchObserver.getInstance().setBusiness(BaseSearchBusiness.this);
							if (searchRunnable != null) {
								searchRunnable.run();
							}
						}
					}
				});
			}
		});
	}
}
