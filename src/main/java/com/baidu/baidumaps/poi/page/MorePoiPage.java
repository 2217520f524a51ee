/*
 * Shows a list of hot-word buttons and turns taps into searches through a PoiSearchController,
 * which reports back by posting messages to a static MorePoiHandler. The controller must exist
 * before the views are built, because the title switches between a plain title and a search box
 * according to the controller's search mode. Handler messages either open a city-choice dialog
 * built from the controller's city list result, or open other pages and components. Clicks and the
 * page display are also logged to ControlLogStatistics with the controller's from value.
 */
package com.baidu.baidumaps.poi.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.hotword.HotWord;
import com.baidu.baidumaps.common.hotword.HotWordCache;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.nearby.panel.MorePoiAdapter;
import com.baidu.baidumaps.nearby.view.ButtonA;
import com.baidu.baidumaps.poi.adapter.CityListAdapter;
import com.baidu.baidumaps.poi.search.PoiSearchController;
import com.baidu.baidumaps.poi.model.CityItem;
import com.baidu.baidumaps.poi.utils.PoiPageNavigator;
import com.baidu.baidumaps.poi.widget.CityListDialog;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.search.CityListResult;
import com.baidu.platform.comapi.util.ThreadUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * “更多热词”页
 */
public class MorePoiPage extends BaseGPSOffPage implements
		View.OnClickListener {

	private View rootView;
	private ListView listView;
	private MorePoiAdapter adapter;
	private View normalTitleView;
	private View searchTitleView;
	private TextView titleText;
	private TextView searchText;
	private CityListDialog cityDialog = null;
	private BMAlertDialog alertDialog = null;
	/**
	 * Static, so it holds the handler of the page whose view was created last; it is set to null
	 * when the view is destroyed, and the handler reaches the page only through a weak reference.
	 */
	private static MorePoiHandler searchHandler;
	private PoiSearchController searchController;
	public int mCityId;

    /**
     * Item views carry their search key as a String tag; the same key is sent to the controller
     * and logged.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String searchKey = (String) v.getTag();
            searchController.searchHotWord(searchKey, v, false);
            logBtnClick(searchKey);
        }
    };
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// A new view is inflated on first creation and on any forward navigation. When navigating
		// back, the old view is reused and detached from its former parent, since a view that
		// still has a parent cannot be added to another container.
		if (null == rootView || !isNavigateBack()) {
			rootView = View.inflate(getActivity(), R.layout.more_poi_page, null);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
        // Guards against a null view by leaving the page; the null is still returned.
        if (rootView == null) {
            goBack();
        }

		return rootView;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller reads its mode, title and search text from the arguments before
        // initViews, which needs them; the handler is attached so that controller results come
        // back to this page.
        searchController = new PoiSearchController();
        searchController.parseArguments(getArguments());
        searchHandler = new MorePoiHandler(this);
        searchController.setHandler(searchHandler);
        initViews();
        logShow();
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
        // Each dialog is dismissed only if it is currently showing.
        dismissCityDialog();
        dismissAlertDialog();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing rootView makes the next onCreateView inflate a fresh view, even when navigating
		// back.
		searchHandler = null;
		rootView = null;
        searchController = null;
        // The hot word cache release goes through ThreadUtil.execute rather than running inline in
        // this call.
        ThreadUtil.execute(new Runnable(){
            @Override
            public void run() {
                HotWordCache.getInstance().release();
            }
        });
	}

	private void initViews() {
		initTitle();
		initList();
	}

	private void initTitle() {
		normalTitleView = rootView.findViewById(R.id.more_poi_normal_title);
		searchTitleView = rootView.findViewById(R.id.more_poi_search_title);
		// Normal mode shows a title with a back button and hides the right button; search mode
		// shows a search box whose text and back icon both route to onClick.
		if (!searchController.isSearchMode()) {
			normalTitleView.setVisibility(View.VISIBLE);
			searchTitleView.setVisibility(View.GONE);
            titleText = (TextView) normalTitleView.findViewById(com.baidu.BaiduMap.R.id.title);
            titleText.setText(searchController.getTitle());
			normalTitleView.findViewById(com.baidu.BaiduMap.R.id.title_btn_left).setOnClickListener(
					this);
			normalTitleView.findViewById(com.baidu.BaiduMap.R.id.title_btn_right).setVisibility(
					View.GONE);
		} else {
			normalTitleView.setVisibility(View.GONE);
			searchTitleView.setVisibility(View.VISIBLE);
			searchText = (TextView) searchTitleView
					.findViewById(R.id.text_searchbox_search);
			searchText.setText(searchController.getSearchText());
			searchTitleView.findViewById(R.id.iv_searchbox_search_back)
					.setOnClickListener(this);
			searchText.setOnClickListener(this);
		}
	}

	private void initList() {
		listView = (ListView) rootView.findViewById(R.id.more_poi_lv_items);
		adapter = new MorePoiAdapter();
		listView.setAdapter(adapter);
		adapter.setItemClickListener(itemClickListener);
	}

	/**
	 * Acts only on views tagged with a HotWord under R.id.tag_hotword: the word is marked not new,
	 * and a ButtonA's red point is removed and redrawn. The search uses the word's own search key,
	 * falling back to the view's plain tag text when that key is empty, while the plain tag text
	 * is what gets logged.
	 */
	public View.OnClickListener mHotWordsButtonOnClickListoner = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view != null) {
                String logValue = view.getTag().toString();
				HotWord hotWord = null;
				Object tag = view.getTag(R.id.tag_hotword);
				if (tag != null && tag instanceof HotWord) {
					hotWord = (HotWord) tag;
					hotWord.setNew(false);
				}
				if (hotWord != null) {
					if (view instanceof ButtonA) {
						((ButtonA) view).setRedPointPostion(null);
						view.invalidate();
					}
					String searchKey = hotWord.getSearchKey();
					if(TextUtils.isEmpty(searchKey)){
						searchKey = view.getTag().toString();
					}
                    // Statistics failures are swallowed, so they can't stop the search below.
                    try {
                        ControlLogStatistics.getInstance().addArg("word",view.getTag().toString());
                        ControlLogStatistics.getInstance().addLog("indoor.more.clickpoi");
                    } catch (Exception  e){
                    }
					searchController.searchHotWord(searchKey, view, false);
                    logBtnClick(logValue);
                    logHotWordClick(logValue);
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v != null) {
			// The search box opens the controller's search entry; the search-mode back icon and
			// the normal title's left button both go back through the task, if there is one.
			switch(v.getId()){
			case R.id.text_searchbox_search:
                ControlLogStatistics.getInstance().addLog("NearbyPG.searchClick");
				searchController.onSearchBoxClick();
				break;
			case R.id.iv_searchbox_search_back:
			case com.baidu.BaiduMap.R.id.title_btn_left:
				if (this.getTask() != null) {
					getTask().goBack();
				}
				break;
			default:
				break;
			}
		}
	}

    /**
     * Any exception, such as a JSONException from put or a null controller after the view is
     * destroyed, is swallowed, so logging never breaks a click.
     */
    private void logHotWordClick(String searchKey) {
        try {
            JSONObject args = new JSONObject();
            args.put("text", searchKey);
            args.put("from", searchController.from);
            ControlLogStatistics.getInstance().addLogWithArgs("NearbySearchPG.hotWordClick", args);
        } catch (Exception e) {
        }
    }

    /**
     * Builds the dialog rows: one header row built with the prompt text and type 3, then a type 2
     * row for each city whose viewName is non-empty. For example, three cities where one has an
     * empty viewName give three rows. The list must be non-null.
     */
    public List<CityItem> getList(ArrayList<CityListResult.Citys> list) {
        List<CityItem> getList = new ArrayList<CityItem>();
        CityItem item = new CityItem("当前城市没有找到结果,试试其他城市吧:", 3);
        getList.add(item);
        for (CityListResult.Citys citys : list) {
            if (!TextUtils.isEmpty(citys.viewName)) {
                CityItem its = new CityItem(2, citys);
                getList.add(its);
            }
        }
        return getList;
    }

    /**
     * Returns true only when the controller, its city list result and a non-empty city list all
     * exist and the dialog was shown; in every other case nothing is shown.
     */
    private boolean showCityDialog() {
        boolean shown = false;
        if (searchController != null) {
            CityListResult result = searchController.cityListResult;
            if (result != null) {
                ArrayList<CityListResult.Citys> arrayCitys = new ArrayList<>();
                CityListResult oldResult = new CityListResult();
                oldResult.new Citys();
                arrayCitys = result.getCitys();
                if (arrayCitys != null && !arrayCitys.isEmpty()) {
                    // Any existing dialog is dismissed and cleared, so a new one is built with
                    // the current city list and keyword.
                    dismissCityDialog();
                    cityDialog = null;
                    if (cityDialog == null) {
                        CityListAdapter adpter = new CityListAdapter(
                                getList(arrayCitys));
                        cityDialog = new CityListDialog.Builder(getContext())
                                .setKeyword(searchController.keyword)
                                .setCityClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (v != null && v.getTag() != null) {
                                            ControlLogStatistics.getInstance().addLog("NewPoiCityListPG.cellClick");
                                            CityListResult.Citys city = (CityListResult.Citys) v.getTag();
                                            if (!TextUtils.isEmpty(city.searchquery)) {
                                                if (city.type == 0) {
                                                    searchController.search(city.searchquery, false);
                                                } else {
                                                    searchController.searchInCity(city.searchquery, city.mCode);
                                                }
                                            } else {
                                                if (city.type == 0) {
                                                    searchController.search(searchController.keyword, false);
                                                } else {
                                                    searchController.searchInCity(searchController.keyword, city.mCode);
                                                }
                                            }
                                            dismissCityDialog();
                                        }
                                    }
                                })
                                .setPoiClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (v != null) {
                                            if (v.getTag() != null) {
                                            ControlLogStatistics.getInstance().addLog("NewPoiCityListPG.cellClick");
                                                CityListResult.Pois city = (CityListResult.Pois) v.getTag();
                                                if (!TextUtils.isEmpty(city.searchpoi)) {
                                                    searchController.searchInCity(city.searchpoi, city.citycode);
                                                } else {
                                                    searchController.searchInCity(city.name, city.citycode);
                                                }
                                            }
                                            dismissCityDialog();
                                        }
                                    }
                                }).setAdapter(adpter).create();
                    }
                    cityDialog.show();
                    shown = true;
                }
            }
        }
        return shown;
    }

	/**
	 * The reference is dropped only when the dialog was showing, which is why showCityDialog also
	 * nulls it itself.
	 */
	private void dismissCityDialog() {
		if (cityDialog != null && cityDialog.isShowing()) {
			cityDialog.dismiss();
			cityDialog = null;
		}
	}

	private void dismissAlertDialog() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
			alertDialog = null;
		}
	}

    private void logBtnClick(String text) {
        try {
            JSONObject args = new JSONObject();
            args.put("text", text);
            args.put("from", searchController.from);
            ControlLogStatistics.getInstance().addLogWithArgs("NearbySearchPG.btnClick", args);
        } catch (Exception e) {
        }
    }

    /**
     * Logs the page display once for each onViewCreated.
     */
    private void logShow() {
        try {
            JSONObject args = new JSONObject();
            args.put("from", searchController.from);
            ControlLogStatistics.getInstance().addLogWithArgs("NearbySearchPG.show", args);
        } catch (Exception e) {
        }
    }

	/**
	 * Holds the page weakly, so a queued message does not keep a destroyed page alive; messages
	 * that arrive after the page is collected are ignored.
	 */
	static class MorePoiHandler extends Handler {
		WeakReference<MorePoiPage> pageRef;

		MorePoiHandler(MorePoiPage myview) {
			pageRef = new WeakReference<MorePoiPage>(myview);
		}

        @Override
		public void handleMessage(Message msg) {
			MorePoiPage thisPage = pageRef.get();
			if (thisPage == null) {
				return;
			}
			// Only 102 needs the page, to show the city dialog; the other codes open pages or
			// components through the application context.
			switch (msg.what) {
			case 102:
				thisPage.showCityDialog();
				break;
			case 112:
				PoiPageNavigator.openComponentDefault(AppContextHolder.getContext());
				break;
			case 120:
				PoiPageNavigator.openSubwayCityDefault(AppContextHolder.getContext());
				break;
			case 121:
				PoiPageNavigator.checkComponent(AppContextHolder.getContext());
				break;
			case 123:
				// A missing or non-String obj opens the web page with a null link.
				String link = null;
				if(msg.obj!=null&&msg.obj instanceof String){
					link =(String)msg.obj;
				}
				PoiPageNavigator.openWebPage(link, null,
						AppContextHolder.getContext());
				break;
			case 124:
				PoiComponentDispatcher.getInstance().openWaimaiShopList();
				break;
			case 127:
				PoiComponentDispatcher.getInstance().dispatchComponentBundle(
						msg.getData());
				break;
			case 129:
				PoiComponentDispatcher.getInstance().openMyWorldWebPage(
						"search_box");
				break;
			case 130:
				// obj is cast directly, so senders must put a String or null there.
				PoiPageNavigator.openOperationPage((String) msg.obj,
						AppContextHolder.getContext());
				break;
			case 131:
				PoiPageNavigator.openUserCenter(AppContextHolder.getContext());
				break;
			default:
				break;
			}
		}
	}
}
