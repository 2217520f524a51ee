/*
 * Provides a lazily created singleton for test settings: passport environment constants with the
 * current environment, a fixed long-link domain, and a way to redirect search requests.
 * setUrlProvider wraps a TestDomainProvider in an anonymous UrlProvider and installs it on the
 * shared searcher. Search and route getters forward to the wrapped object, scheme and client
 * addresses come from the factory's default provider, and the remaining getters return an empty
 * string or null.
 */
package com.baidu.mapframework.api;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.baidu.platform.comapi.newsearch.SearcherCreator;
import com.baidu.platform.comapi.newsearch.UrlProvider;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;

public class TestConfig {

	private static final boolean DEBUG = false;

	/**
	 * Values for the passport environment; the static field below starts at PASSPORT_ONLINE and
	 * getPassportEnv returns it.
	 */
	public static final int PASSPORT_ONLINE = 0;
	public static final int PASSPORT_QA = 1;
	public static final int PASSPORT_RD = 2;

	private static int passportEnv = PASSPORT_ONLINE;

	private SharedPreferences sp;
	private SharedPreferences.Editor ed;
	private UrlProvider urlProvider;

	/**
	 * Returns the one instance held by HOLDER; the JVM creates it when HOLDER is first initialised
	 * on the first call, and class initialisation runs only once even if several threads call at
	 * the same time.
	 */
	public static TestConfig getInstance() {
		return HOLDER.config;
	}

	/**
	 * Initialisation-on-demand holder: loading this nested class, and so constructing the
	 * instance, waits until getInstance first touches it.
	 */
	private static class HOLDER {
		private static TestConfig config = new TestConfig();
	}
	
	/**
	 * Private so that getInstance is the only way to obtain the object.
	 */
	private TestConfig() {
	}

	  public void setEngineSearchDebugDomain(final TestDomainProvider searchUrlProvider) {
	  }

	  public void setEngineLongLinkDebugDomain(final String longLinkDomain) {
	  }
	  
	  /**
	   * Returns a fixed host and port string, the same on every call.
	   */
	  public String getEngineLongLinkDebugDomain() {
		  return "lc.map.baidu.com:80";
	  }

	  @SuppressLint("NewApi")
	public void setPassportRuntimeEnvironment(int type) {
	  }

	  /**
	   * Reads a static field, so every caller sees the same value.
	   */
	  public int getPassportEnv() {
		  return passportEnv;
	  }

