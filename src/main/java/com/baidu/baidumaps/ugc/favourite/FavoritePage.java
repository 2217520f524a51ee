/*
 * Shows the signed-in user's saved places and saved routes in a paged list, with one tab for each
 * kind, and lets the user sync, rename, delete and open the entries. Entries are read from the
 * favorite stores into poiItems or routeItems by loadFavDataFromEngine. refreshListView then
 * copies the active kind into displayItems, which FavAdapter renders. Background tasks for
 * refresh, rename and delete report back through the static PageHandler, which redraws the list
 * and shows a toast, while sync progress arrives as FavSyncStatusEvent on the event bus. Opening
 * an entry either shows cached detail data or starts a search, whose result comes back through
 * SearchCallback.onSearchResult or the Observer update. The result is written back into the stored
 * favorite and the page navigates on. favType and selectedIndex are shared by all these paths, so
 * they must still describe the tapped entry when a result arrives.
 */
package com.baidu.baidumaps.ugc.favourite;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.baidumaps.favoritesync.FavoriteSyncHelper;
import com.baidu.baidumaps.poi.item.SearchHistoryRecorder;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.result.RouteResultManager;
import com.baidu.baidumaps.route.search.ResultDataCache;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.util.BusStrategyResolver;
import com.baidu.baidumaps.route.util.CarRouteUtil;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.baidumaps.ugc.usercenter.api.LoadingDialogHelper;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.ReverseGeocoding;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.mapframework.common.util.FavPoiInfoUtils;
import com.baidu.mapframework.favorite.FavoriteManager;
import com.baidu.mapframework.favorite.FavoritePois;
import com.baidu.mapframework.favorite.FavoriteRoutes;
import com.baidu.mapframework.favorite.FavoriteSyncManager;
import com.baidu.mapframework.favorite.sync.FavSyncStatusEvent;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.FavPoiInfo;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RoutePlanByBikeSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RoutePlanByBusSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RoutePlanByCarSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RoutePlanByFootSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.route.RouteNewNaviController;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusStrategy;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.convert.PoiPBConverter;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.ByteEncoder;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.ThreadUtil;
import com.baidu.sapi2.ui.activity.LoginActivity;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import java.lang.ref.WeakReference;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * Implements the event bus listener to receive sync status events and Observer to receive route
 * result notifications from RouteResultManager; both are registered in onResume and removed in
 * onPause, so nothing is delivered while the page is paused.
 */
public class FavoritePage extends BaseGPSOffPage implements BMEventBus.OnEvent, Observer {

    /**
     * Hosting activity, captured once in initData; onResume leaves the page when it is still null.
     */
    private Context context = null;
    /**
     * Inflated only on the first onCreateView and reused afterwards, so list state and listeners
     * survive going back to this page; onDestroyView detaches it from its old parent for that
     * reason.
     */
    private View rootView = null;
    private ListView listView;
    private FavAdapter adapter;
    /**
     * When true, rows show check boxes and the bottom bar with select and delete actions is
     * visible; FavAdapter.getView reads this flag for every row it draws.
     */
    private boolean editMode = false;

    /**
     * The adapter holds this exact list object, so refreshListView clears and refills it in place
     * instead of assigning a new list.
     */
    private ArrayList<FavItem> displayItems = new ArrayList<FavItem>();

    /**
     * Each holds only the entries of the current page for its kind; selectedIndex and the
     * adapter's checked positions are indexes into whichever of the two is active.
     */
    private ArrayList<FavItem> poiItems = new ArrayList<FavItem>();
    private ArrayList<FavItem> routeItems = new ArrayList<FavItem>();

    /**
     * -1 until first loaded; buildPoiItems and buildRouteItems set page * PAGE_SIZE + entries on
     * this page, and the load methods set 0 when the store has no keys. updatePaging turns these
     * into a page count.
     */
    private int poiTotal = -1;
    private int routeTotal = -1;
    /**
     * Zero-based page index per kind; updatePaging clamps a negative value back to 0 and the build
     * methods step it back when a page comes out empty.
     */
    private int poiPage = 0;
    private int routePage = 0;

    private static final int PAGE_SIZE = 10;

    /**
     * The one progress dialog this page tracks; showProgress dismisses any earlier dialog before
     * creating a new one, and the dismiss paths set the field back to null.
     */
    private ProgressDialog progressDialog = null;
    private FavoritePois poiStore = null;
    private FavoriteRoutes routeStore = null;
    /**
     * Cleared by syncCurrentType right before a manual sync request for the matching kind.
     */
    private ArrayList<FavSyncRoute> routeSyncList = new ArrayList<FavSyncRoute>();
    private ArrayList<FavSyncPoi> poiSyncList = new ArrayList<FavSyncPoi>();
    /**
     * Active kind, TYPE_POI (0) or TYPE_ROUTE (1); loaders, context menu actions, rename, delete
     * and search result handlers all branch on it.
     */
    private int favType = 0;
    /**
     * Position in the current page of the row last long-pressed or tapped; the context menu,
     * rename and delete tasks and every search result handler look up the entry through it.
     */
    private int selectedIndex = 0;
    private TextView emptyHintText;
    private View contentView;
    /**
     * Static, so every instance shares one handler and the latest initData replaces it; it holds
     * the page only through a WeakReference.
     */
    private static PageHandler pageHandler;
    // False while a poi detail search is being set up, so a second tap does not start another one
    private boolean searchIdle = true;

    private static final int TYPE_POI = 0;
    private static final int TYPE_ROUTE = 1;

    /**
     * Message codes handled by PageHandler; arg1 carries the result code and obj an optional
     * Boolean that decides whether sync toasts are shown.
     */
    private static final int MSG_SYNC_POI_DONE = 1;
    private static final int MSG_SYNC_ROUTE_DONE = 2;
    private static final int MSG_REFRESH = 3;
    private static final int MSG_DELETE_DONE = 4;
    private static final int MSG_DELETE_SELECTED_DONE = 5;
    private static final int MSG_RENAME_DONE = 6;
    private static final int MSG_EDIT_ICON = 7;

    private RelativeLayout footerView;
    private TextView pageText;
    private ImageButton nextPageButton;
    private ImageButton prePageButton;

    private View bottomBar;
    private View deleteAllButton;
    private View selectAllButton;
    private View cancelAllButton;

    private TextView poiTypeTab;
    private TextView routeTypeTab;
    private View poiTypeIndicator;
    private View routeTypeIndicator;

    private BMAlertDialog renameDialog;
    private BMAlertDialog deleteDialog;

    private static final String TAG = FavoritePage.class.getSimpleName();
    /**
     * The callback passed with the most recent poi or route search; each new search replaces it
     * with a fresh SearchCallback.
     */
    private SearchResponse searchCallback;

    private FavoriteManager favSyncListener;

    private static final int NETWORK_TIMEOUT_DELAY = 1000;
    private static final int SEARCH_SUCCESS = 0;
    private static final int SEARCH_FAILED = 1;
    /**
     * Passed as the map level to cached route display and to the route search wrappers.
     */
    private int mapLevel;

    private View titleRightLayout;
    private View editButton;
    private View cancelEditButton;

    /**
     * Filled by searchRoute with the node type resolved there; the result handlers copy those
     * types back into the stored route and then set both fields to null.
     */
    private RouteSearchNode startNode = new RouteSearchNode();
    private RouteSearchNode endNode = new RouteSearchNode();

