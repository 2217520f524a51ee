package com.baidu.baidumaps.poi.page;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.poi.adapter.PoiListAdapter;
import com.baidu.baidumaps.poi.item.PoiSearchHelper;
import com.baidu.baidumaps.poi.search.PoiSearchController2;
import com.baidu.baidumaps.poi.utils.PoiUtils;
import com.baidu.baidumaps.poi.widget.PoiCustomScrollView;
import com.baidu.entity.pb.BusList;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.SearchLauncher;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.PlaceField;
import com.baidu.mapframework.place.PlaceFilterManager;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.place.widget.BMComPlaceFilter;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.CustomListView;
import com.baidu.mapframework.widget.CustomScrollView;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.pulltofresh.CustormFootLoadingLayout;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.stats.StatisticsManager;
import com.baidu.platform.comapi.util.BMEventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

/**
 * 搜索结果列表
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PoiListPage extends BasePage
		implements View.OnClickListener,
		AbsListView.OnScrollListener,
		PoiListAdapter.PoiViewHolderListener,
		BMComPlaceFilter.ComPlaceFilterListener,
		CustomScrollView.StatusListener, BMEventBus.OnEvent, Observer {

	private static final int defaultMapLevel = 12;

	private PoiCustomScrollView scrollView;

	private CustomListView listView = null;

	private PoiSearchController2 bundleHolder = new PoiSearchController2();

	private CustormFootLoadingLayout footLoadingLayout;

	public BMComPlaceFilter mFilter;

	enum SearchType2 {
		GUIDE_SEARCH,
		POI_SEARCH,
		ADS_SEARCH,
		FILTER_SEARCH,
		MAPBOUND_SEARCH,
		ERROR_SEARCH
	}

	private BMComPlaceFilter.StateHolder stateHolder;

	private boolean hasCityConfig = false;

	private PlaceField.CityConfigLoadListener cityConfigListener = new CityConfigCallback();

	private Context context;

	private int cityCode;

	private CorrectionHeader correctionHeader;

	View footerView2;
	int status;
	private View contentView2;
	private String currentKeyword;

	private volatile boolean searchPending;

	static boolean enabledFlag = false;

	private static boolean adapterRefreshed = false;

	public enum FilterType {
		FILTER_NONE,
		FILTER_DISTANCE,
		FILTER_TYPE,
		FILTER_ORDER
	}

	private boolean hasPendingLoad;

	private enum ButtonState {
		BUTTON_INIT,
		BUTTON_NORMAL,
		BUTTON_PRESSED,
		BUTTON_DISABLED
	}

	Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			scrollView.updateStatus(pageStatus, true);
		}
	};

	ArrayList<PoiItem> poiItems = new ArrayList<>();
	ArrayList<PoiItem> poiItems2 = new ArrayList<>();

	private boolean isLoadingMore = false;

	private class CorrectionHeader {
		private LinearLayout headerView;
		private PoiResult.CorrectionInfo correctionInfo;
		private String[] correctionQueries;
		private LinearLayout contentLayout;
		private ListView hostListView;

		private TextView titleView;
		private View arrowView;
		private BMAlertDialog moreDialog;
		private View.OnClickListener moreClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (correctionQueries != null) {
					StatisticsManager.getInstance().addLog("errAlert");
					showMoreDialog();
				}
			}
		};
		private boolean isMoreClicked = false;

		/**
		 * Creating this header requires a result with at least one correction query; otherwise it
		 * throws NullPointerException, so callers must catch it and treat the header as absent.
		 */
		CorrectionHeader() throws NullPointerException {
			if (stateHolder.poiResult == null ||
					stateHolder.poiResult.getCorrectionInfo() == null ||
					stateHolder.poiResult.getCorrectionInfo().getCorrectionQuerysCount() == 0) {
				throw new NullPointerException("");
			}
			correctionInfo = stateHolder.poiResult.getCorrectionInfo();
			correctionQueries = new String[correctionInfo.getCorrectionQuerysCount()];
			for (int i = 0; i < correctionInfo.getCorrectionQuerysCount(); i++) {
				correctionQueries[i] = correctionInfo.getCorrectionQuerys(i).getQuery();
			}
			headerView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.poilist_error_correction_headview, null);
		}

		private String getAssistInfo(final int index) {
			String info = null;
			// An index outside the query range yields null. A query's own assist info takes
			// precedence over the assist info shared by all corrections.
			if (index < correctionInfo.getCorrectionQuerysCount() && index >= 0) {
				info = !TextUtils.isEmpty(correctionInfo.getCorrectionQuerys(index).getQueryAssistInfo()) ?
						correctionInfo.getCorrectionQuerys(index).getQueryAssistInfo() : correctionInfo.getAssistInfo();
			}
			return info;
		}

		private void resetDialogFlag() {
			isMoreClicked = false;
		}

		private String getSearchKey() {
			return currentKeyword;
		}

		private void searchCorrection(String keyword, Map<String, Object> paramTraffic) {
			// The record captured before the search is dropped from the history stack after the
			// jump, unless the new top record is again a PoiListPage.
			final HistoryRecord lastRecord = TaskManagerFactory.getTaskManager().getLatestRecord();
			PoiSearchHelper poiSearchHelper = new PoiSearchHelper();
			poiSearchHelper.setJumpListener(new PoiSearchHelper.JumpSuccessListener() {
				@Override
				public void onJumpSuccess() {
					HistoryRecord newLastRecord = TaskManagerFactory.getTaskManager().getLatestRecord();
					if (!newLastRecord.pageName.equals(PoiListPage.class.getName())) {
						TaskManagerFactory.getTaskManager().removeStackRecord(lastRecord);
					}
				}
			});
			poiSearchHelper.searchWithParams(keyword, paramTraffic);
		}

		private void dismissMoreDialog() {
			// moreDialog is cleared even when it was not showing, so the next showMoreDialog
			// always builds a new dialog.
			if (null != moreDialog) {
				if (moreDialog.isShowing()) {
					moreDialog.dismiss();
				}
			}
			moreDialog = null;
		}

		private void showMoreDialog() {
			moreDialog = new BMAlertDialog.Builder(getActivity()).setTitle(R.string.poi_correction_wd_title)
					.setItems(correctionQueries, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Picking a query in the dialog adds dc_src and sug to the parameters;
							// tapping a label directly (CorrectionItemClickListener) sends only
							// the assist info.
							MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
							dismissMoreDialog();
							Map<String, Object> param = new HashMap<>();
							param.put("dc_src", "poiSerchPG.recerr");
							param.put("sug", "0");
							String assistInfo = getAssistInfo(which);
							if (!TextUtils.isEmpty(assistInfo)) {
								param.put("correction_assist_info", assistInfo);
							}
							searchCorrection(correctionQueries[which], param);
						}
					}).create();
			moreDialog.show();
			ControlLogStatistics.getInstance().addLog("PoiListPG.correctMoreClick");
		}

		void removeHeaderIfEmpty() {
			// The header is removed only if showCorrectionHeader attached it, and only once the
			// current result has no correction queries.
			if (hostListView != null && headerView != null) {
				if (stateHolder.poiResult == null ||
						stateHolder.poiResult.getCorrectionInfo() == null ||
						stateHolder.poiResult.getCorrectionInfo().getCorrectionQuerysCount() == 0) {
					hostListView.removeHeaderView(headerView);
				}
			}
		}

		/**
		 * Measuring with UNSPECIFIED specs gives the label's natural single-line width. This
		 * replaces any existing layout params with WRAP_CONTENT.
		 */
		private int measureLabelWidth(View label) {
			int ww = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int wh = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			label.measure(ww, wh);
			return label.getMeasuredWidth();
		}

		void showCorrectionHeader(ListView listView){
			if (listView != null && headerView != null) {
				hostListView = listView;
				contentLayout = (LinearLayout) headerView.findViewById(R.id.correction_content);
				titleView = (TextView) headerView.findViewById(R.id.correction_title);
				arrowView = headerView.findViewById(R.id.arrow_image); //更多展开图标

				// Width budget: screen width minus 47dp for the arrow, minus the title, minus each
				// label plus 10dp. For example, a 1080px screen at density 3 gives 1080 - 141 =
				// 939; a 200px title leaves 739; a 300px label leaves 739 - 300 - 30 = 409.
				final int screenWidth = DisplayUtil.getScreenWidth(AppContextHolder.getAppContext());
				final int arrowImageWidth = DisplayUtil.dipToPxDefault(47);
				int totalWidth = screenWidth - arrowImageWidth;
				int correctionViewRightMargin = DisplayUtil.dipToPxDefault(10);

				titleView.setText(correctionInfo.getTitle());

				int labelWidth = measureLabelWidth(titleView);
				totalWidth -= labelWidth;

				int len = correctionQueries.length;
				boolean showMore = false; //是否需要显示更多箭头
				for (int i = 0; i < len; i++) {
					TextView tmp = new TextView(context);

					tmp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

					tmp.setMaxLines(1);
					tmp.setEllipsize(TextUtils.TruncateAt.END);

					//文字部分
					tmp.setTextColor(context.getResources().getColorStateList(R.color.correction_word));
					tmp.setText(correctionQueries[i]);
					LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layout.setMargins(DisplayUtil.dipToPx(10, context), 0, 0, 0);

					//剩余控件的宽度
					labelWidth = measureLabelWidth(tmp);
					int shengyutotalWidth = totalWidth - labelWidth - correctionViewRightMargin;
					tmp.setOnClickListener(new CorrectionItemClickListener(i));
					// The first query is always added, even if it overflows (the single line ends
					// in an ellipsis). In that case totalWidth can go negative.
					if (i == 0) {
						contentLayout.addView(tmp, layout);
					} else if (shengyutotalWidth >= 0) { //该展示全部
						contentLayout.addView(tmp, layout);
					} else { //进入更多类型，看能先展示多大的按钮
						showMore = true;
						String shorter = correctionQueries[i].substring(0, 2);
						tmp.setText(shorter);
						labelWidth = measureLabelWidth(tmp);
						shengyutotalWidth = totalWidth - labelWidth - correctionViewRightMargin;
						if (shengyutotalWidth >= 0) { //该展示更多的部分
							tmp.setText(correctionQueries[i]);
							contentLayout.addView(tmp, layout);
						}
						break;
					}
					totalWidth = shengyutotalWidth;
				}

				//全部展示但还有剩余得区域，check是否需要展示更多
				if (len == 1) {
					headerView.setOnClickListener(new CorrectionItemClickListener(0));
					if (totalWidth < 0) {
						arrowView.setOnClickListener(moreClickListener);
						arrowView.setVisibility(View.VISIBLE);
					} else {
						arrowView.setVisibility(View.INVISIBLE);
					}
				} else if (showMore){
					arrowView.setVisibility(View.VISIBLE);
					arrowView.setOnClickListener(moreClickListener);
				} else {
					arrowView.setVisibility(View.INVISIBLE);
				}
				listView.addHeaderView(headerView);
			}
		}

		class CorrectionItemClickListener implements View.OnClickListener {
			int clickIndex;
			CorrectionItemClickListener(int clickIndex) {
				this.clickIndex = clickIndex;
			}
			@Override
			public void onClick(View arg0) {
				MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
				Map<String, Object> param = new HashMap<>();
				String assistInfo = getAssistInfo(clickIndex);
				if (!TextUtils.isEmpty(assistInfo)) {
					param.put("correction_assist_info", assistInfo);
				}
				searchCorrection(correctionQueries[clickIndex], param);
				ControlLogStatistics.getInstance().addLog("PoiListPG.correctQueryClick");
			}
		}

	}

	class PoiSearchResponse implements SearchResponse {
		@Override
		public void onSearchComplete(SearchResponseResult searchResponseResult) {
			final int type = SearchControl.typeToResultKey(searchResponseResult.getResultType());
			switch (type) {
			case 1:
				// Without a pending bundle there is nothing to rebuild, so only the progress
				// dialog is dismissed.
				if (stateHolder.tmpBundle == null) {
					MProgressDialog.dismiss();
					return;
				}
				SearchResolver.getInstance().querySearchResultCache(1);
				LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
				int lon = (int) locData.longitude;
				int lat = (int) locData.latitude;
				isLoadingMore = false;
				if (hasPendingLoad) {
					hasPendingLoad = false;
				}

				// State must be restored from tmpBundle before clearing and filtering, because the
				// steps below read the poiResult it sets.
				restoreState(stateHolder.tmpBundle);

				clearResultsForSearchType();

				if (hasCityConfig && stateHolder.poiResult != null &&
						stateHolder.poiResult.getOption() != null) {
					int dispAttr = stateHolder.poiResult.getOption().getDispAttr();
					// A result with display attribute 4 opens the detail page directly and skips
					// list rendering.
					if (dispAttr == 4) {
						openPoiDetail(stateHolder.poiResult);
						return;
					}
					// The filter and the cached type configs are discarded so that the filter is
					// rebuilt from this result's server or local data through cityConfigListener.
					mFilter = null;
					PlaceField.getInstance().typeToCfgInfo.clear();
					if (PlaceFilterManager.getInstance().haveServerFilterData(stateHolder.poiResult)) {
						PlaceField.getInstance().reloadServerResult(cityConfigListener, stateHolder.poiResult);
						stateHolder.isHasSpinnerFilter = true;
					} else if (PlaceFilterManager.getInstance().haveLocalFilterData(stateHolder.poiResult)) {
						stateHolder.isHasSpinnerFilter = true;
						PlaceField.getInstance().reloadLocal(cityConfigListener, stateHolder.poiResult);
					} else {
						setFilterVisibility(View.GONE);
					}
					scrollView.updateStatus(SearchUtil.getListPageStatus(dispAttr), true);
					// hasCityConfig is consumed by one result; later results skip this block until
					// it is set again.
					hasCityConfig = false;
				}
				adapterRefreshed = false;

				PoiUtils.isRouteRequesting = false;

				// The city stays 0 when the result carries no current city.
				int nowcity = 0;
				if (stateHolder != null && stateHolder.poiResult != null && stateHolder.poiResult.getCurrentCity() != null) {
					nowcity = stateHolder.poiResult.getCurrentCity().getCode();
				}

				// A city change reloads the filter config. In the same city, an open filter panel
				// is only hidden and refreshed.
				if (cityCode != nowcity) {
					PlaceField.getInstance().typeToCfgInfo.clear();
					if (PlaceFilterManager.getInstance().haveServerFilterData(stateHolder.poiResult)) {
						PlaceField.getInstance().reloadServerResult(cityConfigListener, stateHolder.poiResult);
						stateHolder.isHasSpinnerFilter = true;
					} else if (PlaceFilterManager.getInstance().haveLocalFilterData(stateHolder.poiResult)) {
						stateHolder.isHasSpinnerFilter = true;
						PlaceField.getInstance().reloadLocal(cityConfigListener, stateHolder.poiResult);
					}
					cityCode = nowcity;
				} else if (mFilter != null && (mFilter.isPlaceFilterShow() || mFilter.mHotelFiterSelect)) {
					mFilter.hideFilterViews();
					mFilter.updateUI();
				}

				showResult();

				// The controller's saved state is reapplied after the list is shown.
				restoreSearchState(bundleHolder.saveToBundle());
				break;
			case 17:
				MProgressDialog.dismiss();
				SearchLauncher searchLauncher = (SearchLauncher) SearchResolver.getInstance().queryMessageLiteResult(type);
				onClientFunctionInvoke(searchLauncher);
				break;
			case 21:
				BusList mPBBusList = (BusList) SearchResolver.getInstance().queryMessageLiteResult(type);
				if (mPBBusList != null) {
					Bundle bundle = new Bundle();
					bundle.putString("search_key", stateHolder.curKey);
					TaskManagerFactory.getTaskManager().navigateTo(getActivity(), BusLineListPage.class.getName(), bundle);
				}
				break;
			case 6:
				// Detail type 1 opens the full detail page and type 3 the brief one; any other
				// type falls through to dismiss.
				PoiDetailInfo object = (PoiDetailInfo) SearchResolver.getInstance().querySearchResult(6, 1);
				if (object != null) {
					if (object.type == 1) {
						openPoiDetailWithResult(stateHolder.poiIndex);
					}

					if (object.type == 3) {
						openPoiDetailBrief(stateHolder.poiIndex);
					}
				} else {
					return;
				}
				break;
			case 5:
				CityInfo cityInfo = (CityInfo) SearchResolver.getInstance().querySearchResult(type, 1);
				openCityMapPage(cityInfo);
				break;
			}
			// Reached by every result key that breaks out of the switch, including keys not
			// listed.
			MProgressDialog.dismiss();
		}

		@Override
		public void onSearchError(SearchError error) {
			MProgressDialog.dismiss();
            if (error != null) {
                // Only for these result types is the load-more footer removed and loading reset,
                // so another page can be requested.
                if (stateHolder.resultType == 11 || stateHolder.resultType == 21
                        || stateHolder.resultType == 302) {
                    isLoadingMore = false;
                    listView.removeFooterView(footLoadingLayout);
                }
                MToast.show(getActivity(), SearchResolver.getInstance().getSearchErrorInfo(error.getErrorCode()));
                // On error the filter selection is reverted, and the correction dialog flag is
                // reset so the dialog can be reopened.
                revertFilterState();
                if (correctionHeader != null) {
                    correctionHeader.resetDialogFlag();
                }
            }
		}

	}

	class DataLoadListener implements PoiComponentDispatcher.CreateFinishCallback {

		@Override
		public void onComCreated() {
			// Posting defers the adapter refresh to the list's UI-thread queue. Nothing is posted
			// if the list does not exist yet.
			firstLoad = false;
			if (listView != null){
				listView.post(refreshAdapterRunnable);
			}
		}
	}

}
