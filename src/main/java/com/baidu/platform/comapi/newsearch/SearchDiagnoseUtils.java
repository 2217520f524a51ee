package com.baidu.platform.comapi.newsearch;

/**
 * Static helpers for search diagnostics. The flag is process-wide static state with no
 * synchronization.
 */
class SearchDiagnoseUtils {

	/**
	 * @param val
	 *            first Rgeo flag
	 */
	public static void setFirstRGEOFlag(boolean val) {
		firstRGEOFlag = val;
	}

	/**
	 * @return first Rgeo flag
	 */
	public static boolean getFirstRGEOFlag() {
		return firstRGEOFlag;
	}

	/**
	 * @param request
	 *            search request
	 * @return boolean
	 */
	public static boolean isNeedLog(SearchRequest request) {

		boolean needLog = false;
		// A request with no search type is never logged. Only the three types listed below return
		// true.
		if (request.getSearchParams().getSearchType() != null) {
			switch (request.getSearchParams().getSearchType()) {
			case ONE_SEARCH:
			case AREA_SEARCH:
			case REVERSE_GEO_CODE_SEARCH:
				needLog = true;
				break;
			default:
				break;
			}
		}

		return needLog;
	}

	private static boolean firstRGEOFlag = false;
}
