/*
 * Shows a map of event points parsed from a JSON "query" page argument, with a themed top bar and
 * a bottom card for the selected point. onCreateView inflates the layout once and reuses it on
 * later entries, initPage registers the page with the controller and asks for points once a
 * location fix is available, and the controller reports back through update() with integer codes.
 * Code 1 posts showRunnable, which fills the UI through showPoi. Map taps go through
 * MapTapListener either to controller.selectItem or, for event type 3, to the AR entry flow in
 * onPointClick. Card buttons and banners open their links through LinkClickListener, which
 * dispatches by URL prefix.
 */
package com.baidu.baidumaps.operation.operationmap;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.mapview.StreetRoadClickListener;
import com.baidu.baidumaps.entry.ActivityEntry;
import com.baidu.baidumaps.entry.LocationWaiter;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlHandler;
import com.baidu.baidumaps.operation.OperationUtils;
import com.baidu.baidumaps.operation.operationmap.widget.OperationARWebView;
import com.baidu.baidumaps.poi.utils.HtmlImageGetter;
import com.baidu.baidumaps.share.ShareIntentLauncher;
import com.baidu.baidumaps.track.widget.MarqueeTextView;
import com.baidu.entity.pb.Opnlayer;
import com.baidu.mapframework.app.fpstack.ComBasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.location.CoordinateUtil;
import com.baidu.platform.comapi.map.ItsMapObj;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import java.util.List;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class OperationMapPage extends ComBasePage implements View.OnClickListener {
    /**
     * Values compared with Opnlayer.Poi.Button.getType(). TYPE_CUSTOM_ICON takes the icon from the
     * layer's button image table; the other types map to built-in drawables in buttonIconRes.
     */
    private static final int TYPE_CUSTOM_ICON = -1;//自定义图标
    private static final int TYPE_SEARCH_AROUND = 1;//环绕搜索
    private static final int TYPE_OPEN_ROUTE = 2;//路线
    private static final int TYPE_STREET_SCAPE = 3;//街景
    private static final int TYPE_NAVIGATE = 4;//导航
    private static final int TYPE_RESERVED = 5;
    private static final int TYPE_PHONE = 6;//拨打电话
    private static final int TYPE_FUEL_PAY = 7;//加油支付
    private static final int TYPE_TREASURE = 9;//宝藏

    private static final int TYPE_NORMAL = 0;

    /**
     * Tag set on the guide web view that showFirstShowView adds to rootView's parent, so that
     * onBackPressed can find it again with findViewWithTag.
     */
    private static final String WEB_VIEW_TAG = "OperateWebView";

    /**
     * Holds the layer data, the selected point and the map overlay; the page observes it through
     * update(). onCreateView recreates it if it is null when the cached view is reused.
     */
    private OperationMapController controller = new OperationMapController();
    /**
     * Parsed from the "query" argument on first entry and reused unchanged for later requests from
     * update() code 2 and onMapAnimationFinish. It is not re-parsed when navigating back.
     */
    private JSONObject queryJson;

    DefaultMapLayout mapLayout;
    /**
     * Replaced by a fresh instance in each initMapLayout call; that new instance is the one
     * attached to the map layout.
     */
    private MapTapListener tapListener = new MapTapListener();

    private View rootView;
    private AsyncImageView topBgView;
    private AsyncImageView bottomBgView;
    private TextView titleView;

    private ImageView backButton;
    private ImageView shareButton;

    private View bottomLayout;
    private View infoContainer;
    private View noticeBar;
    private MarqueeTextView noticeTitleView;
    private TextView nameView;
    private TextView distanceView;
    private TextView addressView;
    private TextView desc1View;
    private TextView desc2View;
    private AsyncImageView button1Icon;
    private AsyncImageView button2Icon;
    private AsyncImageView button3Icon;
    private AsyncImageView bottomIcon;

    private View buttonsContainer;
    private TextView button1Text;
    private TextView button2Text;
    private TextView button3Text;
    private View button1Layout;
    private View button2Layout;
    private View button3Layout;
    private View closeButton;


    /**
     * Posted with a 1000 ms delay by update() code 1. onDestroy removes it so that it cannot touch
     * views after the page is destroyed.
     */
    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            showPoi(controller.getSelectedPoi());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container != null) {
            // The container itself stops consuming clicks, so touches reach the page's own views
            // and the map.
            container.setClickable(false);
        }
        // The first creation inflates the layout and shows a loading dialog, which showPoi
        // dismisses once data arrives.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.operation_map, container, false);
            initViews();
            MProgressDialog.show(getActivity(), "", "正在加载");
        } else {
            // The cached rootView may still be attached to the previous container. A view can have
            // only one parent, and adding it again without removing it first would throw
            // IllegalStateException.
            if (null != rootView.getParent()) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            if (controller == null) {
                controller = new OperationMapController();
            }
            controller.setTapListener(tapListener);
            // The reused page already has its data, so the overlay is shown again without waiting
            // for a new request.
            controller.showOverlay();
        }
        // initPage runs before initMapLayout, so on re-entry the controller receives the listener
        // that existed before initMapLayout replaces it.
        initPage();
        initMapLayout();

        // The framework's onCreateView is called only after the view tree is complete; its return
        // value is ignored in favour of rootView.
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Records one statistics event each time the page's view is created.
        ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".show");

    }

    /**
     * Rebuilds the map layer on every onCreateView. The previous DefaultMapLayout is removed
     * first, so re-entry never stacks two map views inside rootView.
     */
    private void initMapLayout() {
        if (null != mapLayout) {
            ((ViewGroup) rootView).removeView(mapLayout);
        }
        mapLayout = new DefaultMapLayout(getActivity());
        mapLayout.setClearButtonVisible(false);
        mapLayout.setFloorLayoutVisible(false);
        mapLayout.setRoadConditionVisible(false);
        mapLayout.setLayerButtonVisible(false);
        mapLayout.setStreetScapeButtonVisible(false);
        mapLayout.setPageTag("BMOperatePG");

        // When the shared zoom-position flag is set, the zoom controls are centred inside their
        // LinearLayout.
        if (DefaultMapLayout.zoomRightFlag) {
            LinearLayout ll1 = (LinearLayout) mapLayout.findViewById(R.id.ll_zoom);
            ll1.setGravity(Gravity.CENTER);
        }

        // The map fills the space between the top bar and the bottom card. The ABOVE/BELOW rules
        // only take effect because rootView lays out its children as a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ABOVE, R.id.operation_map_bottom);
        params.addRule(RelativeLayout.BELOW, R.id.operation_map_top);
        ((ViewGroup) rootView).addView(mapLayout, params);

        // A new listener is created on every call and attached only to the map layout; tap events
        // from the map therefore reach this instance.
        tapListener = new MapTapListener();
        mapLayout.setMapViewListener(tapListener);
    }

    /**
     * Runs only on first inflation; the looked-up views stay valid because the same rootView is
     * reused later. The back and share buttons are wired here, while the gift icon and close
     * button are wired later in showPoi.
     */
    private void initViews() {
        topBgView = (AsyncImageView) rootView.findViewById(R.id.operation_map_top_bg);
        bottomBgView = (AsyncImageView) rootView.findViewById(R.id.operation_map_bottom_bg);
        titleView = (TextView) rootView.findViewById(R.id.operation_title);
        backButton = (ImageView) rootView.findViewById(R.id.operation_map_back);
        backButton.setOnClickListener(this);
        shareButton = (ImageView) rootView.findViewById(R.id.operation_map_share);
        shareButton.setOnClickListener(this);
        bottomLayout = rootView.findViewById(R.id.operation_map_bottom);
        infoContainer = rootView.findViewById(R.id.info_container);
        buttonsContainer = rootView.findViewById(R.id.buttons_container);
        noticeBar = rootView.findViewById(R.id.operation_notice_bar);
        nameView = (TextView) rootView.findViewById(R.id.name);
        distanceView = (TextView) rootView.findViewById(R.id.distance);
        addressView = (TextView) rootView.findViewById(R.id.address);
        desc1View = (TextView) rootView.findViewById(R.id.desc_1);
        desc2View = (TextView) rootView.findViewById(R.id.desc_2);
        noticeTitleView = (MarqueeTextView) rootView.findViewById(R.id.operation_notice_title);
        button1Icon = (AsyncImageView) rootView.findViewById(R.id.button1_icon);
        button2Icon = (AsyncImageView) rootView.findViewById(R.id.button2_icon);
        button3Icon = (AsyncImageView) rootView.findViewById(R.id.button3_icon);
        bottomIcon = (AsyncImageView) rootView.findViewById(R.id.operation_bottom_icon);

        button1Text = (TextView) rootView.findViewById(R.id.button1_text);
        button2Text = (TextView) rootView.findViewById(R.id.button2_text);
        button3Text = (TextView) rootView.findViewById(R.id.button3_text);
        button1Layout = rootView.findViewById(R.id.button1_layout);
        button2Layout = rootView.findViewById(R.id.button2_layout);
        button3Layout = rootView.findViewById(R.id.button3_layout);
        closeButton = rootView.findViewById(R.id.itemClose);
    }

    /**
     * Builds the whole UI for one point. The top bar is themed from the point and the layer, then
     * one of two bottom layouts is chosen: a notice bar and gift icon for event type 3, or a card
     * driven by showtype for the rest. It returns without effect if the page has no activity, and
     * model must be non-null.
     */
    private void showPoi(Opnlayer.Poi model) {

        if (getActivity() == null) {
            return;
        }
        MProgressDialog.dismiss();



        // Top icon type 0 selects the white back and share icons; any other value selects the dark
        // ones.
        backButton.setImageResource(topIconRes(model.getTopicontype()));
        shareButton.setImageResource(shareIconRes(model.getTopicontype()));
        // The point stores an index into the layer's top image list. A bitmap already in the cache
        // is set at once as the background; otherwise the view loads the URL asynchronously.
        String topBmUrl = poiLayer().getTopImages().get(model.getImagetop());
        Bitmap topBm = OperationUtils.loadCachedBitmap(topBmUrl);
        if (null != topBm) {
            // View.setBackground exists only from API 16 (JELLY_BEAN); older devices use the
            // deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                topBgView.setBackground(new BitmapDrawable(getResources(), topBm));
            } else {
                topBgView.setBackgroundDrawable(new BitmapDrawable(getResources(), topBm));
            }
        } else {
            topBgView.setImageUrl(topBmUrl);
        }
        titleView.setText(poiLayer().getLayerData().getEventtitle());
        // The share button is shown only when the layer has share data with a non-empty URL, which
        // is what share() needs.
        if (poiLayer().getLayerData().getShare() != null && !TextUtils.isEmpty(poiLayer().getLayerData().getShare().getUrl())) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }

        // An empty colour string keeps the layout's default title colour; a non-empty one must be
        // a format accepted by Color.parseColor.
        if (!TextUtils.isEmpty(model.getTopcolor())) {
            titleView.setTextColor(Color.parseColor(model.getTopcolor()));
        }


        // AR event points
        if (controller.getEventType() == 3) {
            // For AR events the bottom card is hidden. The notice bar is shown only when the
            // notice text is non-empty, and the first-show guide may be overlaid on top.
            bottomLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(controller.getData().getLayerData().getNotice())) {
                noticeBar.setVisibility(View.VISIBLE);
                noticeTitleView.setText(controller.getData().getLayerData().getNotice());
            }
            showFirstShowView();

            // A cached bitmap that has been recycled can no longer be drawn, so it is treated like
            // a cache miss. The placeholder drawable is shown while the URL loads.
            bottomIcon.setVisibility(View.VISIBLE);
            Bitmap bottomBm = OperationUtils.loadCachedBitmap(controller.getData().getLayerData().getBottomicon());
            if (null != bottomBm && !bottomBm.isRecycled()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    bottomIcon.setBackground(new BitmapDrawable(getResources(), bottomBm));
                } else {
                    bottomIcon.setBackgroundDrawable(new BitmapDrawable(getResources(), bottomBm));
                }
            } else {
                bottomIcon.setImage(R.drawable.icon_operation_jiangpin);
                bottomIcon.setImageUrl(controller.getData().getLayerData().getBottomicon());
            }
            // onClick handles both views: the gift icon opens the jump page and the close button
            // hides the notice bar.
            bottomIcon.setOnClickListener(this);
            closeButton.setOnClickListener(this);


        } else {
            // In the non-AR branch the notice bar is hidden, and the bottom background image is
            // chosen by index from the layer's bottom image list in the same way as the top image.
            bottomLayout.setVisibility(View.VISIBLE);
            noticeBar.setVisibility(View.GONE);
            String bottonBmUrl = poiLayer().getBottomImages().get(model.getImagebottom());
            Bitmap bottomBm = OperationUtils.loadCachedBitmap(bottonBmUrl);
            if (null != bottomBm) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    bottomBgView.setBackground(new BitmapDrawable(getResources(), bottomBm));
                } else {
                    bottomBgView.setBackgroundDrawable(new BitmapDrawable(getResources(), bottomBm));
                }
            } else {
                bottomBgView.setImageUrl(bottonBmUrl);
            }
            // Showtype 0 shows the full info card. The title colour is applied to the name and all
            // three button labels, and the address colour to the distance and address. Both colour
            // strings must parse, because there is no empty check here.
            if (model.getShowtype() == 0) {
                int nameColor = Color.parseColor(model.getTitlecolor());
                int addrColor = Color.parseColor(model.getAddresscolor());

                // Passed as the Html tag handler with no image getter, so the description HTML is
                // rendered with this handler for tags.
                HtmlImageGetter poiTagHandler = new HtmlImageGetter(true);

                nameView.setText(model.getTitle());
                // An empty string means no valid location fix, in which case the distance view is
                // hidden instead of showing blank text.
                String dis = distanceText(OperationPoiLayer.parsePoint(model.getLocation()));

                if (TextUtils.isEmpty(dis)) {
                    distanceView.setVisibility(View.GONE);
                } else {
                    distanceView.setVisibility(View.VISIBLE);
                    distanceView.setText(dis);
                }
                addressView.setText(model.getAddress());

                nameView.setTextColor(nameColor);
                button1Text.setTextColor(nameColor);
                button2Text.setTextColor(nameColor);
                button3Text.setTextColor(nameColor);
                distanceView.setTextColor(addrColor);
                addressView.setTextColor(addrColor);

                CharSequence descCs1 = Html.fromHtml(model.getDestitle(), null, poiTagHandler);
                CharSequence descCs2 = Html.fromHtml(model.getDesbrief(), null, poiTagHandler);

                desc1View.setText(descCs1);
                desc2View.setText(descCs2);

                infoContainer.setVisibility(View.VISIBLE);
            } else {
                infoContainer.setVisibility(View.GONE);
            }

            // Showtypes 0 and 1 show the separator lines and the button row, and the card's own
            // click listener is cleared so only the buttons react. Every other showtype hides the
            // buttons and makes the whole bottom layout a banner link to the point's URL.
            if (model.getShowtype() == 0 || model.getShowtype() == 1) {
                int lineColor = Color.parseColor(model.getLinecolor());
                rootView.findViewById(R.id.vw_line).setBackgroundColor(lineColor);
                rootView.findViewById(R.id.vw_line).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.button_line_1).setBackgroundColor(lineColor);
                rootView.findViewById(R.id.button_line_2).setBackgroundColor(lineColor);
                showButtons(model.getButtonsList());
                buttonsContainer.setVisibility(View.VISIBLE);
                bottomLayout.setOnClickListener(null);
            } else {
                rootView.findViewById(R.id.vw_line).setVisibility(View.VISIBLE);
                buttonsContainer.setVisibility(View.GONE);
                bottomLayout.setOnClickListener(new LinkClickListener(getActivity(), model.getUrl(), getPageLogTag() + ".bannerClick"));
            }
        }


        // The "type" argument is added before the templateShow log so it is attached to that
        // event. Showtypes other than 0, 1 and 2 log without a type.
        switch (model.getShowtype()) {
            case 0:
                ControlLogStatistics.getInstance().addArg("type", "normal");
                break;
            case 1:
                ControlLogStatistics.getInstance().addArg("type", "banner_btn");
                break;
            case 2:
                ControlLogStatistics.getInstance().addArg("type", "banner");
                break;
            default:
                break;
        }
        ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".templateShow");
    }

    /**
     * Shorthand for the controller's current layer data. It can be null before any data has
     * loaded, which share() checks for.
     */
    private OperationPoiLayer poiLayer() {
        return controller.getData();
    }

    /**
     * Needs at least two buttons. With fewer, it returns without touching any button view, so
     * earlier content stays on screen. Slots 1 and 2 are filled from the first two entries, and
     * slot 3 is shown only when a third entry exists; entries beyond three are ignored.
     */
    private void showButtons(List<Opnlayer.Poi.Button> buttonList) {
        if (buttonList == null || buttonList.size() < 2) {
            return;
        }
        Opnlayer.Poi.Button button1 = buttonList.get(0);
        int type1 = button1.getType();
        if (type1 == TYPE_CUSTOM_ICON) {
            // A custom icon is looked up by index in the layer's button image table, then taken
            // from the bitmap cache or loaded from its URL.
            String iconUrl = poiLayer().getButtonImages().get(button1.getButtonicon());
            Bitmap iconBm = OperationUtils.loadCachedBitmap(iconUrl);
            if (null != iconBm) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    button1Icon.setBackground(new BitmapDrawable(getResources(), iconBm));
                } else {
                    button1Icon.setBackgroundDrawable(new BitmapDrawable(getResources(), iconBm));
                }
            } else {
                button1Icon.setImageUrl(iconUrl);
            }
        } else {
            // Built-in types, and unknown ones, get a drawable from buttonIconRes.
            button1Icon.setBackgroundResource(buttonIconRes(type1));
        }
        button1Text.setText(button1.getTitle());
        // Each slot logs under its own tag, bottomLeftBtn1 to bottomLeftBtn3, when clicked.
        button1Layout.setOnClickListener(new LinkClickListener(getActivity(), button1.getUrl(), getPageLogTag() + ".bottomLeftBtn1"));

        Opnlayer.Poi.Button button2 = buttonList.get(1);
        int type2 = button2.getType();
        if (type2 == TYPE_CUSTOM_ICON) {
            String iconUrl = poiLayer().getButtonImages().get(button2.getButtonicon());
            Bitmap iconBm = OperationUtils.loadCachedBitmap(iconUrl);
            if (null != iconBm) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    button2Icon.setBackground(new BitmapDrawable(getResources(), iconBm));
                } else {
                    button2Icon.setBackgroundDrawable(new BitmapDrawable(getResources(), iconBm));
                }
            } else {
                button2Icon.setImageUrl(iconUrl);
            }
        } else {
            button2Icon.setBackgroundResource(buttonIconRes(type2));
        }
        button2Text.setText(button2.getTitle());
        button2Layout.setOnClickListener(new LinkClickListener(getActivity(), button2.getUrl(), getPageLogTag() + ".bottomLeftBtn2"));

        if (buttonList.size() < 3) {
            button3Layout.setVisibility(View.GONE);
        } else {
            button3Layout.setVisibility(View.VISIBLE);
            Opnlayer.Poi.Button button3 = buttonList.get(2);
            int type3 = button3.getType();
            if (type3 == TYPE_CUSTOM_ICON) {
                String iconUrl = poiLayer().getButtonImages().get(button3.getButtonicon());
                Bitmap iconBm = OperationUtils.loadCachedBitmap(iconUrl);
                if (null != iconBm) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        button3Icon.setBackground(new BitmapDrawable(getResources(), iconBm));
                    } else {
                        button3Icon.setBackgroundDrawable(new BitmapDrawable(getResources(), iconBm));
                    }
                } else {
                    button3Icon.setImageUrl(iconUrl);
                }
            } else {
                button3Icon.setBackgroundResource(buttonIconRes(type3));
            }
            button3Text.setText(button3.getTitle());
            button3Layout.setOnClickListener(new LinkClickListener(getActivity(), button3.getUrl(), getPageLogTag() + ".bottomLeftBtn3"));
        }
    }

    @Override
    public void onDestroy() {
        // The teardown order matters. Unregistering stops further update() calls, hiding the
        // overlay removes the points from the shared map, and removing showRunnable cancels a
        // pending showPoi. rootView must be non-null here.
        MProgressDialog.dismiss();
        controller.unRegisterView(this);
        controller.hideOverlay();
        rootView.removeCallbacks(showRunnable);
        super.onDestroy();
    }

    /**
     * Registers the page and its tap listener with the controller on every view creation. A first
     * entry parses the query and starts a request, while navigating back keeps the data already
     * loaded.
     */
    private void initPage() {
        controller.registerView(this);
        controller.setTapListener(tapListener);
        if (!isNavigateBack()) {
            // Without page arguments queryJson keeps its previous value, which is null on a fresh
            // page. Malformed JSON also resets it to null, and either case leads to the error
            // toast below.
            if (getPageArguments() != null) {
                try {
                    queryJson = new JSONObject(getPageArguments().getString("query", ""));
                } catch (JSONException e) {
                    queryJson = null;
                }
            }
            if (queryJson == null) {
                // Invalid arguments leave the page immediately; nothing is requested.
                MToast.show(getActivity(), "参数错误");
                goBack();
                return;
            }
            // The first request waits for a location fix, and the second argument is true only on
            // this first request. Later requests from update() and onMapAnimationFinish pass
            // false.
            new LocationWaiter().waitForLocation(new LocationWaiter.Callback() {
                @Override
                public void run() {
                    controller.requestPoints(queryJson, true);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the four views wired in initViews and showPoi. Statistics are logged after the
        // action.
        switch (v.getId()) {
            case R.id.operation_map_back:
                goBack();
                ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".back");
                break;
            case R.id.operation_map_share:
                share();
                ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".shareBtnClick");
                break;
            case R.id.itemClose:
                noticeBar.setVisibility(View.GONE);
                break;
            case R.id.operation_bottom_icon:
                openJumpPage();
                ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".giftClick");
                break;
            default:
                break;
        }
    }

    /**
     * Builds a share intent from the layer's share data, with one set of extras per share channel.
     * The title, short content and small icon are reused across several channels, while the long
     * content and big icon are sent under their own keys. Missing layer or share data shows an
     * error toast instead.
     */
    public void share() {
        if (poiLayer() == null || poiLayer().getLayerData() == null) {
            MToast.show(getActivity(), "分享参数错误");
            return;
        }
        Opnlayer.Share share = poiLayer().getLayerData().getShare();
        if (share == null) {
            MToast.show(getActivity(), "分享参数错误");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("title_default", share.getTitle());
        intent.putExtra("content_default", share.getShortcontent());
        intent.putExtra("thumb_imgUrl_default", share.getSmallicon());
        intent.putExtra("content_weibo", share.getLongcontent());
        intent.putExtra("thumb_imgUrl_weibo", share.getBigicon());
        intent.putExtra("title_weixin", share.getTitle());
        intent.putExtra("content_weixin", share.getShortcontent());
        intent.putExtra("thumb_imgUrl_weixin", share.getSmallicon());
        intent.putExtra("title_timeline", share.getTitle());
        intent.putExtra("content_timeline", share.getShortcontent());
        intent.putExtra("url_default", share.getUrl());
        intent.putExtra("thumb_imgUrl_timeline", share.getSmallicon());

        ShareIntentLauncher newSocialShareMgr = new ShareIntentLauncher();
        newSocialShareMgr.launchShare(intent);
    }

    /**
     * Maps a built-in button type to its drawable. Any other value, including 0 and 5, falls back
     * to the default drawable set before the switch.
     */
    private int buttonIconRes(int type) {
        int iconRes = R.drawable.op_icon_kanweizhi;
        switch (type) {
            case TYPE_FUEL_PAY:
                iconRes = R.drawable.button_jiayou_zhifu;
                break;
            case TYPE_NAVIGATE:
                iconRes = R.drawable.icon_card_nav;
                break;
            case TYPE_OPEN_ROUTE:
                iconRes = R.drawable.op_icon_open_route;
                break;
            case TYPE_PHONE:
                iconRes = R.drawable.icon_poidetail_tel;
                break;
            case TYPE_SEARCH_AROUND:
                iconRes = R.drawable.icon_card_searcharound;
                break;
            case TYPE_STREET_SCAPE:
                iconRes = R.drawable.icon_card_streetscape;
                break;
            case TYPE_TREASURE:
                iconRes = R.drawable.icon_poibutton_baoxiang;
                break;
            default:
                break;
        }
        return iconRes;
    }

    /**
     * Icon type 0 selects the white variant, matching shareIconRes, so the back and share icons
     * stay in the same style.
     */
    private int topIconRes(int usertype) {
        return usertype == 0 ? R.drawable.icon_poi_back_white : R.drawable.icon_poi_back;
    }

    private int shareIconRes(int usertype) {
        return usertype == 0 ? R.drawable.op_icon_share_white : R.drawable.op_icon_share_grey;
    }

    /**
     * Observer callback from the controller; data must be a non-null Integer. Code 2 issues a
     * follow-up request with the same query, and code 1 shows the selected point after one second.
     * Codes -1 and 0 show a toast and leave the page, and other codes are ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        final int type = (Integer) data;
        if (observable instanceof OperationMapController) {
            switch (type) {
                case 2:
                    controller.requestPoints(queryJson, false);
                    break;
                case 1:
                    rootView.postDelayed(showRunnable, 1000);
                    break;
                case -1:
                    MToast.show(getActivity(), "请求失败，请稍后重试");
                    goBack();
                    break;
                case 0:
                    MToast.show(getActivity(), "数据错误");
                    goBack();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns "" when there is no valid location fix, which showPoi uses to hide the distance
     * view. Otherwise it computes the distance from the current location to the point with
     * CoordinateUtil.getDistanceByMc, truncates it to an int and formats it.
     */
    private String distanceText(GeoPoint point) {
        String text;
        if (LocationManager.getInstance().isLocationValid()) {
            Bundle bundleDis = new Bundle();

            bundleDis.putDouble("x1", LocationManager.getInstance().getCurLocation(null).longitude);
            bundleDis.putDouble("y1", LocationManager.getInstance().getCurLocation(null).latitude);
            bundleDis.putDouble("x2", point.getLongitude());
            bundleDis.putDouble("y2", point.getLatitude());

            int dis = (int) CoordinateUtil.getDistanceByMc(LocationManager.getInstance().getCurLocation(null).longitude,
                    LocationManager.getInstance().getCurLocation(null).latitude,
                    point.getLongitude(), point.getLatitude());

            text = formatDistance(dis);
        } else {
            text = "";
        }
        return text;
    }

    /**
     * Truncates instead of rounding. For example, 57 gives "57米", 357 gives "350米", 2000 gives
     * "2千米", and 2567 gives "2.5千米" (2567/1000=2, 567/100=5). From 10000 up only whole kilometres
     * are shown, so 12345 gives "12千米".
     */
    private String formatDistance(int nDistance) {
        String strDistance;
        if (nDistance < 100) {
            strDistance = String.format("%d米", nDistance);
        } else if (nDistance < 1000) {
            strDistance = String.format("%d米", nDistance / 10 * 10);
        } else if (nDistance < 10000) {
            if (nDistance % 1000 == 0) {
                strDistance = String.format("%d千米", nDistance / 1000);
            } else {
                strDistance = String.format("%d.%d千米", nDistance / 1000, (nDistance % 1000) / 100);
            }
        } else {
            strDistance = String.format("%d千米", nDistance / 1000);
        }
        return strDistance;
    }

    @Override
    public String getPageLogTag() {
        return "BMOperatePG";
    }

    /**
     * Shows the first-show guide web view over the whole page by adding it to rootView's parent.
     * This happens only for a non-empty URL the guide store still wants shown, and only with a
     * context. The guide is marked shown only after it is actually added, so a missing parent lets
     * it be tried again next time.
     */
    private void showFirstShowView() {
        String url = controller.getData().getLayerData().getFirstshow();
        if (!TextUtils.isEmpty(url) && OperationGuideStore.getInstance().shouldShowGuide(url) && getContext() != null) {
            OperationARWebView operationARWebView = new OperationARWebView(getContext(), url);
            operationARWebView.setTag(WEB_VIEW_TAG);
            ViewGroup vg = ((ViewGroup) rootView.getParent());
            if (vg != null) {
                vg.addView(operationARWebView);
                OperationGuideStore.getInstance().markGuideShown(url);
            }
        }
    }

    /**
     * Opens the layer's jump URL in a web shell page with its history cleared and flag value 1. An
     * empty URL does nothing.
     */
    private void openJumpPage() {
        String bottomUrl = controller.getData().getLayerData().getJumpto();
        if (!TextUtils.isEmpty(bottomUrl)) {
            Bundle bundle = new Bundle();
            bundle.putString("webview_url", bottomUrl);
            bundle.putBoolean("webview_clear_history", true);
            int flag = 0;
            flag |= 1;
            bundle.putInt("webshell_flag_key", flag);
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), WebShellPage.class.getName(), bundle);
        }
    }

    /**
     * Ignores indexes at or beyond the point count. A point with a URL enters AR, directly when
     * needlogin is "0" and otherwise only for a logged-in user; a user who is not logged in gets
     * the SMS login screen and AR is not entered here. A point without a URL just shows its title.
     * enterAr or unEnterAr is logged, followed by arTotal in every case that passes the index
     * check.
     */
    private void onPointClick(int index) {
        if (index >= controller.getData().getLayerData().getPointinfoCount()) {
            return;
        }
        String url = controller.getData().getLayerData().getPointinfo(index).getUrl();
        if (!TextUtils.isEmpty(url)) {
            if ("0".equals(controller.getData().getLayerData().getNeedlogin())) {
                enterAr(url, index);
            } else {
                if (AccountManager2.getInstance().isLogin()) {
                    enterAr(url, index);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), SmsLoginActivity.class);
                    // Starting an activity from an Application context requires
                    // FLAG_ACTIVITY_NEW_TASK; an Activity context does not need it.
                    if (getContext() instanceof Application) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    getContext().startActivity(intent);
                }
            }
            ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".enterAr");
        } else {
            showPointTitle(index);
            ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".unEnterAr");
        }
        ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".arTotal");
    }

    /**
     * Without network it only shows a toast. Otherwise it sends an "opact"/"DISPATCH" component
     * request with target "ar" and the point URL, and tells the controller the point was entered
     * only when the response status is 1. A ComException is only logged, so the user sees no
     * feedback.
     */
    private void enterAr(String url, final int index) {
        if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getAppContext())) {
            MToast.show(getContext(), "网络异常，请重试");
        } else {
            ComRequest requstServer = new DefaultComRequestFactory().newComRequest("opact", "DISPATCH");
            ComBaseParams baseParams = new ComBaseParams();
            baseParams.setTargetParameter("ar");
            baseParams.putBaseParameter("url", url);
            requstServer.setParams(baseParams);
            try {
                ComponentManager.getComponentManager().request(requstServer, new ComResponseHandler<Object>() {
                    @Override
                    public Object handleResponse(ComResponse response) {
                        // The response entity is expected to be a JSONObject; a missing "status"
                        // reads as 0 through optInt, which does not count as entered.
                        JSONObject jsonObject = (JSONObject) response.getResponseEntity().getEntityContentObject();
                        int result = jsonObject.optInt("status");
                        if (result == 1) {
                            controller.onArEntered(index);
                        }
                        return null;
                    }
                });
            } catch (ComException e) {
                LogUtil2.e("AR", e.getMessage());
            }
        }
    }

    /**
     * Shows the point's title as a toast, using the same bounds check as onPointClick. An empty
     * title shows nothing.
     */
    private void showPointTitle(int index) {
        if (index >= controller.getData().getLayerData().getPointinfoCount()) {
            return;
        }
        Opnlayer.Poi poi = controller.getData().getLayerData().getPointinfoList().get(index);
        String toastStr = poi.getTitle();
        if (!TextUtils.isEmpty(toastStr)) {
            MToast.show(getContext(), toastStr);
        }
    }

    /**
     * Back first closes the guide web view if it is visible and consumes the event; otherwise the
     * base page handles it. It returns false if the view was never created.
     */
    @Override
    public boolean onBackPressed() {
        if (null == rootView) {
            return false;
        }
        boolean handled;
        ViewGroup parent = ((ViewGroup) rootView.getParent());
        if (parent != null) {
            OperationARWebView webView = (OperationARWebView) parent.findViewWithTag(WEB_VIEW_TAG);
            if (webView != null && webView.getVisibility() == View.VISIBLE) {
                handled = true;
                webView.close();
            } else {
                handled = super.onBackPressed();
            }
        } else {
            handled = super.onBackPressed();
        }
        return handled;
    }

    /**
     * Routes only marker taps to the page; the object-click callbacks below are left empty so
     * those map objects do nothing here.
     */
    private class MapTapListener extends StreetRoadClickListener {

        @Override
        public boolean onTap(GeoPoint p, MapGLSurfaceView mapView) {
            return false;
        }

        /**
         * AR events (type 3) route marker taps into the AR entry flow, while other events change
         * the selected point through the controller. Either way the tap is consumed and logged as
         * a bubble click.
         */
        @Override
        public boolean onTap(int index) {
            if (controller.getEventType() == 3) {
                onPointClick(index);
            } else {
                controller.selectItem(index);
            }

            ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".bubbleClick");
            return true;
        }

        /**
         * Taps that carry a click index and position always select the item, even for AR events.
         */
        @Override
        public boolean onTap(int index, int clickIndex, GeoPoint p) {
            controller.selectItem(index);
            ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".bubbleClick");
            return true;
        }

        @Override
        public void onClickedBackground(int x, int y) {
        }

        @Override
        public void onClickedPoiObj(List<MapObj> mapObjs) {
        }

        @Override
        public void onClickedItsMapObj(List<ItsMapObj> itsMapObjs) {
        }

        @Override
        public void onClickedPopup(int i) {
        }

        @Override
        public void onClickedRouteObj(List<MapObj> mapObjs) {
        }

        @Override
        public void onClickedRouteLabelObj(List<MapObj> routeObjArray) {
        }

        @Override
        protected void onReGeoPoiClick(GeoPoint geoPt) {
        }

        @Override
        protected void onFavouritePoiClick(MapObj mapObj) {
        }

        @Override
        protected void onPoiMarkerClick(MapObj mapObj) {
        }

        @Override
        protected void onLocationPointClick(MapObj mapObj) {
        }

        /**
         * After every map animation, such as a pan or zoom, points are requested again with the
         * same query and false as the second argument.
         */
        @Override
        public void onMapAnimationFinish() {
            super.onMapAnimationFinish();
            controller.requestPoints(queryJson, false);
        }
    }

    /**
     * Opens a link chosen by its prefix. http/https URLs open in a web shell, the two map URL
     * schemes go to the open-API handler, and "tel" URLs start ACTION_VIEW. Anything else shows an
     * unsupported-feature toast. An empty URL does nothing and logs nothing.
     */
    class LinkClickListener implements View.OnClickListener {
        private String url;
        private String logStr = "";
        private Context context;

        /**
         * This constructor leaves logStr empty, so clicks through it are never logged.
         */
        public LinkClickListener(Context context, String mUrlString) {
            url = mUrlString;
            this.context = context;
        }

        public LinkClickListener(Context context, String mUrlString, String mLogStr) {
            url = mUrlString;
            this.context = context;
            logStr = mLogStr;
        }

        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    openWebShell(url);
                } else if (url.startsWith("baidumap://map/") || url.startsWith("bdapp://map")) {
                    handleOpenApiUrl(url);
                } else if (url.startsWith("tel")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // startActivity here is the enclosing page's method, which this inner class
                    // can call because it is not static.
                    startActivity(intent);
                } else {
                    MToast.show(context, "目前版本不支持此功能");
                }
                // The log is written after the action for every non-empty URL, including the
                // unsupported case.
                if (!TextUtils.isEmpty(logStr)) {
                    ControlLogStatistics.getInstance().addLog(logStr);
                }
            }
        }

        /**
         * Opens the URL in a web shell page with combined flag value 11 (1|2|8), unlike
         * openJumpPage, which uses 1 and also clears history.
         */
        private void openWebShell(String url) {
            Bundle bundle = new Bundle();
            bundle.putString("webview_url", url);
            int flag = 0;
            flag |= 1;
            flag |= 2;
            flag |= 8;
            bundle.putInt("webshell_flag_key", flag);
            TaskManagerFactory.getTaskManager().navigateTo(context, WebShellPage.class.getName(), bundle);
        }

        private void handleOpenApiUrl(String mUrlString) {
            // The handler runs against the task manager's current container activity, not the
            // context passed to this listener.
            OpenApiUrlHandler parser = new OpenApiUrlHandler(new ActivityEntry(TaskManagerFactory.getTaskManager().getContainerActivity()));
            parser.handleUrl(mUrlString);
        }
    }
}
