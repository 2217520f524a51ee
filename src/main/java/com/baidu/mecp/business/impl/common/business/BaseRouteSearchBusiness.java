/*
 * Base for route-search businesses that run their search on the main thread after pointing the
 * shared CarRouteHandler singleton at the right business. postSearch binds and registers the
 * handler right away. postSearchWithCityInfo first asks LocationHelper for a city code and reports
 * code 15 instead of searching when that code is -1. mCityCode keeps the last received code for
 * subclasses.
 */
package com.baidu.mecp.business.impl.common.business;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mecp.business.framework.BaseBusiness;
import com.baidu.mecp.business.impl.route.CarRouteHandler;
import com.baidu.mecp.util.LocationHelper;

public class BaseRouteSearchBusiness extends BaseBusiness{
	public static final int SEARCH_TYPE_NORMAL = 0;
	
	public static final int SEARCH_TYPE_FOOD = 1;
	
	public int searchType = SEARCH_TYPE_NORMAL;

	
	/**
	 * Bound to the main looper, so posted runnables run on the UI thread whatever thread calls
	 * postSearch.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	
	private CarRouteHandler mObserver = CarRouteHandler.getInstance();
	
	protected int mCityCode = -1;
	
	protected Handler getHandler(){
		return mHandler;
	}

	/**
	 * When isMecpOwnUse is true, the handler's business is set to null instead of this one.
	 * register is called before the runnable, so the handler is registered before the search
	 * starts.
	 */
	protected void postSearch(final Runnable searchRunnable, final boolean isMecpOwnUse) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!isMecpOwnUse) {
					mObserver.setBusiness(BaseRouteSearchBusiness.this);
				} else {
					mObserver.setBusiness(null);
				}
				mObserver.register();
				if (searchRunnable != null) {
					searchRunnable.run();
				}
			}
		});
	}
	
	protected void postSearchWithCityInfo(final Runnable searchRunnable){
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				LocationHelper.getInstance().requestCityCode(new LocationHelper.LocationListener2() {
	                @Override
	                public void onCityCodeReceived(int cityCode) {
	                    // Stored before the check, so a failed lookup leaves mCityCode at -1.
	                    mCityCode = cityCode;
	                    //没有获取到定位信息
	                    if (mCityCode == -1) {
	                        actionReturn(15, "无法定位当前坐标");
	                    } else {
	                    	mObserver.setBusiness(BaseRouteSearchBusiness.this);
	                		mObserver.register();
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