    /**
     * Set by showProgress; 20 makes the back key on the progress dialog stop the running sync, and
     * -1 gives the back key no extra action.
     */
    private int syncType = -1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The page needs arguments; without them it returns to the previous page at once.
        if (bundle == null) {
            getTask().goBack(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and initialise only once; later calls return the same root view with its data
        // and listeners intact.
        if (rootView == null) {
            rootView = inflater.inflate(com.baidu.BaiduMap.R.layout.favorite, container, false);
            initData();
            initViews();
        }
        // Records a show event tagged with whether the user is logged in (1) or not (0).
        if (AccountManager2.getInstance().isLogin()) {
            ControlLogStatistics.getInstance().addArg("login", 1);
            ControlLogStatistics.getInstance().addLog("FavoritePG.show");
        } else {
            ControlLogStatistics.getInstance().addArg("login", 0);
            ControlLogStatistics.getInstance().addLog("FavoritePG.show");
        }

        return rootView;
    }

    /**
     * Loads the singleton favorite stores, starts a sync when logged in and creates the shared
     * PageHandler on the current thread, which is the main thread because onCreateView calls it,
     * so queued messages are handled there.
     */
    private void initData() {
        context = getActivity();
        // Without an activity no dialogs or views can be built, so the page leaves instead of
        // continuing.
        if (context == null) {
            getTask().goBack(null);
        } else {
            poiStore = FavoritePois.getPoiInstance();
            routeStore = FavoriteRoutes.getRouteInstance();
            syncFavorites();
            pageHandler = new PageHandler(this);
            favSyncListener = new FavoriteManager();
        }
    }

    /**
     * Runs only for a logged-in user; with no network it only shows a toast, otherwise it starts
     * the automatic sync in the background and opens a progress dialog that the back key can stop.
     */
    private void syncFavorites() {

        if (AccountManager2.getInstance().isLogin()) {
            if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
                MToast.show(AppContextHolder.getContext(), com.baidu.BaiduMap.R.string.no_network_txt);
            } else {
                ThreadUtil.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        FavoriteSyncHelper.getInstance().startAutoSync();
                        // Both auto-sync flags are cleared after the sync starts, so
                        // autoSyncIfNeeded and onPause do not request another sync for changes
                        // that this one already covers.
                        GlobalConfig.getInstance().setAutoSyncRoute(false);
                        GlobalConfig.getInstance().setAutoSyncPoi(false);
                    }
                });
                // Type 20 lets the back key on this dialog call stopSync; the dialog is closed
                // again by a FavSyncStatusEvent.
                showProgress("正在同步...", 20);
            }
        }
    }

    private void initViews() {
        initTitleBar();
        initTypeTabs();
        initListView();
        // On a fresh entry the tab is chosen from stored data; when returning from another page
        // favType keeps the tab the user was on.
        if (!isNavigateBack()) {
            selectDefaultType();
        }
    }

    /**
     * Wires the title bar: back leaves the page, the edit icon enters edit mode, the right text
     * leaves it, and the sync icon starts a manual sync of the active kind.
     */
    private void initTitleBar() {
        ((TextView) rootView.findViewById(com.baidu.BaiduMap.R.id.ugc_title_middle_detail)).setText(com.baidu.BaiduMap.R.string.my_collect);

        titleRightLayout = rootView.findViewById(com.baidu.BaiduMap.R.id.ugc_title_right_layout);
        titleRightLayout.setVisibility(View.VISIBLE);

        // The back arrow leaves through the task stack directly, without the edit-mode handling in
        // onBackPressed.
        rootView.findViewById(com.baidu.BaiduMap.R.id.ugc_title_left_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getTask().goBack(null);
            }
        });

        editButton = rootView.findViewById(com.baidu.BaiduMap.R.id.ugc_title_edit);
        cancelEditButton = rootView.findViewById(com.baidu.BaiduMap.R.id.ugc_title_right_text);

        editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("FavoritePG.editorButton");
                setEditMode(true);
            }
        });
        cancelEditButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setEditMode(false);
            }
        });

        rootView.findViewById(com.baidu.BaiduMap.R.id.ugc_title_sync).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                // Network is checked first, then login; a sync already running is not restarted,
                // and a logged-out user is sent to the login screen instead.
                if (!NetworkUtil.isNetworkAvailable(getActivity().getApplicationContext())) {
                    LoadingDialogHelper.showToastIfForeground(context, context.getString(com.baidu.BaiduMap.R.string.no_network_txt));
                } else {
                    ControlLogStatistics.getInstance().addLog("FavoritePG.synchronousButton");
                    if (AccountManager2.getInstance().isLogin()) {
                        if (!isSyncing()) {
                            // Logs which kind is being synced; favType 0 is the places tab.
                            if (favType == 0) {
                                ControlLogStatistics.getInstance().addLog("FavoritePG.siteSync");
                            } else {
                                ControlLogStatistics.getInstance().addLog("FavoritePG.lineSync");
                            }
                            startSync();
                        }
                    } else {
                        startLogin(true);
                    }
                }

            }
        });

    }

    /**
     * Finds the list views and builds the paging footer; the footer is inflated without a parent
     * and is added to the list only by updatePaging, when at least one page button can be used.
     */
    private void initListView() {
        listView = (ListView) rootView.findViewById(com.baidu.BaiduMap.R.id.listview_favorite);

        contentView = rootView.findViewById(com.baidu.BaiduMap.R.id.fav_content);
        emptyHintText = (TextView) rootView.findViewById(com.baidu.BaiduMap.R.id.fav_empty_hint_text);
        footerView = (RelativeLayout) LayoutInflater.from(context).inflate(com.baidu.BaiduMap.R.layout.favourite_listfoot, null);
        nextPageButton = (ImageButton) footerView.findViewById(com.baidu.BaiduMap.R.id.BtnNextPage);
        prePageButton = (ImageButton) footerView.findViewById(com.baidu.BaiduMap.R.id.BtnPrePage);
        pageText = (TextView) footerView.findViewById(com.baidu.BaiduMap.R.id.cur_page);

        nextPageButton.setOnClickListener(pageClickListener);
        prePageButton.setOnClickListener(pageClickListener);

        bottomBar = rootView.findViewById(com.baidu.BaiduMap.R.id.fav_bottom_bar);
        // The bottom action bar follows editMode from the start, which matters when the view is
        // built while edit mode is already on.
        if (editMode) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }

        deleteAllButton = rootView.findViewById(com.baidu.BaiduMap.R.id.btnDelAll);
        cancelAllButton = rootView.findViewById(com.baidu.BaiduMap.R.id.btnCancelAll);
        selectAllButton = rootView.findViewById(com.baidu.BaiduMap.R.id.btnSelAll);

        // The adapter shares displayItems, so later refills of that list are what it shows after
        // notifyDataSetChanged.
        adapter = new FavAdapter(context, displayItems, com.baidu.BaiduMap.R.layout.list_item_fav);

        listView.setAdapter(adapter);
        // A long press only records the position and returns false, so the event is not consumed
        // and the list goes on to build the context menu, whose listener reads selectedIndex.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                return false;
            }
        });
        listView.setOnCreateContextMenuListener(contextMenuListener);
        listView.setOnItemClickListener(itemClickListener);

        deleteAllButton.setOnClickListener(actionClickListener);
        selectAllButton.setOnClickListener(actionClickListener);
        cancelAllButton.setOnClickListener(actionClickListener);
    }

    /**
     * Both tabs share tabClickListener, which tells them apart by view id.
     */
    private void initTypeTabs() {
        poiTypeTab = (TextView) rootView.findViewById(com.baidu.BaiduMap.R.id.fav_type_poi);
        routeTypeTab = (TextView) rootView.findViewById(com.baidu.BaiduMap.R.id.fav_type_route);
        poiTypeIndicator = rootView.findViewById(com.baidu.BaiduMap.R.id.fav_type_selection_1);
        routeTypeIndicator = rootView.findViewById(com.baidu.BaiduMap.R.id.fav_type_selection_2);

        poiTypeTab.setOnClickListener(tabClickListener);
        routeTypeTab.setOnClickListener(tabClickListener);
    }

    /**
     * Opens on the places tab when any valid place exists, otherwise on routes when any valid
     * route exists, and on places when both are empty.
     */
    private void selectDefaultType() {
        ArrayList<String> mKey = poiStore.getFavPoiValidGenInfo();
        if (mKey != null && mKey.size() > 0) {
            favType = TYPE_POI;
        } else {
            mKey = routeStore.getFavRouteValidGenInfo();
            if (mKey != null && mKey.size() > 0) {
                favType = TYPE_ROUTE;
            } else {
                favType = TYPE_POI;
            }
        }
    }

    /**
     * Colors the chosen tab and shows its underline while hiding the other; runOnUiThread runs the
     * change at once on the main thread and posts it from any other thread. Values other than the
     * two types change nothing, and nothing happens without an activity.
     */
    private void updateTypeTabs(final int type) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (type) {
                    case TYPE_POI:
                        poiTypeTab.setTextColor(context.getResources().getColor(com.baidu.BaiduMap.R.color.fav_type_selected));
                        routeTypeTab.setTextColor(context.getResources().getColor(com.baidu.BaiduMap.R.color.fav_type_unselected));
                        poiTypeIndicator.setVisibility(View.VISIBLE);
                        routeTypeIndicator.setVisibility(View.INVISIBLE);
                        break;
                    case TYPE_ROUTE:
                        routeTypeTab.setTextColor(context.getResources().getColor(com.baidu.BaiduMap.R.color.fav_type_selected));
                        poiTypeTab.setTextColor(context.getResources().getColor(com.baidu.BaiduMap.R.color.fav_type_unselected));
                        routeTypeIndicator.setVisibility(View.VISIBLE);
                        poiTypeIndicator.setVisibility(View.INVISIBLE);
                        break;

                    default:
                        break;
                    }
                }
            });
        }
    }

    /**
     * Swaps the title's right-hand actions for the cancel text and shows or hides the bottom bar;
     * the final notifyDataSetChanged makes getView redraw rows with or without check boxes.
     */
    private void setEditMode(boolean isEdit) {
        editMode = isEdit;
        if (editMode) {
            cancelEditButton.setVisibility(View.VISIBLE);
            titleRightLayout.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            cancelEditButton.setVisibility(View.GONE);
            titleRightLayout.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered on every resume and removed in onPause, so sync status events reach the page
        // only while it is visible.
        BMEventBus.getInstance().regist(this, FavSyncStatusEvent.class);

        if (context == null) {
            getTask().goBack(null);
        } else {
            // Registers for search results and route result notifications; both are undone in
            // onPause.
            SearchResolver.getInstance().regSearchModel(this);
            RouteResultManager.getInstance().addObserver(this);
            if (AccountManager2.getInstance().isLogin()) {
                rootView.findViewById(com.baidu.BaiduMap.R.id.ugc_login_guide).setVisibility(View.GONE);
                titleRightLayout.setVisibility(View.VISIBLE);

                // In edit mode the list is not reloaded, because reloading builds new FavItem
                // objects and would drop the checked flags the user has set.
                if (!editMode) {
                    refreshData();
                }
                // Re-applies the current mode, which hides the title actions again in edit mode
                // after the line above made them visible.
                setEditMode(editMode);

                // Pending auto syncs run only on a fresh entry, not when coming back from a detail
                // page.
                if (!isNavigateBack()) {
                    autoSyncIfNeeded();
                }
            } else {
                // Logged-out state: show the login guide with its texts, hide the title actions
                // and the skip button, and let the login button open the login screen.
                rootView.findViewById(com.baidu.BaiduMap.R.id.ugc_login_guide).setVisibility(View.VISIBLE);

                titleRightLayout.setVisibility(View.GONE);
                rootView.findViewById(com.baidu.BaiduMap.R.id.skip_btn).setVisibility(View.GONE);
                ((TextView) rootView.findViewById(com.baidu.BaiduMap.R.id.main_text)).setText(context.getText(com.baidu.BaiduMap.R.string.fav_login_guide_title));
                ((TextView) rootView.findViewById(com.baidu.BaiduMap.R.id.text_1)).setText(context.getText(com.baidu.BaiduMap.R.string.fav_login_guide_text1));
                ((TextView) rootView.findViewById(com.baidu.BaiduMap.R.id.text_2)).setText(context.getText(com.baidu.BaiduMap.R.string.fav_login_guide_text2));
                ((TextView) rootView.findViewById(com.baidu.BaiduMap.R.id.text_3)).setText(context.getText(com.baidu.BaiduMap.R.string.fav_login_guide_text3));

                rootView.findViewById(com.baidu.BaiduMap.R.id.login_btn).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View clickedView) {
                        ControlLogStatistics.getInstance().addLog("FavoritePG.loginButton");
                        startLogin(true);
                    }
                });
            }
        }
    }

    public boolean isSyncing() {
        return FavoriteSyncHelper.getInstance().isSyncing();
    }

    /**
     * Replaces any visible progress dialog with a new one carrying the message; inettype is kept
     * in syncType for the key listener.
     */
    public void showProgress(String message, int inettype) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        progressDialog = new ProgressDialog(getActivity());
        syncType = inettype;
        progressDialog.setMessage(message);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // The back key on the dialog stops the sync only when it was opened with type 20;
                // returning false leaves the key to the dialog's normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (syncType != -1) {
                        switch (syncType) {
                        case 20:
                            FavoriteSyncManager.getInstance().stopSync();
                            break;
                        default:
                            break;
                        }
                    }
                }
                return false;
            }
        });
        progressDialog.show();
    }

    /**
     * The sync request runs on a background thread while the dialog is shown at once on the main
     * thread; a later FavSyncStatusEvent closes it.
     */
    private void startSync() {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                syncCurrentType();
            }
        });
        showProgress("正在同步...", 20);
    }

    /**
     * Synchronized with the load and delete methods; it clears the local list for the active kind
     * and then asks the sync helper to sync only that kind.
     */
    private synchronized void syncCurrentType() {
        if (favType == TYPE_POI) {
            poiSyncList.clear();
            FavoriteSyncHelper.getInstance().requestSync(FavoriteSyncHelper.FavoriteType.POI);
        } else if (favType == TYPE_ROUTE) {
            routeSyncList.clear();
            FavoriteSyncHelper.getInstance().requestSync(FavoriteSyncHelper.FavoriteType.ROUTE);
        }
    }

    /**
     * Routes search callbacks back into the page: a completed search is dispatched by result type,
     * and an error dismisses the loading dialog and maps the error code kept by SearchResolver to
     * a toast.
     */
    private class SearchCallback implements SearchResponse {
        @Override
        public void onSearchComplete(SearchResponseResult result) {
            onSearchResult(result.getResultType());
        }

        @Override
        public void onSearchError(SearchError error) {
            LoadingDialogHelper.dismissProgress();
            handleSearchError(SearchResolver.getInstance().getSearchResultError());
        }
    }

    /**
     * Switching tabs sets favType first; a kind with no loaded entries is loaded on a background
     * task, while one already loaded is only redrawn through MSG_REFRESH. An empty kind is
     * therefore reloaded on every tap of its tab.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View clickedView) {
            switch (clickedView.getId()) {
            case com.baidu.BaiduMap.R.id.fav_type_poi:
                favType = TYPE_POI;
                if (poiItems.isEmpty()) {
                    new RefreshTask().execute(new Integer[]{1});
                } else {
                    Message msg = Message.obtain();
                    msg.what = MSG_REFRESH;
                    pageHandler.sendMessage(msg);
                }
                ControlLogStatistics.getInstance().addLog("FavoritePG.favoritePoiButton");
                break;
            case com.baidu.BaiduMap.R.id.fav_type_route:
                favType = TYPE_ROUTE;
                if (routeItems.isEmpty()) {
                    new RefreshTask().execute(new Integer[]{1});
                } else {
                    Message msg = Message.obtain();
                    msg.what = MSG_REFRESH;
                    pageHandler.sendMessage(msg);
                }
                ControlLogStatistics.getInstance().addLog("FavoritePG.favoriteRouteButton");
                break;
            default:
                break;
            }
        }
    };

    /**
     * Static with a WeakReference so queued messages do not keep a destroyed page alive; messages
     * are dropped once the page or its activity is gone.
     */
    private static class PageHandler extends Handler {

        private final WeakReference<FavoritePage> pageRef;

        private PageHandler(FavoritePage activity) {
            pageRef = new WeakReference<FavoritePage>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FavoritePage thisPage = pageRef.get();
            if (thisPage == null || thisPage.getActivity() == null) {
                return;
            }
            // arg1 is the result code; obj may carry a Boolean, and without one audo stays true,
            // which suppresses the sync toasts below.
            int result = msg.arg1;
            boolean audo = true;
            if (msg.obj != null && msg.obj instanceof Boolean)
                audo = ((Boolean) msg.obj).booleanValue();
            // Every message redraws the list from the current page lists before the case-specific
            // toast or state change.
            thisPage.refreshListView();
            switch (msg.what) {
            // Sync results use 0 for done, -1 for failure and -2 for a full collection, as the
            // toasts show; the tab is switched to the synced kind.
            case MSG_SYNC_POI_DONE:
                thisPage.favType = TYPE_POI;
                if (!audo) {
                    if (result == 0) {
                        LoadingDialogHelper.showToastIfForeground(thisPage.context, "地点同步已完成");
                    } else if (result == -1) {
                        LoadingDialogHelper.showToastIfForeground(thisPage.context, "地点同步失败");
                    } else if (result == -2) {
                        LoadingDialogHelper.showToastIfForeground(thisPage.context, "地点收藏已满");
                    }
                }
                thisPage.dismissProgress(thisPage);
                break;
            case MSG_SYNC_ROUTE_DONE:
                thisPage.favType = TYPE_ROUTE;
                if (!audo) {
                    if (result == 0) {
                        LoadingDialogHelper.showToastIfForeground(thisPage.context, "路线同步已完成");
                    } else if (result == -1) {
                        LoadingDialogHelper.showToastIfForeground(thisPage.context, "路线同步失败");
                    } else if (result == -2) {
                        LoadingDialogHelper.showToastIfForeground(thisPage.context, "路线收藏已满");
                    }
                }
                thisPage.dismissProgress(thisPage);
                break;
            case MSG_DELETE_DONE:
                thisPage.dismissProgress(thisPage);
                // DeleteTask passes 1 only when the delete succeeded; 0 or -1 show the failure
                // toast.
                if (result == 1) {
                    LoadingDialogHelper.showToastIfForeground(thisPage.context, "删除成功");
                } else {
                    LoadingDialogHelper.showToastIfForeground(thisPage.context, "删除失败");
                }
                break;
            case MSG_DELETE_SELECTED_DONE:
                thisPage.dismissProgress(thisPage);
                if (result == 1) {
                    LoadingDialogHelper.showToastIfForeground(thisPage.context, "删除成功");
                } else {
                    LoadingDialogHelper.showToastIfForeground(thisPage.context, "删除失败");
                }
                // When the active kind has no entries left after a multi-delete, edit mode is
                // closed because there is nothing left to select.
                if ((thisPage.favType == TYPE_POI && thisPage.poiTotal == 0) || (thisPage.favType == TYPE_ROUTE && thisPage.routeTotal == 0)) {
                    thisPage.setEditMode(false);
                }
                break;
            case MSG_RENAME_DONE:
                thisPage.dismissProgress(thisPage);
                // Rename results: 1 success, 0 failure, -1 for a duplicate or empty name, as the
                // toasts show.
                if (result == 1) {
                    LoadingDialogHelper.showToastIfForeground(thisPage.context, "重命名成功");
                } else if (result == 0) {
                    LoadingDialogHelper.showToastIfForeground(thisPage.context, "重命名失败");
                } else if (result == -1) {
                    LoadingDialogHelper.showToastIfForeground(thisPage.context, "同名或名称为空");
                }
                break;
            // Sent by deleteFavItem with arg1 0 when a page becomes empty; any value other than 1
            // shows the pressed icon and makes the edit button unclickable.
            case MSG_EDIT_ICON:
                if (result == 1) {
                    thisPage.editButton.setBackgroundResource(com.baidu.BaiduMap.R.drawable.ugc_icon_edit);
                } else {
                    thisPage.editButton.setBackgroundResource(com.baidu.BaiduMap.R.drawable.ugc_icon_edit_pressed);
                    thisPage.editButton.setClickable(false);
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Takes the page explicitly because the static handler calls it; the field is cleared only
     * when the dialog was still showing.
     */
    private void dismissProgress(FavoritePage thisPage) {
        if (thisPage.progressDialog != null && thisPage.progressDialog.isShowing()) {
            thisPage.progressDialog.dismiss();
            thisPage.progressDialog = null;
        }
    }

    /**
     * Synchronized so a delete does not interleave with a reload; the index is checked against the
     * active kind's page list and the entry is removed from the store by its key. Returns 1 on
     * success and 0 when the index is out of range or the store refuses.
     */
    private synchronized int deleteFavItem(int iIndex) {
        boolean flag = false;
        int size = 0;
        LogUtil2.d("Consuela", "deleteFavItemByIndex:" + iIndex);
        // The page list itself is not changed here, so positions collected by getCheckedPositions
        // keep pointing at the same entries for every call in a multi-delete loop.
        if (favType == TYPE_POI && iIndex < poiItems.size()) {
            String key = poiItems.get(iIndex).key;
            LogUtil2.d("Consuela", "del key:" + key);
            size = poiItems.size();
            flag = poiStore.deleteFavPoi(key);
        } else if (favType == TYPE_ROUTE && iIndex < routeItems.size()) {
            String key = routeItems.get(iIndex).key;
            size = routeItems.size();
            LogUtil2.d("Consuela", "del key:" + key);
            flag = routeStore.deleteFavRoute(key);
        }
        LogUtil2.d("Consuela", "del key flag -- " + flag);
        int deleted = 0;
        if (flag) {
            deleted = 1;
            // size is the page size before deleting, so a page holding one entry gives 1 - 1 = 0
            // and the edit icon is disabled; each call in a multi-delete sees the same unchanged
            // size.
            size--;
            if (size == 0) {
                Message msg = Message.obtain();
                msg.arg1 = 0;
                msg.what = MSG_EDIT_ICON;
                pageHandler.sendMessage(msg);
            }
        } else {
            deleted = 0;
        }
        return deleted;
    }

    /**
     * Reloads the active kind off the main thread; onPostExecute runs on the main thread and posts
     * MSG_REFRESH so the handler redraws the list.
     */
    private class RefreshTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return refreshInBackground((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onRefreshResult((Integer) result);
        }

        protected Integer refreshInBackground(Integer... params) {
            loadFavDataFromEngine();
            return 0;
        }

        protected void onRefreshResult(Integer result) {
            Message msg = Message.obtain();
            msg.what = MSG_REFRESH;
            pageHandler.sendMessage(msg);
        }
    }

    /**
     * params are the store key and the new name; favType and selectedIndex are read when the task
     * runs, so they must still describe the renamed entry by then.
     */
    private class RenameTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return renameInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onRenameResult((Integer) result);
        }

        protected Integer renameInBackground(String... params) {
            String oldKey = params[0];
            String name = params[1];
            int flag = 0;
            if (favType == TYPE_POI) {
                flag = poiStore.reName(oldKey, name);
            } else {
                flag = routeStore.reName(oldKey, name);
            }
            // On success the in-memory name is updated so the list shows it without a reload, and
            // the kind is marked for auto sync.
            if (flag == 1) {
                if (favType == TYPE_POI) {
                    poiItems.get(selectedIndex).name = name;
                } else {
                    routeItems.get(selectedIndex).name = name;
                }
                setAutoSyncFlag();
            }
            return flag;
        }

        /**
         * arg1 carries the store result so the handler can pick the matching toast.
         */
        protected void onRenameResult(Integer result) {
            Message msg = Message.obtain();
            msg.arg1 = result;
            msg.what = MSG_RENAME_DONE;
            pageHandler.sendMessage(msg);
        }
    }

    /**
     * Marks the active kind as changed; autoSyncIfNeeded and onPause read these flags to start a
     * background sync.
     */
    private void setAutoSyncFlag() {
        if (favType == TYPE_POI) {
            GlobalConfig.getInstance().setAutoSyncPoi(true);
        } else {
            GlobalConfig.getInstance().setAutoSyncRoute(true);
        }
    }

    /**
     * Mode 0 deletes the entry at selectedIndex, mode 1 deletes every checked row; either way the
     * page is reloaded afterwards and the result is posted to the handler.
     */
    private class DeleteTask extends AsyncTask {
        private int deleteMode;

        @Override
        protected Object doInBackground(Object[] params) {
            return deleteInBackground((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onDeleteResult((Integer) result);
        }

        protected Integer deleteInBackground(Integer... params) {
            // Stays -1 for any other mode, which the handler reports as a failure.
            int sucFlag = -1;
            deleteMode = params[0];
            if (deleteMode == 0) {
                sucFlag = deleteFavItem(selectedIndex);
                loadFavDataFromEngine();
            } else if (deleteMode == 1) {
                ArrayList<Integer> delIndex = adapter.getCheckedPositions();
                int ret = 0;
                int ct = delIndex.size();
                LogUtil2.d("Consuela", "delIndex size :;" + ct);
                // Stops at the first failed delete; the result is that of the last call, so 1
                // means every checked entry was removed. For checked positions [0, 2, 5] with the
                // second failing, entry 5 is left and the result is 0; with no checked rows the
                // result is 0.
                for (int i = 0; i < ct; i++) {
                    ret = deleteFavItem(delIndex.get(i));
                    if (ret == 0) {
                        LogUtil2.d("Consuela", "break");
                        break;
                    }
                }
                // Reloading after deleting also steps back a page when the current page became
                // empty, through the build methods.
                loadFavDataFromEngine();
                sucFlag = ret;
            }
            if (sucFlag == 1) {
                setAutoSyncFlag();
            }
            return sucFlag;
        }

        /**
         * deleteMode was set in the background step; the mode decides which message the handler
         * gets, and the two differ in whether edit mode may be closed.
         */
        protected void onDeleteResult(Integer result) {
            Message msg = Message.obtain();
            if (deleteMode == 0) {
                msg.what = MSG_DELETE_DONE;
            } else if (deleteMode == 1) {
                msg.what = MSG_DELETE_SELECTED_DONE;
            }

            msg.arg1 = result;
            pageHandler.sendMessage(msg);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        super.onContextItemSelected(item);
        // Ids 0, 1 and 2 are the rename, detail and delete items added by contextMenuListener.
        switch (item.getItemId()) {
        case 0:
            if (favType == TYPE_POI) {
                ControlLogStatistics.getInstance().addLog("favorite_site_rename");
            } else if (favType == TYPE_ROUTE) {
                ControlLogStatistics.getInstance().addLog("favorite_line_rename");
            }
            showRenameDialog();
            break;
        case 1:
            ControlLogStatistics.getInstance().addLog("favorite_submenu_detail_click");
            openFavItemDetail();
            break;
        case 2:
            // The single delete runs only after the user confirms; cancelling only closes the
            // dialog.
            DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int which) {
                    new DeleteTask().execute(new Integer[]{0});
                }
            };
            String alertText;
            if (favType == TYPE_POI) {
                alertText = "确认要删除该标记点？";
            } else {
                alertText = "确认要删除该路线？";
            }
            deleteDialog = new BMAlertDialog.Builder(context).setTitle("提示").setMessage(alertText).setPositiveButton("确定", okButtonListener).setNegativeButton("取消", null)
                    .create();
            deleteDialog.show();
            break;
        default:
            break;
        }
        return true;
    }

    /**
     * Builds a one-line editor prefilled with the current name for the entry at selectedIndex,
     * with the cursor at the end; it returns without a dialog when the index is past the current
     * page.
     */
    public synchronized void showRenameDialog() {

        final EditText renameEditText = new EditText(context);
        renameEditText.setSingleLine();
        String itemName = null;
        String oldKey = null;
        if (favType == TYPE_POI) {
            if (selectedIndex >= poiItems.size()) {
                return;
            }
            itemName = poiItems.get(selectedIndex).name;
            oldKey = poiItems.get(selectedIndex).key;
        } else {
            if (selectedIndex >= routeItems.size()) {
                return;
            }
            itemName = routeItems.get(selectedIndex).name;
            oldKey = routeItems.get(selectedIndex).key;
        }
        renameEditText.setText(itemName);
        renameEditText.setFocusable(true);
        renameEditText.setSelection(itemName.length());

        final String originalName = itemName;
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                String text = renameEditText.getText().toString().trim();

                // && binds tighter than ||, so confirming is disabled when the text is unchanged,
                // or when it is empty after trimming; "Home" left as "Home" and "   " both disable
                // it.
                if (selectedIndex >= 0 && originalName.equals(text) || text.length() == 0) {
                    renameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                } else {
                    // A 21st character replaces the text with its first 20 and shows a toast;
                    // setTextKeepState re-enters this watcher with the shortened text, which then
                    // enables the button.
                    if (text.length() > 20) {
                        renameEditText.setTextKeepState(text.substring(0, 20));
                        LoadingDialogHelper.showToastIfForeground(context, "名称长度不能超过20");
                    }
                    renameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        };

        renameEditText.addTextChangedListener(watcher);

        final String originalKey = oldKey;
        DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int whichButton) {
                // The name is checked untrimmed here: empty or over 20 characters reopens the
                // dialog with a toast, otherwise the progress dialog (type -1, no back action)
                // opens and the rename runs in the background under the original key.
                String name = renameEditText.getText().toString();
                if (name.length() == 0) {
                    showRenameDialog();
                    LoadingDialogHelper.showToastIfForeground(context, "名称不能为空");
                } else if (name.length() > 20) {
                    showRenameDialog();
                    LoadingDialogHelper.showToastIfForeground(context, "名称长度超过20");
                } else {
                    showProgress("正在重命名...", -1);
                    new RenameTask()
                            .execute(new String[]{originalKey, name});
                }
            }
        };
        // The positive button starts disabled, so confirming is only possible after the text has
        // changed.
        renameDialog = new BMAlertDialog.Builder(context).setTitle("修改名称").setView(renameEditText).setPositiveButton("确定", okButtonListener).setNegativeButton("取消", null).show();
        // Focus and the soft keyboard are requested 100 ms after the dialog is shown, from the
        // root view's message queue.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) renameEditText.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                renameEditText.requestFocus();
                imm.showSoftInput(renameEditText, 0);
            }
        }, 100L);
        renameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
    }

    /**
     * Handles the bottom bar: select all and cancel all set the checked flag on every FavItem;
     * check-box state reaches the adapter's checkedMap when a row is drawn in edit mode.
     */
    View.OnClickListener actionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case com.baidu.BaiduMap.R.id.btnSelAll:
                for (int i = 0; i < adapter.getCount(); i++) {
                    ((FavItem) adapter.getItem(i)).checked = true;
                }
                adapter.notifyDataSetChanged();
                ControlLogStatistics.getInstance().addLog("FavoritePG.select_all");
                break;
            case com.baidu.BaiduMap.R.id.btnCancelAll:
                for (int i = 0; i < adapter.getCount(); i++) {
                    ((FavItem) adapter.getItem(i)).checked = false;
                }
                adapter.notifyDataSetChanged();
                ControlLogStatistics.getInstance().addLog("FavoritePG.unselect_all");
                break;
            case com.baidu.BaiduMap.R.id.btnDelAll:
                // Deleting the selection needs at least one checked position; otherwise only a
                // toast is shown and nothing is deleted.
                ArrayList<Integer> delIndex = adapter.getCheckedPositions();
                if (delIndex == null || delIndex.size() == 0) {
                    LoadingDialogHelper.showToastIfForeground(context, "请选择要删除的数据");
                } else {
                    DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Mode 1 makes DeleteTask delete every checked row.
                            new DeleteTask().execute(new Integer[]{1});
                        }
                    };
                    String alertText;
                    if (favType == TYPE_POI) {
                        alertText = "确认要删除所选标记点？";
                    } else {
                        alertText = "确认要删除所选路线？";
                    }
                    deleteDialog = new BMAlertDialog.Builder(getActivity()).setTitle("提示").setMessage(alertText).setPositiveButton("确定", okButtonListener)
                            .setNegativeButton("取消", null).create();

                    deleteDialog.show();

                    ControlLogStatistics.getInstance().addLog("FavoritePG.delete_button");
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Builds the long-press menu for the row recorded in selectedIndex, titled with its name; an
     * out-of-range index adds no items.
     */
    View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener() {

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            if (favType == TYPE_POI) {
                if (selectedIndex < 0 || selectedIndex >= poiItems.size()) {
                    return;
                }
                menu.setHeaderTitle(poiItems.get(selectedIndex).name);
            } else {
                if (selectedIndex < 0 || selectedIndex >= routeItems.size()) {
                    return;
                }
                menu.setHeaderTitle(routeItems.get(selectedIndex).name);
            }
            // Item ids 0, 1 and 2 are handled in onContextItemSelected.
            menu.add(0, 0, 0, "重命名");
            menu.add(0, 1, 0, "查看详情");
            menu.add(0, 2, 0, "删除收藏");
        }
    };

    /**
     * Previous steps back only when the active kind is past page 0; next always advances and
     * relies on updatePaging disabling its button on the last page. Both reload the page on a
     * background task.
     */
    View.OnClickListener pageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View clickedView) {
            switch (clickedView.getId()) {
            case com.baidu.BaiduMap.R.id.BtnPrePage:
                if (favType == TYPE_POI && poiPage != 0) {
                    ControlLogStatistics.getInstance().addLog("FavoritePG.posPrevPageBt");
                    poiPage--;
                    new RefreshTask().execute(new Integer[]{1});
                    // Leaving the switch here keeps a places click from reaching the route check
                    // below.
                    break;
                }
                if (favType == TYPE_ROUTE && routePage != 0) {
                    ControlLogStatistics.getInstance().addLog("FavoritePG.linePrevPageBt");
                    routePage--;
                    new RefreshTask().execute(new Integer[]{1});
                }
                break;
            case com.baidu.BaiduMap.R.id.BtnNextPage:
                if (favType == TYPE_POI) {
                    ControlLogStatistics.getInstance().addLog("FavoritePG.posNextPageBt");
                    poiPage++;
                } else if (favType == TYPE_ROUTE) {
                    ControlLogStatistics.getInstance().addLog("FavoritePG.lineNextPageBt");
                    routePage++;
                }
                new RefreshTask().execute(new Integer[]{1});
                break;
            default:
                break;
            }
        }
    };

    /**
     * Loads on the calling thread and then redraws; onResume calls it on the main thread.
     */
    protected void refreshData() {
        loadFavDataFromEngine();
        refreshListView();
    }

    /**
     * Enables the page buttons from the active kind's total and page index and shows or hides the
     * footer.
     */
    private void updatePaging() {
        int totalNum = 0;
        int pageIndex = 0;
        if (favType == TYPE_POI) {
            if (poiPage < 0) {
                poiPage = 0;
            }
            totalNum = poiTotal;
            pageIndex = poiPage;
        } else if (favType == TYPE_ROUTE) {
            if (routePage < 0) {
                routePage = 0;
            }
            totalNum = routeTotal;
            pageIndex = routePage;
        }
        // Rounds up: a total of 24 gives 24 / 10 = 2 plus 1 for the remainder 4, so 3 pages; a
        // total of 20 gives exactly 2.
        int totalPages = totalNum / PAGE_SIZE + (totalNum % PAGE_SIZE > 0 ? 1 : 0);
        // On page 0 previous is off and next is on only when the total exceeds one page; a total
        // of 10 leaves both off and 24 enables next.
        if (pageIndex == 0) {
            prePageButton.setEnabled(false);
            if (totalNum <= PAGE_SIZE) {
                nextPageButton.setEnabled(false);
            } else {
                nextPageButton.setEnabled(true);
            }
        } else {
            // With 3 pages, index 2 is last and disables next, while index 1 enables both buttons.
            if (pageIndex == totalPages - 1) {
                prePageButton.setEnabled(true);
                nextPageButton.setEnabled(false);
            } else {
                prePageButton.setEnabled(true);
                nextPageButton.setEnabled(true);
            }

        }

        // With neither button usable the footer is removed, so a single page shows no paging row.
        if (!nextPageButton.isEnabled() && !prePageButton.isEnabled()) {
            listView.removeFooterView(footerView);
            footerView.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.VISIBLE);
            pageText.setText("第" + (pageIndex + 1) + "页");
            // The footer is added only once; the adapter is set again after adding it because
            // older Android versions only wrap the adapter for footers added before setAdapter.
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView);
                listView.setAdapter(adapter);
            }
        }

    }

    /**
     * Converts one page of stored places into rows: an empty name becomes the label for a point on
     * the map, the time is formatted and the store key is kept for later lookups.
     */
    private void buildPoiItems(ArrayList<FavSyncPoi> list, int poisOfPage) {
        poiItems.clear();
        for (FavSyncPoi favPoi : list) {
            FavItem favItem = new FavItem();
            if (TextUtils.isEmpty(favPoi.poiName)) {
                favItem.name = "地图上的点";
            } else {
                favItem.name = favPoi.poiName;
            }
            favItem.floor = favPoi.floorId;
            favItem.poiId = favPoi.poiId;
            favItem.point = favPoi.pt;
            favItem.time = formatTime(favPoi.mMtime);
            favItem.key = favPoi.cid;
            favItem.pageCount = poisOfPage;
            favItem.valid = favPoi.isValidPoi();
            poiItems.add(favItem);
        }
        // A non-empty page sets the total to page * PAGE_SIZE + entries, e.g. page 2 with 4
        // entries gives 24. An empty page past the first steps back one page and reloads,
        // repeating until a page has entries or page 0 is reached.
        if (!poiItems.isEmpty()) {
            poiTotal = poiPage * PAGE_SIZE + poisOfPage;
        } else if (poiPage > 0) {
            poiPage--;
            loadFavDataFromEngine();
        }
    }

    /**
     * Walks the valid keys from index poiPage * PAGE_SIZE (page 1 starts at key 10), skipping keys
     * whose stored record is null so they do not count toward the page.
     */
    private synchronized void loadPoiPage(ArrayList<String> maryKey) {
        ArrayList<FavSyncPoi> pois = new ArrayList<FavSyncPoi>();
        poiItems.clear();
        if (maryKey != null && maryKey.size() > 0) {
            int startIndex = poiPage * PAGE_SIZE;
            int pageCount = 0;
            for (int index = startIndex; index < maryKey.size(); index++) {
                FavSyncPoi favPoi = poiStore.getFavPoiInfo(maryKey.get(index));
                if (favPoi != null) {
                    pois.add(favPoi);
                    pageCount++;
                    if (pageCount > PAGE_SIZE) {
                        break;
                    }
                }
            }
            buildPoiItems(pois, pageCount);
        } else {
            // No valid keys at all means an empty tab with a total of 0.
            poiTotal = 0;
        }
    }

    /**
     * Reads the valid route keys from routeStore and collects one page of routes from routePage *
     * PAGE_SIZE, skipping keys without a stored record; an empty key list sets the total to 0.
     */
    private void loadRoutePage(ArrayList<String> maryKey) {
        int startIndex = 0;
        ArrayList<FavSyncRoute> routes = new ArrayList<FavSyncRoute>();
        routeItems.clear();
        ArrayList<String> currentKeys = new ArrayList<String>();
        ArrayList<String> validKeys = routeStore.getFavRouteValidGenInfo();
        if (validKeys != null && validKeys.size() > 0) {
            if (routePage > 0) {
                startIndex = routePage * PAGE_SIZE;
            }
            int pageCount = 0;
            for (int index = startIndex; index < validKeys.size(); index++) {
                FavSyncRoute favRoute = routeStore.getFavRouteInfo(validKeys.get(index));
                if (favRoute != null) {
                    routes.add(favRoute);
                    currentKeys.add(validKeys.get(index));
                    pageCount++;
                    if (pageCount > PAGE_SIZE) {
                        break;
                    }
                }
            }
            buildRouteItems(routes, pageCount);
        } else {
            routeTotal = 0;
        }
    }

    /**
     * Routes are always marked valid, so the invalid-status icon never shows on a route row; the
     * total and the step back on an empty page work as in buildPoiItems.
     */
    private void buildRouteItems(ArrayList<FavSyncRoute> list, int routesOfPage) {
        routeItems.clear();
        for (FavSyncRoute favRoute : list) {
            FavItem favItem = new FavItem();
            favItem.name = favRoute.pathName;
            favItem.time = formatTime(favRoute.mMtime);
            favItem.key = favRoute.cid;
            favItem.pageCount = routesOfPage;
            favItem.valid = true;
            routeItems.add(favItem);
        }
        if (!routeItems.isEmpty()) {
            routeTotal = routePage * PAGE_SIZE + routesOfPage;
        } else if (routePage > 0) {
            routePage--;
            loadFavDataFromEngine();
        }
    }

    /**
     * Synchronized because both the main thread and the background tasks call it; it reloads only
     * the active kind's current page.
     */
    private synchronized void loadFavDataFromEngine() {
        LogUtil2.d("Consuela", "selectFavDataFromEngine");
        if (favType == TYPE_POI) {
            ArrayList<String> maryKey = poiStore.getFavPoiValidGenInfo();
            loadPoiPage(maryKey);
        } else {
            ArrayList<String> maryKey = routeStore.getFavRouteValidGenInfo();
            loadRoutePage(maryKey);
        }
    }

    /**
     * The timestamp is in seconds, so it is multiplied by 1000 for Date and formatted with a label
     * prefix; a value of 0 or below gives a fixed label, and a formatting error gives an empty
     * string.
     */
    private String formatTime(long t) {
        long time = t;
        String str = "";
        if (t > 0) {
            try {
                Format f = new SimpleDateFormat("时间：yyyy-MM-dd", Locale.getDefault());
                Date date = new Date(time * 1000);
                str = f.format(date);
            } catch (Exception e) {
                LogUtil2.e(TAG, e.getMessage(), e);
                str = "";
            }
        } else {
            str = "时间：2015-6-17";
        }
        return str;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the registrations from onResume, so search results arriving while paused do not
        // reach the page.
        SearchResolver.getInstance().unRegSearchModel(this);
        RouteResultManager.getInstance().deleteObserver(this);

        // Leaving the page starts a background sync for each kind that was renamed or deleted
        // since the last one.
        if (GlobalConfig.getInstance().shouldAutoSyncPoi()) {
            FavoriteSyncHelper.getInstance().autoSyncIfAllowed(FavoriteSyncHelper.FavoriteType.POI);
        }
        if (GlobalConfig.getInstance().shouldAutoSyncRoute()) {
            FavoriteSyncHelper.getInstance().autoSyncIfAllowed(FavoriteSyncHelper.FavoriteType.ROUTE);
        }

        BMEventBus.getInstance().unregist(this);
    }

    /**
     * Syncs only the active kind and only when logged in with a network; the flag is cleared after
     * the request so the same change does not start a second sync.
     */
    private void autoSyncIfNeeded() {
        if (AccountManager2.getInstance().isLogin() && NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
            if (favType == TYPE_POI && GlobalConfig.getInstance().shouldAutoSyncPoi()) {
                FavoriteSyncHelper.getInstance().autoSyncIfAllowed(FavoriteSyncHelper.FavoriteType.POI);
                GlobalConfig.getInstance().setAutoSyncPoi(false);
            } else if (favType == TYPE_ROUTE && GlobalConfig.getInstance().shouldAutoSyncRoute()) {
                FavoriteSyncHelper.getInstance().autoSyncIfAllowed(FavoriteSyncHelper.FavoriteType.ROUTE);
                GlobalConfig.getInstance().setAutoSyncRoute(false);
            }
        }
    }

    /**
     * rootView is reused by onCreateView, and a view still attached to an old parent cannot be
     * added to a new one, so it is detached here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }

    /**
     * Dismisses every dialog this page may still show so none outlives the activity window.
     */
    @Override
    public void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (renameDialog != null) {
            renameDialog.dismiss();
            renameDialog = null;
        }

        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // While the bottom bar is visible, back only leaves edit mode and is consumed.
        if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
            ControlLogStatistics.getInstance().addLog("favorite_edit_back");
            setEditMode(false);
            return true;
        }
        // During a sync, back closes the progress dialog and then leaves the page as usual.
        if (isSyncing()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            return super.onBackPressed();
        }

        return super.onBackPressed();
    }

    /**
     * Outside edit mode a tap opens the entry's detail; in edit mode it toggles the row's check
     * state in the holder, the FavItem and the adapter's checkedMap. A tap on the footer row has
     * no holder tag and is ignored, and its position is past the page list, so the detail lookups
     * return early.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!editMode) {
                selectedIndex = position;
                openFavItemDetail();
            } else {
                ViewHolder holder = (ViewHolder) view.getTag();
                if (holder == null) {
                    return;
                }
                holder.checked = !holder.checked;
                FavItem favItem = (FavItem) adapter.getItem(position);
                favItem.checked = holder.checked;
                adapter.updateCheckState(position, holder);
            }
        }
    };

    /**
     * Dispatches on the active kind; any other favType does nothing.
     */
    private void openFavItemDetail() {
        if (favType == TYPE_POI) {
            openPoiDetail();
        } else if (favType == TYPE_ROUTE) {
            openRouteDetail();
        }
    }

    /**
     * Synchronized with the loaders so the page list does not change during the lookup; it returns
     * when selectedIndex is past the list, otherwise it fetches the stored record by key and
     * searches for its detail.
     */
    private synchronized void openPoiDetail() {
        ControlLogStatistics.getInstance().addArg("listitem_index", selectedIndex);
        ControlLogStatistics.getInstance().addLog("FavoritePG.poilistCell");
        ControlLogStatistics.getInstance().addLog("FavoritePG.favPoiCell");

        if (poiItems == null || selectedIndex >= poiItems.size()) {
            return;
        }
        String key = poiItems.get(selectedIndex).key;
        FavSyncPoi syncPoiInfo = poiStore.getFavPoiInfo(key);
        searchPoiDetail(syncPoiInfo);
    }

    /**
     * Opens the detail page from the detail data saved with the favorite, without a search; a
     * place without an id but with an address has that address added to search history.
     */
    private void showCachedPoi(FavSyncPoi syncPoiInfo) {
        if (syncPoiInfo != null && syncPoiInfo.hasPoiJsonData()) {
            String jsonData = syncPoiInfo.poiJsonData;
            FavPoiInfo poiInfo = FavPoiInfoUtils.parseJsonToFavPoiInfo(jsonData);
            if (TextUtils.isEmpty(syncPoiInfo.poiId) && !TextUtils.isEmpty(syncPoiInfo.content)) {
                SearchHistoryRecorder.getInstance().saveSearchHistory(syncPoiInfo.content, "", "");
            }
            navigateToPoiDetail(poiInfo, syncPoiInfo.cid, syncPoiInfo);
        }
    }

    /**
     * The id and point come from the list row and overwrite the stored record's; without a point
     * nothing opens. Offline with saved data, the cached detail is shown. Otherwise a loading
     * dialog is shown and one of four branches runs: invalid places open the invalid-place page, a
     * type-10 place with a real id starts a detail search, an empty id at (0, 0) only shows a
     * toast, and everything else starts a reverse geocode.
     */
    private void searchPoiDetail(final FavSyncPoi syncPoiInfo) {
        if (!searchIdle) {
            return;
        }
        searchIdle = false;
        if (syncPoiInfo == null) {
            searchIdle = true;
            return;
        }
        syncPoiInfo.poiId = poiItems.get(selectedIndex).poiId;
        syncPoiInfo.pt = poiItems.get(selectedIndex).point;

        if (syncPoiInfo.pt == null) {
            searchIdle = true;
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext()) && syncPoiInfo.hasPoiJsonData()) {
            showCachedPoi(syncPoiInfo);
            searchIdle = true;
            return;
        }

        if (context != null && !getActivity().isFinishing()) {
            LoadingDialogHelper.showProgress(context, null, "正在搜索您所需的信息...", 0);
        }
        // Invalid places are shown from stored name, address and coordinates alone, so the loading
        // dialog is closed right after navigating.
        if (!syncPoiInfo.isValidPoi()) {
            Bundle args = new Bundle();
            args.putString("poi_name", syncPoiInfo.poiName);
            args.putString("poi_addr", syncPoiInfo.content);
            args.putInt("poi_x", syncPoiInfo.pt.getIntX());
            args.putInt("poi_y", syncPoiInfo.pt.getIntY());
            args.putBoolean("is_from_detailpage", false);
            TaskManagerFactory.getTaskManager().navigateTo(context, FavInValidPoiDetailPage.class.getName(), args);
            LoadingDialogHelper.dismissProgress();
        } else if (syncPoiInfo.poiType == 10 && syncPoiInfo.poiId != null && !("").equals(syncPoiInfo.poiId) && !("null").equals(syncPoiInfo.poiId)) {
            LogUtil2.d("Consuela", "here ::: uid ::" + syncPoiInfo.poiId);
            Bundle bundle = new Bundle();
            bundle.putString("x", Integer.toString(syncPoiInfo.pt.getIntX()));
            bundle.putString("y", Integer.toString(syncPoiInfo.pt.getIntY()));
            searchCallback = new SearchCallback();
            SearchControl.searchRequest(new PoiDetailSearchWrapper(syncPoiInfo.poiId, bundle), searchCallback);
        } else if (("").equals(syncPoiInfo.poiId) && syncPoiInfo.pt.getIntX() == 0 && syncPoiInfo.pt.getIntY() == 0) {
            LoadingDialogHelper.showToastIfForeground(context, "此点收藏已经废弃");
            LoadingDialogHelper.dismissProgress();
        } else {
            Bundle extParams = new Bundle();
            extParams.putInt("bt", 4);
            searchCallback = new SearchCallback();
            SearchControl.searchRequest(new ReverseGeocodeSearchWrapper(syncPoiInfo.pt, extParams), searchCallback);
        }
        // Reset as soon as the request is issued, without waiting for its result.
        searchIdle = true;
    }

    /**
     * Copies only non-empty or non-zero optional fields from the parsed info, so the detail page
     * finds those keys absent rather than blank; the fixed fields and favorite flags are always
     * set.
     */
    private void navigateToPoiDetail(FavPoiInfo poiInfo, String key, FavSyncPoi syncPoiInfo) {
        Bundle bundle = new Bundle();
        if (poiInfo.placeName != null && !poiInfo.placeName.equals("")) {
            bundle.putString("place_name", poiInfo.placeName);
        }
        if (poiInfo.placeRate != null && !poiInfo.placeRate.equals("")) {
            bundle.putString("place_rate", poiInfo.placeRate);
        }
        if (poiInfo.placePrice != null && !poiInfo.placePrice.equals("")) {
            bundle.putString("price", poiInfo.placePrice);
        }
        if (poiInfo.resultType != 0) {
            bundle.putInt("search_type", poiInfo.resultType);
        }
        if (poiInfo.tel != null && !poiInfo.tel.equals("")) {
            bundle.putString("tel", poiInfo.tel);
        }
        if (poiInfo.commentNum != 0) {
            bundle.putInt("CommentNum", poiInfo.commentNum);
        }
        if (poiInfo.imageUrl != null && !poiInfo.imageUrl.equals("")) {
            bundle.putString("ImageUrl", poiInfo.imageUrl);
        }
        if (LocationManager.getInstance().isLocationValid()) {
            // Current location coordinates are truncated to int before being passed on.
            bundle.putInt("loc_x", (int) LocationManager.getInstance().getCurLocation(null).longitude);
            bundle.putInt("loc_y", (int) LocationManager.getInstance().getCurLocation(null).latitude);
        }
        if (poiInfo.jsonResult != null && !poiInfo.jsonResult.equals("")) {
            bundle.putString("JsonData", poiInfo.jsonResult);
        }
        bundle.putInt("city_id", syncPoiInfo.cityid);
        bundle.putString("poi_addr", syncPoiInfo.content);
        bundle.putString("poi_name", syncPoiInfo.poiName);
        bundle.putInt("poi_x", syncPoiInfo.pt.getIntX());
        bundle.putInt("poi_y", syncPoiInfo.pt.getIntY());
        bundle.putString("uid", syncPoiInfo.poiId);
        bundle.putInt("poi_type", syncPoiInfo.poiType);
        bundle.putString("FavKey", key);
        bundle.putString("fav_poi_name", syncPoiInfo.poiName);
        bundle.putInt("fromfav", 1);
        bundle.putInt("havafav", 1);
        bundle.putInt("fromfavlist", 1);
        bundle.putString("floor_id", syncPoiInfo.floorId);
        bundle.putString("building_id", syncPoiInfo.buildingId);
        bundle.putString("poidmpstatus", "panel");

        TaskManagerFactory.getTaskManager().navigateTo(context, PoiDetailMapPage.class.getName(), bundle);
    }

    /**
     * Synchronized like openPoiDetail; it returns when selectedIndex is past the route list,
     * otherwise it opens the route by its store key.
     */
    private synchronized void openRouteDetail() {
        ControlLogStatistics.getInstance().addArg("listitem_index", selectedIndex);
        ControlLogStatistics.getInstance().addLog("FavoritePG.routeListCell");
        ControlLogStatistics.getInstance().addLog("FavoritePG.favRouteCell");
        if (routeItems == null || selectedIndex >= routeItems.size()) {
            return;
        }
        String key = routeItems.get(selectedIndex).key;
        openRouteByKey(key);
    }

    /**
     * First tries to show the route from its cached data; only when that returns false does a
     * valid route open the route page, and an invalid one shows a toast. A key without a stored
     * record does nothing.
     */
    private void openRouteByKey(String key) {
        FavSyncRoute syncRoute = routeStore.getFavRouteInfo(key);
        if (syncRoute != null) {
            boolean flag = RouteSearchUtils2.showCachedRoute(getActivity(), mapLevel, syncRoute);
            if (!flag) {
                if (syncRoute.isValidRoute()) {
                    navigateToRoute(syncRoute);
                } else {
                    MToast.show(AppContextHolder.getContext(), com.baidu.BaiduMap.R.string.my_collect_route_invalid);
                }
            }
        }
    }

    /**
     * Builds the route search parameters from the stored start and end nodes and opens the route
     * page for the matching travel mode.
     */
    private void navigateToRoute(FavSyncRoute syncRoute) {

        CommonSearchParam param = new CommonSearchParam();
        param.mMapLevel = 12;
        param.mStartNode.mFrom = "Favorite";
        param.mStartNode.keyword = syncRoute.startNode.name;
        param.mStartNode.pt = new Point(syncRoute.startNode.pt.getIntX(), syncRoute.startNode.pt.getIntY());
        param.mStartNode.uid = syncRoute.startNode.uId;
        param.mStartNode.type = syncRoute.startNode.type;
        // A node type of 0 is resolved from its point: both coordinates non-zero gives 1,
        // otherwise 2, so (0, 5) becomes 2; other types are kept as stored.
        if (param.mStartNode.type == 0) {
            if (param.mStartNode.pt.getIntX() != 0 && param.mStartNode.pt.getIntY() != 0) {
                param.mStartNode.type = 1;
            } else {
                param.mStartNode.type = 2;
            }
        }
        param.mStartNode.cityId = syncRoute.startNode.cityId;
        param.mStartNode.buildingId = syncRoute.startNode.buildingId;
        param.mStartNode.floorId = syncRoute.startNode.floor;

        param.mEndNode.mFrom = "Favorite";
        param.mEndNode.keyword = syncRoute.endNode.name;
        param.mEndNode.pt = new Point(syncRoute.endNode.pt.getIntX(), syncRoute.endNode.pt.getIntY());
        param.mEndNode.uid = syncRoute.endNode.uId;
        param.mEndNode.type = syncRoute.endNode.type;
        if (param.mEndNode.type == 0) {
            if (param.mEndNode.pt.getIntX() != 0 && param.mEndNode.pt.getIntY() != 0) {
                param.mEndNode.type = 1;
            } else {
                param.mEndNode.type = 2;
            }
        }
        param.mEndNode.cityId = syncRoute.endNode.cityId;
        param.mEndNode.floorId = syncRoute.endNode.floor;

        int routeType;
        // Stored path types 0 and 5 open route type 0, types 1, 6 and 7 open type 1, 2 and 3 open
        // their own number, and anything else opens type 0.
        switch (syncRoute.pathType) {
        case 0:
        case 5:
            routeType = 0;
            break;
        case 1:
        case 6:
        case 7:
            routeType = 1;
            break;
        case 2:
            routeType = 2;
            break;
        case 3:
            routeType = 3;
            break;
        default:
            routeType = 0;
            break;
        }
        // The parameters are stored on the controller before the route page is opened.
        RouteSearchController.getInstance().setRouteSearchParam(param);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_clear_stack", false);
        bundle.putInt("entryType", 29);
        RouteNewNaviController.getInstance().gotoRoutePage(AppContextHolder.getContext(), routeType, true, bundle);
    }

    /**
     * Rebuilds the start and end nodes into the page fields, with node type 0 resolved as in
     * navigateToRoute, shows a loading dialog and requests a route by the stored path type; the
     * result arrives through SearchCallback or update, which read these node fields.
     */
    private void searchRoute(FavSyncRoute syncRoute) {
        searchCallback = new SearchCallback();
        startNode = new RouteSearchNode();
        startNode.keyword = syncRoute.startNode.name;
        startNode.pt = new Point(syncRoute.startNode.pt.getIntX(), syncRoute.startNode.pt.getIntY());
        startNode.uid = syncRoute.startNode.uId;
        startNode.type = syncRoute.startNode.type;
        if (startNode.type == 0) {
            if (startNode.pt.getIntX() != 0 && startNode.pt.getIntY() != 0) {
                startNode.type = 1;
            } else {
                startNode.type = 2;
            }
        }
        endNode = new RouteSearchNode();
        endNode.keyword = syncRoute.endNode.name;
        endNode.pt = new Point(syncRoute.endNode.pt.getIntX(), syncRoute.endNode.pt.getIntY());
        endNode.uid = syncRoute.endNode.uId;
        endNode.type = syncRoute.endNode.type;
        if (endNode.type == 0) {
            if (endNode.pt.getIntX() != 0 && endNode.pt.getIntY() != 0) {
                endNode.type = 1;
            } else {
                endNode.type = 2;
            }
        }

        if (context != null && !getActivity().isFinishing()) {
            LoadingDialogHelper.setSourceType(syncRoute.pathType);
            LoadingDialogHelper.showProgress(context, null, "正在搜索您所需的信息...", 0);
        }
        switch (syncRoute.pathType) {
        case 0:
        case 5: {
            // With default route settings on, path types 0 and 5 plan a car route through the
            // navigation planner with the saved preference.
            if (RouteSettings.getInstance().isDefaultEnabled()) {
                HashMap<String, Object> param = new HashMap<>();
                if (LocationManager.getInstance().isLocationValid()) {
                    param.put("loc", "(" + (int) LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).longitude + ","
                            + (int) LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).latitude + ")");
                }
                syncRoute.userPrefer = CarRouteUtil.getRoutePreference(syncRoute);
                RouteNode routeStartNode = NavMapAdapter.getInstance().getRouteNode(
                        startNode.pt == null ? null : NavMapAdapter.getInstance().getGeoPoint(startNode.pt, false), startNode.keyword, startNode.uid);
                routeStartNode.mCityID = syncRoute.startNode.cityId;
                routeStartNode.mFromType = 1;
                RouteNode routeEndNode = NavMapAdapter.getInstance().getRouteNode(
                        endNode.pt == null ? null : NavMapAdapter.getInstance().getGeoPoint(endNode.pt, false), endNode.keyword, endNode.uid);
                routeEndNode.mCityID = syncRoute.endNode.cityId;
                routeEndNode.mFromType = 1;
                int prefer = CarRouteUtil.toPlanPreference(CarRouteUtil.getSavedPreference());
                // Bit 0x20 of the route strategy is mirrored into carPlateFlag and the preference,
                // e.g. a strategy of 0x21 gives 0x21 & 0x20 != 0, so 0x20 is OR-ed into prefer.
                com.baidu.baidumaps.route.result.RouteSearchManager.getInstance().carPlateFlag = (RouteSettings.getInstance().getRouteStrategy() & 0x20) != 0;
                if (com.baidu.baidumaps.route.result.RouteSearchManager.getInstance().carPlateFlag) {
                    prefer |= 0x20;
                }
                // The entry value is set only for the duration of planCarRoute and reset to -1
                // right after, so later plans do not inherit it.
                BNRoutePlaner.getInstance().mEntryCache = 29;
                if (!com.baidu.baidumaps.route.result.RouteSearchManager.getInstance().planCarRoute(routeStartNode, routeEndNode, null, prefer, null, 29)) {
                    LoadingDialogHelper.showToastIfForeground(context, "搜索失败!");
                }
                BNRoutePlaner.getInstance().mEntryCache = -1;
            } else {
                // Otherwise the car route is requested through the search wrapper with the route
                // preference in the parameter map.
                int routeType = 1;
                HashMap<String, Object> param = new HashMap<>();
                if (LocationManager.getInstance().isLocationValid()) {
                    param.put("loc", "(" + (int) LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).longitude + ","
                            + (int) LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).latitude + ")");
                }
                syncRoute.userPrefer = CarRouteUtil.getRoutePreference(syncRoute);
                param.put("prefer", syncRoute.userPrefer);
                RouteSearchManager.getInstance().requestRoute(
                        new RoutePlanByCarSearchWrapper(startNode, null, endNode, String.valueOf(syncRoute.cityId), String.valueOf(syncRoute.startNode.cityId),
                                String.valueOf(syncRoute.endNode.cityId), null, mapLevel, 0, routeType, param), searchCallback);
            }
            break;
        }
        case 1:
        case 6:
        case 7: {
            String startCityID;
            // Path types 1, 6 and 7 request a bus route; a missing node or a city id of 0 is
            // passed as an empty city string.
            if (syncRoute.startNode == null || syncRoute.startNode.cityId == 0) {
                startCityID = "";
            } else {
                startCityID = String.valueOf(syncRoute.startNode.cityId);
            }
            String endCityID = (syncRoute.endNode == null || syncRoute.endNode.cityId == 0) ? "" : String.valueOf(syncRoute.endNode.cityId);

            // The stored plan kind is converted into the bus strategy for the request.
            RoutePlanByBusStrategy sy = BusStrategyResolver.fromNativeValue(syncRoute.planKind);
            HashMap<String, Object> param = new HashMap<>();
            if (LocationManager.getInstance().isLocationValid()) {
                Point myLoc = RouteSearchUtils2.getCurrentLocationPoint();
                param.put("loc", "(" + myLoc.getIntX() + "," + myLoc.getIntY() + ")");
            }
            RouteSearchManager.getInstance().requestRoute(
                    new RoutePlanByBusSearchWrapper(startNode, endNode, String.valueOf(syncRoute.cityId), startCityID, endCityID, null, mapLevel, sy,
                            10, 3, "", param), searchCallback);
            break;
        }
        case 2: {
            HashMap<String, Object> param = new HashMap<>();
            if (LocationManager.getInstance().isLocationValid()) {
                param.put("loc", "(" + (int) LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).longitude + ","
                        + (int) LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).latitude + ")");
            }
            // Path type 2 requests a walking route and also passes each node's floor and building.
            startNode.floorId = syncRoute.startNode.floor;
            startNode.buildingId = syncRoute.startNode.buildingId;
            endNode.floorId = syncRoute.endNode.floor;
            endNode.buildingId = syncRoute.endNode.buildingId;
            RouteSearchManager.getInstance().requestRoute(
                    new RoutePlanByFootSearchWrapper(startNode, endNode, null, String.valueOf(syncRoute.cityId), String.valueOf(syncRoute.startNode.cityId),
                            String.valueOf(syncRoute.endNode.cityId), null, mapLevel, param), searchCallback);
            break;
        }
        // Path type 3 requests a cycling route with the same city ids; unknown path types request
        // nothing, and the loading dialog stays open.
        case 3: {
            HashMap<String, Object> bikeParam = new HashMap<>();
            if (LocationManager.getInstance().isLocationValid()) {
                bikeParam.put("loc", "(" + (int) LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).longitude + ","
                        + (int) LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).latitude + ")");
            }
            RouteSearchManager.getInstance().requestRoute(
                    new RoutePlanByBikeSearchWrapper(startNode, endNode, null, String.valueOf(syncRoute.cityId), String.valueOf(syncRoute.startNode.cityId),
                            String.valueOf(syncRoute.endNode.cityId), null, mapLevel, bikeParam), searchCallback);
            break;
        }
        default:
            break;
        }
    }

    /**
     * Stores the route JSON for its mode and hands it to the result manager, then opens the result
     * scene; path types 0 and 5 use result type 18 (car), 3 uses 25 (bike), and all others 9
     * (walk), the same numbers update switches on.
     */
    private void showRouteResult(String str, FavSyncRoute syncRoute) {
        int type = 0;
        int vehicle = 0;
        if (syncRoute.pathType != 5 && syncRoute.pathType != 0) {
            if (syncRoute.pathType == 3) {
                com.baidu.baidumaps.route.result.RouteSearchManager.getInstance().bikeJson = str;
                type = 25;
                vehicle = 3;
            } else {
                com.baidu.baidumaps.route.result.RouteSearchManager.getInstance().walkJson = str;
                type = 9;
                vehicle = 2;
            }
        } else {
            type = 18;
            vehicle = 0;
            com.baidu.baidumaps.route.result.RouteSearchManager.getInstance().carJson = str;
        }

        com.baidu.baidumaps.route.result.RouteSearchManager.getInstance().handleSearchResult(str, type, false, new CommonSearchParam());

        Context context = getActivity();
        Bundle bundle = new Bundle();

        // The route search parameters are rebuilt from the stored nodes so the result page sees
        // the saved start and end rather than the last search.
        CommonSearchParam param = new CommonSearchParam();
        param.mStartNode.type = syncRoute.startNode.type;
        param.mStartNode.keyword = syncRoute.startNode.name;
        param.mStartNode.uid = syncRoute.startNode.uId;
        param.mStartNode.pt.setIntX(syncRoute.startNode.pt.getIntX());
        param.mStartNode.pt.setIntY(syncRoute.startNode.pt.getIntY());
        param.mStartNode.cityId = syncRoute.startNode.cityId;
        param.mEndNode.type = syncRoute.endNode.type;
        param.mEndNode.keyword = syncRoute.endNode.name;
        param.mEndNode.uid = syncRoute.endNode.uId;
        param.mEndNode.pt.setIntX(syncRoute.endNode.pt.getIntX());
        param.mEndNode.pt.setIntY(syncRoute.endNode.pt.getIntY());
        param.mEndNode.cityId = syncRoute.endNode.cityId;
        param.mMapLevel = mapLevel;
        param.mCurrentCityId = syncRoute.cityId;
        syncRoute.userPrefer = CarRouteUtil.getRoutePreference(syncRoute);
        RouteSearchController.getInstance().setRouteSearchParam(param);
        bundle.putInt("result_type", type);
        bundle.putBoolean("is_from_favorite_page", true);
        bundle.putBoolean("hasRouteResult", true);
        String target = RouteNewNaviController.getRouteTargetByType(vehicle, true);
        TaskManagerFactory.getTaskManager().navigateToScene(context, target, bundle);
    }

    /**
     * Asks the user to log in again; confirming opens the login screen and cancelling shows the
     * login guide with the title actions hidden. The dialog is kept in deleteDialog so onDestroy
     * dismisses it.
     */
    public void showLoginExpiredDialog() {
        DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int whichButton) {
                startLogin(true);
            }
        };
        DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int whichButton) {
                rootView.findViewById(com.baidu.BaiduMap.R.id.ugc_login_guide).setVisibility(View.VISIBLE);
                rootView.findViewById(com.baidu.BaiduMap.R.id.ugc_title_right_layout).setVisibility(View.GONE);
            }
        };
        deleteDialog = new BMAlertDialog.Builder(getActivity()).setTitle("提示").setMessage(com.baidu.BaiduMap.R.string.autologin_expired_tip).setPositiveButton("确认", okButtonListener)
                .setNegativeButton("取消", cancelButtonListener).create();

        deleteDialog.show();
    }

    @Override
    public String getPageLogTag() {
        return "FavoritePG";
    }

    /**
     * Handles results delivered through SearchCallback; the loading dialog closes first, the
     * switch uses the raw message type while lookups use the result key from typeToResultKey.
     */
    public synchronized void onSearchResult(int msgType) {
        LoadingDialogHelper.dismissProgress();
        int type = SearchControl.typeToResultKey(msgType);
        switch (msgType) {
        // -1 reports an error whose code is read from SearchResolver.
        case -1: {
            int iError = SearchResolver.getInstance().getSearchResultError();
            handleSearchError(iError);
            break;
        }
        case 6:
            handlePoiDetailResult(type);
            break;
        case 14:
        // Types 14 and 48 load the cached route result and save it into the selected stored route
        // before opening it.
        case 48: {
            ResultDataCache.getInstance().loadResult(type);
            if (routeItems == null || routeItems.isEmpty() || selectedIndex > routeItems.size()) {
                return;
            }
            String key = routeItems.get(selectedIndex).key;
            FavSyncRoute syncRoute = routeStore.getFavRouteInfo(key);
            if (syncRoute != null) {
                // The node types resolved by searchRoute are written back before saving, then the
                // node fields are cleared.
                syncRoute.startNode.type = startNode.type;
                syncRoute.endNode.type = endNode.type;

                // For result key 10 the cached bus result is encoded into JSON under pb_fav; an
                // encoding failure only marks the route as having no data.
                if (type == 10) {
                    try {
                        Bus b = ResultDataCache.getInstance().busResult;
                        JSONObject o = new JSONObject();
                        o.put("pb_fav", ByteEncoder.encode(b.toByteArray()));
                        syncRoute.bHaveData = true;
                        syncRoute.routeJsonData = o.toString();
                    } catch (Exception e) {
                        syncRoute.bHaveData = false;
                    }
                }
                // A busType of 0 is replaced with 1 for result key 10 and 2 otherwise; a non-zero
                // value is kept.
                if (syncRoute.busType == 0) {
                    syncRoute.busType = (type == 10) ? 1 : 2;
                }
                // The route page opens only when the store accepts the update; otherwise an error
                // toast is shown.
                boolean isUpdate = routeStore.updateDetailFavRouteInfo(key, syncRoute);
                startNode = null;
                endNode = null;
                if (isUpdate) {
                    RouteSearchUtils2.navigateFromFav(type, syncRoute);
                } else {
                    LoadingDialogHelper.showToastIfForeground(getActivity(), "保存数据有错误");
                }
            }
            break;
        }
        case 20:
        case 31:
        case 926: {
            // Types 20, 31 and 926 return the route as a JSON string, which is saved into the
            // stored route and shown through showRouteResult.
            String str = (String) SearchResolver.getInstance().querySearchResult(type, 0);
            if (routeItems == null || routeItems.isEmpty() || selectedIndex > routeItems.size()) {
                return;
            }
            String key = routeItems.get(selectedIndex).key;
            FavSyncRoute syncRoute = routeStore.getFavRouteInfo(key);
            if (syncRoute == null || syncRoute.startNode == null || syncRoute.endNode == null) {
                return;
            }

            syncRoute.routeJsonData = str;
            // The node fields are checked because an earlier result may already have set them to
            // null.
            if (syncRoute.startNode != null && startNode != null) {
                syncRoute.startNode.type = startNode.type;
            }
            if (syncRoute.endNode != null && endNode != null) {
                syncRoute.endNode.type = endNode.type;
            }

            boolean isUpdate = routeStore.updateDetailFavRouteInfo(key, syncRoute);
            startNode = null;
            endNode = null;
            if (isUpdate) {
                showRouteResult(str, syncRoute);
            } else {
                LoadingDialogHelper.showToastIfForeground(getActivity(), "保存数据有错误");
            }
            break;
        }
        case 932: {
            // Type 932 is a reverse geocode result for the selected place: its encoded data
            // becomes the saved detail with result type 932, an empty address is filled from the
            // result and recorded in search history, and the detail page opens once the store
            // accepts the update.
            AddrResult addrResult = (AddrResult) SearchResolver.getInstance().querySearchResult(type, 1);
            if (poiItems == null || poiItems.isEmpty() || selectedIndex > poiItems.size()) {
                return;
            }

            String key = poiItems.get(selectedIndex).key;
            FavSyncPoi syncPoiInfo = poiStore.getFavPoiInfo(key);

            if (syncPoiInfo != null) {
                FavPoiInfo poiInfo = new FavPoiInfo();
                poiInfo.resultType = 932;
                ResultCache.Item item = SearchResolver.getInstance().querySearchResultCache(type);
                if (item != null) {
                    ReverseGeocoding reverseGeocoding = (ReverseGeocoding) item.messageLite;
                    poiInfo.jsonResult = ByteEncoder.encode(reverseGeocoding.toByteArray());
                }
                syncPoiInfo.poiJsonData = FavPoiInfoUtils.buildFavPoiInfoToJson(poiInfo);
                if (syncPoiInfo.content == null || "".equals(syncPoiInfo.content)) {
                    syncPoiInfo.content = addrResult.address;
                }
                if (!TextUtils.isEmpty(syncPoiInfo.content)) {
                    SearchHistoryRecorder.getInstance().saveSearchHistory(syncPoiInfo.content, "", "");
                }
                boolean isUpdate = poiStore.updateDetailFavPoiInfo(key, syncPoiInfo);

                if (isUpdate) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("city_id", syncPoiInfo.cityid);
                    bundle.putString("poi_addr", syncPoiInfo.content);
                    bundle.putString("uid", syncPoiInfo.poiId);
                    bundle.putString("poi_name", syncPoiInfo.poiName);
                    bundle.putInt("poi_type", syncPoiInfo.poiType);
                    bundle.putInt("poi_x", syncPoiInfo.pt.getIntX());
                    bundle.putInt("poi_y", syncPoiInfo.pt.getIntY());
                    bundle.putString("JsonData", poiInfo.jsonResult);
                    bundle.putInt("search_type", poiInfo.resultType);
                    if (LocationManager.getInstance().isLocationValid()) {
                        bundle.putInt("loc_x", (int) LocationManager.getInstance().getCurLocation(null).longitude);
                        bundle.putInt("loc_y", (int) LocationManager.getInstance().getCurLocation(null).latitude);
                    }
                    bundle.putString("FavKey", key);
                    bundle.putString("fav_poi_name", syncPoiInfo.poiName);
                    bundle.putInt("fromfav", 1);
                    bundle.putInt("havafav", 1);
                    bundle.putInt("fromfavlist", 1);
                    Context context = getActivity();
                    TaskManagerFactory.getTaskManager().navigateTo(context, PoiDetailMapPage.class.getName(), bundle);

                }
            }

            break;
        }
        default:
            break;
        }
    }

    /**
     * Reacts to sync status codes: -1 and 5 are failures, 1 closes the dialog, 2 reloads the list
     * and reports completion, 3 means the collection is full and 4 asks for a new login. Toasts
     * are skipped for automatic syncs; status 5 leaves the progress dialog open.
     */
    private void onEventMainThread(FavSyncStatusEvent message) {

        int code = message.status;
        boolean auto = message.isAuto;
        int errorCode = message.errorCode;
        switch (code) {
        case -1:
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            if (!auto) {
                LoadingDialogHelper.showToastIfForeground(context, "同步失败");
            }
            break;
        case 1:
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            break;
        case 2:
            // A finished sync reloads the active kind's page before redrawing, since the store may
            // now hold different entries.
            loadFavDataFromEngine();
            refreshListView();
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            if (!auto) {
                LoadingDialogHelper.showToastIfForeground(context, "同步完成");
            }
            LogUtil2.d("Consuela", "favorite page display");
            break;
        case 3:
            if (!auto) {
                LoadingDialogHelper.showToastIfForeground(getActivity(), "收藏夹已满");
            }
            break;
        case 4:
            showLoginExpiredDialog();
            break;
        case 5:
            if (!auto) {
                LoadingDialogHelper.showToastIfForeground(context, "同步失败");
            }
            break;
        default:
            break;
        }
    }

    /**
     * Copies the active kind's page into the adapter's list and redraws, then updates paging, the
     * edit button, the empty-state text and the tab colors; it touches views, so it must run on
     * the main thread.
     */
    private void refreshListView() {
        LogUtil2.d("Consuela", "refreshFavListView");
        if (favType == TYPE_POI) {
            displayItems.clear();
            displayItems.addAll(poiItems);
        } else {
            displayItems.clear();
            displayItems.addAll(routeItems);
        }
        adapter.notifyDataSetChanged();
        updatePaging();

        // The edit button works only when the page has rows; an empty page shows the pressed icon
        // and ignores clicks.
        if (displayItems != null && displayItems.size() > 0) {
            editButton.setBackgroundResource(com.baidu.BaiduMap.R.drawable.ugc_title_edit_selector);
            editButton.setClickable(true);
        } else {
            editButton.setBackgroundResource(com.baidu.BaiduMap.R.drawable.ugc_icon_edit_pressed);
            editButton.setClickable(false);
        }

        // With no rows the content area is hidden and the empty hint matching the active kind is
        // shown instead.
        if (displayItems != null && displayItems.size() >= 1) {
            contentView.setVisibility(View.VISIBLE);
        } else {
            if (favType == TYPE_POI) {
                emptyHintText.setText(com.baidu.BaiduMap.R.string.fav_empty_hint_for_pos_loginned);
            } else if (favType == TYPE_ROUTE) {
                emptyHintText.setText(com.baidu.BaiduMap.R.string.fav_empty_hint_for_way_loginned);
            }
            contentView.setVisibility(View.GONE);
        }
        if (displayItems != null && displayItems.size() > 0) {
            listView.setSelection(0);
        }

        updateTypeTabs(favType);
    }

    /**
     * Builds saved detail data for the selected place from the cached detail result: the stored
     * record gets the row's id, key, name and point, place fields come from the converted detail,
     * and the whole encoded result is kept as jsonResult with result type 6.
     */
    private void handlePoiDetailResult(int type) {
        ResultCache.Item item = SearchResolver.getInstance().querySearchResultCache(type);
        Inf inf = null;
        if (item != null) {
            inf = (Inf) item.messageLite;
        }

        if (poiItems == null || poiItems.isEmpty() || selectedIndex > poiItems.size()) {
            return;
        }
        FavItem favItem = poiItems.get(selectedIndex);
        String key = favItem.key;
        FavSyncPoi syncPoiInfo = poiStore.getFavPoiInfo(key);
        if (syncPoiInfo != null) {
            syncPoiInfo.poiId = favItem.poiId;
            syncPoiInfo.cid = favItem.key;
            syncPoiInfo.poiName = favItem.name;
            syncPoiInfo.pt = favItem.point;
            FavPoiInfo poiInfo = new FavPoiInfo();
            PoiDetailInfo poiDetail = null;
            if (inf != null) {
                poiDetail = PoiPBConverter.convertPoiDetailInfo(0, inf);
            }

            if (poiDetail != null && poiDetail.getDeepDetail() != null) {
                HashMap<String, Object> placeParams = poiDetail.getDeepDetail().placeParam;
                // Place fields are read only when src_name is present and the detail type is 0;
                // comment_num must be a decimal integer string, and an empty value is skipped.
                if (placeParams != null && placeParams.containsKey("src_name") && poiDetail.type == 0) {
                    poiInfo.placeName = (String) placeParams.get("src_name");
                    if (placeParams.containsKey("overall_rating")) {
                        poiInfo.placeRate = (String) placeParams.get("overall_rating");
                    }
                    if (placeParams.containsKey("price")) {
                        poiInfo.placePrice = (String) placeParams.get("price");
                    }
                    if (placeParams.containsKey("comment_num") && !placeParams.get("comment_num").equals("")) {
                        poiInfo.commentNum = Integer.valueOf((String) placeParams.get("comment_num"));
                    }
                    if (placeParams.containsKey("image")) {
                        poiInfo.imageUrl = (String) placeParams.get("image");
                    }
                }

                // The stored address is kept when present and only filled from the detail result
                // when empty.
                if (syncPoiInfo.content == null || "".equals(syncPoiInfo.content)) {
                    syncPoiInfo.content = poiDetail.addr;
                }
            }
            poiInfo.resultType = 6;
            if (inf != null) {
                poiInfo.jsonResult = ByteEncoder.encode(inf.toByteArray());
            }
            syncPoiInfo.poiJsonData = FavPoiInfoUtils.buildFavPoiInfoToJson(poiInfo);
            boolean isUpdate = poiStore.updateDetailFavPoiInfo(key, syncPoiInfo);
            // The detail page opens only after the store accepts the updated record.
            if (isUpdate) {
                navigateToPoiDetail(poiInfo, key, syncPoiInfo);
            }
        }
    }

    /**
     * Maps search error codes to toasts; 1060 shows nothing. For unknown codes offline shows the
     * network toast; online falls back to the saved detail of the selected place, and any
     * exception in that lookup shows the generic error toast.
     */
    private void handleSearchError(int iError) {
        switch (iError) {
        case 1:
            LoadingDialogHelper.showToastIfForeground(getActivity(), "用户请求取消");
            break;
        case 8:
            LoadingDialogHelper.showToastIfForeground(getActivity(), "网络暂时无法连接，请稍后重试");
            break;
        case 11:
            LoadingDialogHelper.showToastIfForeground(getActivity(), "未找到相关结果");
            break;
        case 600:
        case 501:
        case 503:
        case 504:
        case 403:
            LoadingDialogHelper.showToastIfForeground(getActivity(), "搜索出错");
            break;
        case 404:
            LoadingDialogHelper.showToastIfForeground(getActivity(), "服务异常,请稍后重试");
            break;
        case 1060:
            break;
        case 1061:
            LoadingDialogHelper.showToastIfForeground(getActivity(), "网络未连接，请检查网络设置后重试");
            break;
        default:
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                LoadingDialogHelper.showToastIfForeground(getActivity(), "网络未连接，请检查网络设置后重试");
                return;
            }
            try {
                String key = poiItems.get(selectedIndex).key;
                FavSyncPoi syncPoiInfo = poiStore.getFavPoiInfo(key);
                if (syncPoiInfo != null) {
                    showCachedPoi(syncPoiInfo);
                } else {
                    LoadingDialogHelper.showToastIfForeground(getActivity(), "未定义错误");
                }
            } catch (Exception ex) {
                LoadingDialogHelper.showToastIfForeground(getActivity(), "未定义错误");
            }
            break;
        }
    }

    /**
     * Observer callback from RouteResultManager; Message payloads are ignored and any other
     * payload is read as an Integer result type, after which the loading dialog closes.
     */
    @Override
    public synchronized void update(Observable observable, Object data) {
        if (!(data instanceof Message)) {
            Integer type = (Integer) data;
            LoadingDialogHelper.dismissProgress();

            switch (type) {
            case 0: {
                int iError = SearchResolver.getInstance().getSearchResultError();
                handleSearchError(iError);
                break;
            }
            // Types 9, 18 and 25 return the route as a JSON string, handled like types 20, 31 and
            // 926 in onSearchResult.
            case 9:
            case 18:
            case 25: {
                String str = (String) SearchResolver.getInstance().querySearchResult(type, 0);
                if (routeItems == null || routeItems.isEmpty() || selectedIndex > routeItems.size()) {
                    return;
                }
                String key = routeItems.get(selectedIndex).key;
                FavSyncRoute syncRoute = routeStore.getFavRouteInfo(key);
                if (syncRoute == null || syncRoute.startNode == null || syncRoute.endNode == null) {
                    return;
                }

                syncRoute.routeJsonData = str;
                if (syncRoute.startNode != null && startNode != null) {
                    syncRoute.startNode.type = startNode.type;
                }
                if (syncRoute.endNode != null && endNode != null) {
                    syncRoute.endNode.type = endNode.type;
                }

                boolean isUpdate = routeStore.updateDetailFavRouteInfo(key, syncRoute);
                startNode = null;
                endNode = null;
                if (isUpdate) {
                    showRouteResult(str, syncRoute);
                } else {
                    LoadingDialogHelper.showToastIfForeground(getActivity(), "保存数据有错误");
                }
                break;
            }
            // Types 10 and 19 load the cached route result; when the type is 10 the bus result is
            // encoded and saved, as in onSearchResult.
            case 10:
            case 19: {
                ResultDataCache.getInstance().loadResult(type.intValue());
                if (routeItems == null || routeItems.isEmpty() || selectedIndex > routeItems.size()) {
                    return;
                }
                String key = routeItems.get(selectedIndex).key;
                FavSyncRoute syncRoute = routeStore.getFavRouteInfo(key);
                if (syncRoute != null) {
                    syncRoute.startNode.type = startNode.type;
                    syncRoute.endNode.type = endNode.type;

                    if (type.intValue() == 10) {
                        try {
                            Bus b = ResultDataCache.getInstance().busResult;
                            final JSONObject o = new JSONObject();
                            o.put("pb_fav", ByteEncoder.encode(b.toByteArray()));

                            syncRoute.bHaveData = true;
                            syncRoute.routeJsonData = o.toString();
                        } catch (Exception e) {
                            syncRoute.bHaveData = false;
                        }
                    }
                    if (syncRoute.busType == 0) {
                        syncRoute.busType = (type.intValue() == 10) ? 1 : 2;
                    }
                    boolean isUpdate = routeStore.updateDetailFavRouteInfo(key, syncRoute);
                    startNode = null;
                    endNode = null;
                    if (isUpdate) {
                        RouteSearchUtils2.navigateFromFav(type.intValue(), syncRoute);
                    } else {
                        LoadingDialogHelper.showToastIfForeground(getActivity(), "保存数据有错误");
                    }
                }
                break;
            }
            // Type 11 is a reverse geocode result, saved with result type 44 and the cached entry
            // for key 11, otherwise handled like type 932 in onSearchResult.
            case 11: {
                AddrResult addrResult = (AddrResult) SearchResolver.getInstance().querySearchResult(type, 1);
                if (poiItems == null || poiItems.isEmpty() || selectedIndex > poiItems.size()) {
                    return;
                }

                String key = poiItems.get(selectedIndex).key;
                FavSyncPoi syncPoiInfo = poiStore.getFavPoiInfo(key);

                if (syncPoiInfo != null) {
                    FavPoiInfo poiInfo = new FavPoiInfo();
                    poiInfo.resultType = 44;
                    ResultCache.Item item = SearchResolver.getInstance().querySearchResultCache(11);
                    if (item != null) {
                        ReverseGeocoding reverseGeocoding = (ReverseGeocoding) item.messageLite;
                        poiInfo.jsonResult = ByteEncoder.encode(reverseGeocoding.toByteArray());
                    }
                    syncPoiInfo.poiJsonData = FavPoiInfoUtils.buildFavPoiInfoToJson(poiInfo);
                    if (syncPoiInfo.content == null || "".equals(syncPoiInfo.content)) {
                        syncPoiInfo.content = addrResult.address;
                    }
                    if (!TextUtils.isEmpty(syncPoiInfo.content)) {
                        SearchHistoryRecorder.getInstance().saveSearchHistory(syncPoiInfo.content, "", "");
                    }
                    boolean isUpdate = poiStore.updateDetailFavPoiInfo(key, syncPoiInfo);

                    if (isUpdate) {

                        Bundle bundle = new Bundle();
                        bundle.putInt("city_id", syncPoiInfo.cityid);
                        bundle.putString("poi_addr", syncPoiInfo.content);
                        bundle.putString("uid", syncPoiInfo.poiId);
                        bundle.putString("poi_name", syncPoiInfo.poiName);
                        bundle.putInt("poi_type", syncPoiInfo.poiType);
                        bundle.putInt("poi_x", syncPoiInfo.pt.getIntX());
                        bundle.putInt("poi_y", syncPoiInfo.pt.getIntY());
                        bundle.putString("JsonData", poiInfo.jsonResult);
                        bundle.putInt("search_type", poiInfo.resultType);
                        if (LocationManager.getInstance().isLocationValid()) {
                            bundle.putInt("loc_x", (int) LocationManager.getInstance().getCurLocation(null).longitude);
                            bundle.putInt("loc_y", (int) LocationManager.getInstance().getCurLocation(null).latitude);
                        }
                        bundle.putString("FavKey", key);
                        bundle.putString("fav_poi_name", syncPoiInfo.poiName);
                        bundle.putInt("fromfav", 1);
                        bundle.putInt("havafav", 1);
                        bundle.putInt("fromfavlist", 1);
                        Context context = getActivity();
                        TaskManagerFactory.getTaskManager().navigateTo(context, PoiDetailMapPage.class.getName(), bundle);

                    }
                }
                break;
            }
            default:
                break;
            }
        }
    }

    /**
     * One list row: key is the store key used for lookup, rename and delete; pageCount is the
     * number of entries on the page it was built for; checked holds the edit-mode selection.
     */
    public class FavItem {
        String name;
        String time;
        String floor;
        int pageCount;
        String key;
        String poiId;
        Point point;
        boolean valid;
        boolean checked;
    }

    /**
     * Renders the shared FavItem list; checkedMap maps row positions to their check state and is
     * what getCheckedPositions reads for deletion.
     */
    public class FavAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<FavItem> items = null;
        private int layoutRes;
        private HashMap<Integer, Boolean> checkedMap;

        public FavAdapter(Context mContext, ArrayList<FavItem> mListItem, int resId) {
            this.items = mListItem;
            this.checkedMap = new HashMap<Integer, Boolean>();
            this.inflater = LayoutInflater.from(mContext);
            this.layoutRes = resId;
        }

        public void setItems(List<FavItem> listItem) {
            this.items = listItem;
        }

        public Map<Integer, Boolean> getCheckedMap() {
            return checkedMap;
        }

        /**
         * Returns positions below the current count whose map entry is true, in ascending order;
         * entries past the count are ignored, so {0: true, 3: false, 12: true} with 10 rows gives
         * [0].
         */
        public ArrayList<Integer> getCheckedPositions() {
            ArrayList<Integer> ret = new ArrayList<Integer>();
            int sz = this.getCount();
            LogUtil2.d("Consuela", "get count size :" + sz);
            for (int i = 0; i < sz; i++) {
                if (checkedMap.containsKey(i) && checkedMap.get(i)) {
                    ret.add(i);
                }
            }
            return ret;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions past the list, such as the footer row, give null.
            return position >= items.size() ? null : items.get(position);
        }

        /**
         * Draws the check box for the holder's state and records it in checkedMap under the
         * position.
         */
        private void updateCheckState(int pos, ViewHolder holder) {
            if (holder.checked) {
                holder.checkView.setBackgroundResource(com.baidu.BaiduMap.R.drawable.fav_item_checked);
            } else {
                holder.checkView.setBackgroundResource(com.baidu.BaiduMap.R.drawable.fav_item_unchecked);
            }
            checkedMap.put(pos, holder.checked);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a fresh row on every call and ignores convertView, so the tag is always empty
         * and a new holder is built each time; a floor hidden for one entry therefore never
         * carries over to another.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            FavItem favItem = (FavItem) getItem(position);
            if (favItem != null) {
                view = inflater.inflate(this.layoutRes, null);
                ViewHolder holder = (ViewHolder) view.getTag();
                if (holder == null) {
                    holder = new ViewHolder();
                    holder.nameText = (TextView) view.findViewById(com.baidu.BaiduMap.R.id.fav_name);
                    holder.timeText = (TextView) view.findViewById(com.baidu.BaiduMap.R.id.fav_time);
                    holder.floorText = (TextView) view.findViewById(com.baidu.BaiduMap.R.id.fav_poi_floor);
                    holder.checkView = view.findViewById(com.baidu.BaiduMap.R.id.fav_check);
                    holder.statusImage = (ImageView) view.findViewById(com.baidu.BaiduMap.R.id.fav_poi_status);
                }
                // In edit mode the FavItem's flag is copied into checkedMap through
                // updateCheckState, which is how select all and cancel all reach the positions
                // used for deletion.
                holder.checked = favItem.checked;
                holder.nameText.setText(favItem.name);
                holder.timeText.setText(favItem.time);
                if (TextUtils.isEmpty(favItem.floor)) {
                    holder.floorText.setVisibility(View.GONE);
                } else {
                    holder.floorText.setText(favItem.floor);
                }
                if (favItem.valid) {
                    holder.statusImage.setVisibility(View.GONE);
                } else {
                    holder.statusImage.setVisibility(View.VISIBLE);
                }
                if (editMode) {
                    holder.checkView.setVisibility(View.VISIBLE);
                    updateCheckState(position, holder);
                } else {
                    holder.checkView.setVisibility(View.GONE);
                }
                // The holder is stored as the tag so item clicks in edit mode can toggle its
                // state.
                view.setTag(holder);
            }
            return view;
        }
    }

    /**
     * Per-row view references plus the row's current check state.
     */
    public class ViewHolder {
        TextView nameText;
        TextView timeText;
        TextView floorText;
        View checkView;
        ImageView statusImage;
        boolean checked;
    }

    /**
     * Opens the SMS login screen for true and the regular login screen for false, tagged with the
     * favorite source; every call here passes true. Without an activity nothing happens, and
     * without a network only a toast is shown.
     */
    private void startLogin(boolean isSMSLogin) {
        if (getActivity() == null || AppContextHolder.getContext() == null) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
            MToast.show(AppContextHolder.getContext(), com.baidu.BaiduMap.R.string.no_network_txt);
        } else {
            Intent intent = new Intent();
            intent.putExtra("src", "favorite");
            if (isSMSLogin) {
                intent.setClass(getActivity(), SmsLoginActivity.class);
            } else {
                intent.setClass(getActivity(), LoginActivity.class);
            }
            startActivity(intent);
        }

    }

    /**
     * Only FavSyncStatusEvent is handled; other event objects are ignored.
     */
    @Override
    public void onEvent(Object obj) {
        if (obj instanceof FavSyncStatusEvent) {
            onEventMainThread((FavSyncStatusEvent) obj);
        }
    }
}