	  /**
	   * Does nothing when the argument is null, leaving urlProvider and the searcher's current
	   * provider as they were; otherwise each call builds a fresh wrapper that replaces the
	   * previous one.
	   */
	  private void setUrlProvider(final TestDomainProvider searchUrlProvider) {
		    if (null != searchUrlProvider) {
		      // The anonymous provider captures searchUrlProvider, so each delegating getter asks
		      // the wrapped object at call time instead of caching the URL.
		      urlProvider = new UrlProvider(){

				@Override
				public String getUserSysBaseUrl() {
					// Endpoints that TestDomainProvider has no getter for answer with an empty
					// string.
					return "";
				}

				@Override
				public String getMyMapUrl() {
					return "";
				}

				@Override
				public String getDeleteMyMapPoi() {
					return "";
				}

				@Override
				public String getOneSearchUrl() {
					// Search URLs delegate one-to-one to the TestDomainProvider method of the same
					// name.
					return searchUrlProvider.getOneSearchUrl();
				}

				@Override
				public String getAreaSearchUrl() {
					return searchUrlProvider.getAreaSearchUrl();
				}

				@Override
				public String getBDSearchUrl() {
					return searchUrlProvider.getBDSearchUrl();
				}

				@Override
				public String getSETSearchUrl() {
					return searchUrlProvider.getSETSearchUrl();
				}

				@Override
				public String getForceSearchUrl() {
					return searchUrlProvider.getForceSearchUrl();
				}

				@Override
				public String getRoutePlanByBusUrl() {
					return searchUrlProvider.getRoutePlanByBusUrl();
				}

				@Override
				public String getRoutePlanByIndoorUrl() {
					return searchUrlProvider.getRoutePlanByFootUrl();
				}

				@Override
				public String getRoutePlanByFootUrl() {
					return searchUrlProvider.getRoutePlanByFootUrl();
				}

				@Override
				public String getRoutePlanByBikeUrl() {
					// These three return null, not the empty string used by most other unsupported
					// getters in this wrapper.
					return null;
				}

				@Override
				public String getWNearSearchUrl() {
					return null;
				}

				@Override
				public String getBNearSearchUrl() {
					return null;
				}

				@Override
				public String getRoutePlanByMCarUrl() {
					// The car route URL comes from the wrapped provider's MCar getter.
					return searchUrlProvider.getRoutePlanByMCarUrl();
				}

				@Override
				public String getCurrentCitySearchUrl() {
					return searchUrlProvider.getCurrentCitySearchUrl();
				}

				@Override
				public String getGeneralPoiSearchUrl() {
					return searchUrlProvider.getGeneralPoiSearchUrl();
				}

				@Override
				public String getReverseGeoCodeSearchUrl() {
					return searchUrlProvider.getReverseGeoCodeSearchUrl();
				}

				@Override
				public String getSuggestSearchUrl() {
					return searchUrlProvider.getSuggestSearchUrl();
				}

				@Override
				public String getBuslineDetailSearchUrl() {
					return searchUrlProvider.getBuslineDetailSearchUrl();
				}

				@Override
				public String getPoiDetailSearchUrl() {
					return searchUrlProvider.getPoiDetailSearchUrl();
				}

				@Override
				public String getBusRouteShareUrlSearchUrl() {
					return searchUrlProvider.getBusRouteShareUrlSearchUrl();
				}

				@Override
				public String getCarRouteShareUrlSearchUrl() {
					return searchUrlProvider.getCarRouteShareUrlSearchUrl();
				}

				@Override
				public String getLong2ShortUrlSearchUrl() {
					return searchUrlProvider.getLong2ShortUrlSearchUrl();
				}

				@Override
				public String getMapShareUrlSearchUrl() {
					return searchUrlProvider.getMapShareUrlSearchUrl();
				}

				@Override
				public String getPoiDetailShareUrlSearchUrl() {
					return searchUrlProvider.getPoiDetailShareUrlSearchUrl();
				}

				@Override
				public String getPoiRgcShareUrlSearchUrl() {
					return searchUrlProvider.getPoiRgcShareUrlSearchUrl();
				}

				@Override
				public String getPoiRgcShortUrlSearchUrl() {
					return searchUrlProvider.getPoiRgcShortUrlSearchUrl();
				}

				@Override
				public String getRecommandLinkSearchUrl() {
					return searchUrlProvider.getRecommandLinkSearchUrl();
				}

				@Override
				public String getStreetScapeShareUrlSearchUrl() {
					return searchUrlProvider.getStreetScapeShareUrlSearchUrl();
				}

				@Override
				public String getRouteTrafficSearchUrl() {
					return searchUrlProvider.getRouteTrafficSearchUrl();
				}

				@Override
				public String getBuslineListSearchUrl() {
					return searchUrlProvider.getBuslineListSearchUrl();
				}

				@Override
				public String getRealTimeBusSearchUrl() {
					return searchUrlProvider.getRealTimeBusSearchUrl();
				}

				@Override
				public String getRealTimeBusLineRecommendSearchUrl() {
					return searchUrlProvider.getRealTimeBusLineRecommendSearchUrl();
				}

				@Override
				public String getRtBusSuggestSearchUrl() {
					return searchUrlProvider.getRtBusSuggestSearchUrl();
				}

				@Override
				public String getPersonalSyncDSyncUrl() {
					// From here through getPoiLikeUrl, the personal, travel, error-report, booking
					// and other service URLs all return an empty string.
					return "";
				}

				@Override
				public String getPersonalCompleteInfoUrl() {
					return "";
				}

				@Override
				public String getPersonalSyncUnSyncUrl() {
					return "";
				}

				@Override
				public String getTravelExplorerConfigUrl() {
					return "";
				}

				@Override
				public String getUserCtErrRepAddUrl() {
					return "";
				}

				@Override
				public String getUserCtErrRepUrl() {
					return "";
				}

				@Override
				public String getUserCtErrRepNearCUrl() {
					return "";
				}

				@Override
				public String getUserCtErrRepNearRUrl() {
					return "";
				}

				@Override
				public String getHotelListUrl() {
					return "";
				}

				@Override
				public String getCoachUrl() {
					return "";
				}

				@Override
				public String getKuaiFlightListUrl() {
					return "";
				}

				@Override
				public String getKuaiBusListUrl() {
					return "";
				}

				@Override
				public String getKuaiTrainListUrl() {
					return "";
				}

				@Override
				public String getKuaiTrainDetailUrl() {
					return "";
				}

				@Override
				public String getHotWordsUrl() {
					return "";
				}

				@Override
				public String getTrafficRemindUrl() {
					return "";
				}

				@Override
				public String getRouteBookUrl() {
					return "";
				}

				@Override
				public String getNearbyBarCacheUrl() {
					return "";
				}

				@Override
				public String getNearbyDataCacheUrl() {
					return "";
				}

				@Override
				public String getFootPrintUrl() {
					return "";
				}

				@Override
				public String getFootMapUrl() {
					return "";
				}

				@Override
				public String getTripHelperUrl() {
					return "";
				}

				@Override
				public String getMyOrderUrl() {
					return "";
				}

				@Override
				public String getUploadPicUrl() {
					return "";
				}

				@Override
				public String getComUpdateUrl() {
					return "";
				}

				@Override
				public String getMaterialCenterUrl() {
					return "";
				}

				@Override
				public String getOperationMapUrl() {
					return "";
				}

				@Override
				public String getPoiLikeUrl() {
					return "";
				}

				@Override
				public String getScheme() {
					// Scheme and client addresses are fetched from the factory's current provider
					// on every call, so they follow the default provider rather than the test
					// domain.
					return UrlProviderFactory.getUrlProvider().getScheme();
				}

				@Override
				public String getClientDomain() {
					return UrlProviderFactory.getUrlProvider().getClientDomain();
				}

				@Override
				public String getClientUrl() {
					return UrlProviderFactory.getUrlProvider().getClientUrl();
				}

				@Override
				public String getClientPHPUIUrl() {
					return UrlProviderFactory.getUrlProvider().getClientPHPUIUrl();
				}

				@Override
				public String getSubwayStationUrl() {
					// From here to the end of the wrapper every getter returns null.
					return null;
				}

				@Override
				public String getOperationWebUrl() {
					return null;
				}

				@Override
				public String getUlogUrl() {
					return null;
				}

				@Override
				public String getMCSUrl() {
					return null;
				}

				@Override
				public String getUGCUrl() {
					return null;
				}

        @Override
        public String getGoOutNewsUrl() {
          return null;
        }
      };
		      // Hands the new wrapper to the searcher obtained from SearcherCreator; the
		      // urlProvider field keeps a reference to the same object.
		      SearcherCreator.getSearcher().setUrlProvider(urlProvider);
		    }
		  }
}
