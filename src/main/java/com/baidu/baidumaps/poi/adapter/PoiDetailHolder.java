/*
 * Base for the POI detail cards: it picks a card subclass, fills shared display fields from one of
 * three data shapes, and wires the card's three bottom buttons. The static create method sets the
 * shared static cardType from the state holder and builds a matching subclass. bindData stores the
 * state holder and then routes the data through updateData to bindInf, bindContents or
 * bindDetailInfo, using that same cardType. These binders fill geoPoint, viewType, sourceName,
 * guide, flagList, poiDetail, contents and cloudTemplate. bindButtons reads those fields and the
 * state holder, so it must run after binding. It then picks the third button's content and wires
 * the click listeners, which read the flags and button payload left by that setup.
 */
package com.baidu.baidumaps.poi.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.bubble.MapPoiHelper;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.entry.ActivityEntry;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlHandler;
import com.baidu.baidumaps.poi.item.PoiBundleFactory;
import com.baidu.baidumaps.poi.item.PoiButtonRules;
import com.baidu.baidumaps.poi.item.PoiStateHolder;
import com.baidu.baidumaps.poi.item.SearchHistoryRecorder;
import com.baidu.baidumaps.poi.model.PoiIconCache;
import com.baidu.baidumaps.poi.page.MorePoiPage;
import com.baidu.baidumaps.poi.search.PoiDetailMapController;
import com.baidu.baidumaps.poi.utils.LongLinkManager;
import com.baidu.baidumaps.poi.utils.PoiPageNavigator;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.util.CarPlateManager;
import com.baidu.baidumaps.route.util.CarRouteUtil;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.baidumaps.ugc.usercenter.api.UserCenterNavigator;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.model.NavCommonFuncModel;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.Template;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.network.NetworkUtils;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.ThirdStatistics;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MyMapOverlay;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comjni.tools.AppTools;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * POI详情卡片的基类
 *
 */
public abstract class PoiDetailHolder {

    /**
     * Captured from the task manager when the holder is constructed; later used for page
     * navigation and web pages opened from button clicks.
     */
    public Context context = TaskManagerFactory.getTaskManager().getContext();
    /**
     * Log tag used by the error logging in the template parsing and phone-dialing paths.
     */
    private static String TAG = "PoidetaiMapViewHolder";
    /**
     * Same value as the home/company case in create and resolveCardType.
     */
    public static final int TYPE_DEFAULT = 4;
    /**
     * Static, so it is shared by every holder. Each call to create overwrites it, and updateData
     * reads it, so binding follows the card type of the most recent create call, not necessarily
     * the type this instance was built for.
     */
    public static int cardType;

    public static final int MAX_ITEMS = 1000;

    public static final int PAGE_LIMIT = 100;

    /**
     * Upper bound for isWithinRange: a computed distance of 100000.0 or more makes it return
     * false.
     */
    private static final double MAX_DISTANCE = 100000.0;
    private static final double NEARBY_RADIUS = 500.0;

    /**
     * Evaluated in the field initializer, so the map view and its MyMapOverlay are looked up each
     * time any holder is constructed.
     */
    private int layerId = MapViewFactory.getInstance().getMapView().getOverlay(MyMapOverlay.class).mLayerID;

    /**
     * geoPoint through guide are written by whichever binder matches cardType. When the input is
     * null, or a nested part is missing, they keep their previous values.
     */
    public Point geoPoint;
    /**
     * Written only as a side effect of isWithinRange, and only when its location and target checks
     * pass.
     */
    public double distance;
    public int viewType;
    public String sourceName;
    public List<String> flagList;
    public String guide;
    /**
     * Set only by bindInf. Button setup, hasPanorama and callPhone consult contents first and fall
     * back to this.
     */
    public Inf poiDetail;
    /**
     * Set only by bindContents. Where both are set, it takes priority over poiDetail in the button
     * and panorama checks.
     */
    public PoiResult.Contents contents;
    /**
     * Parsed from the embedded cloud-template bytes. It is null after a parse failure and left
     * unchanged when the template bytes are empty.
     */
    public Template cloudTemplate;
    /**
     * May be null. onBookingClick checks it before asking the page to expand to TOP.
     */
    public PoiDetailCallback bottomViewListener;
    public int position;
    /**
     * Most methods dereference this and its detailInfo without a null check, so it must be set, by
     * bindData or a subclass, before bindButtons, distanceTo or any click.
     */
    public PoiStateHolder stateHolder;
    /**
     * Stays null until bindProgressBar finds the view. updateProgressBar does nothing while it is
     * null.
     */
    public ProgressBar progressBar = null;

    /**
     * The six button views below are looked up in bindButtons. The setup methods assume the
     * lookups succeeded.
     */
    private RelativeLayout naviLayout;
    private RelativeLayout searchAroundLayout;
    private TextView thirdText;
    private AsyncImageView customIcon;
    private ImageView thirdIcon;
    private RelativeLayout thirdButtonLayout;

    // 根布局
    View rootView;

    /**
     * Payload for the server-provided third button, filled by setupServerButton and read at click
     * time. buttonUrl is filled only for type 8, type 12 and the poiDetail path, so a contents
     * button of types 1 to 9 leaves it as it was.
     */
    private String buttonContent;
    private String buttonUid;
    private String buttonData;
    private String buttonUrl;

    /**
     * BOTTOM makes getStatisticsPrefix return "PoiDMPG"; any other status gives "PoiDPG".
     */
    private PageScrollStatus scrollStatus = PageScrollStatus.BOTTOM;

    /**
     * Flags decided during button setup and read by the third button's click listener.
     * hasCustomButton and isRankMode are only ever set to true, so they carry over if bindButtons
     * runs again on the same holder.
     */
    private boolean hasBooking = false;
    private boolean hasCustomButton = false;
    private boolean hasDynamicButton = false;
    private boolean isRankMode = false;

    /**
     * Display labels for the third button. onBookingClick compares the button text against the
     * panorama wording to choose its first branch.
     */
    class PoiButtonLabels {
        public static final String TAXI = "用车";
        public static final String BOOKING = "预订";
        public static final String TICKET = "购票";
        public static final String MOVIE_TICKET = "立即抢票";
        public static final String PANORAMA = "看全景";
        public static final String QUEUE = "排队取号";
    }

    /**
     * Subclasses build their own root view, typically through the two-argument inflateView below.
     */
    public abstract View inflateView(LayoutInflater inflater);

    /**
     * Subclass hook to redraw the card from its current fields.
     */
    public abstract void refresh();

    /**
     * Called by inflateView(inflater, id) right after the root view is tagged, so subclasses cache
     * their child views here.
     */
    abstract void findViews(View v);

    public enum ThemeColor {
        BLUE,
        WHITE
    }

    /**
     * 根据加载状态显示或隐藏进度条
     */
    public void updateProgressBar() {
        // loadState 2 shows the spinner. Every other state hides it with GONE, so it takes no
        // layout space.
        if (progressBar != null) {
            if (stateHolder.loadState == 2) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picks the concrete card for the data. It returns null when the data does not match the
     * resolved type, for example a PoiResult.Contents passed while the state resolves to type 1.
     */
    public static PoiDetailHolder create(Object data, int position, PoiStateHolder stateHolder) {

        PoiDetailHolder item = null;

        // Writing the static field here is what later makes updateData cast the data to the same
        // shape this switch expects.
        cardType = resolveCardType(stateHolder);
        switch (cardType) {
            // Type 1 takes an Inf. A non-empty cloud template in its content selects the cloud
            // header; otherwise the default card is used.
            case 1:
                // instanceof is already false for null, so a null or wrongly typed object falls
                // through and leaves item null.
                if (data != null && data instanceof Inf) {
                    Inf poiDetailData = (Inf) data;
                    if (poiDetailData != null) {
                        if (poiDetailData.hasContent() && poiDetailData.getContent().hasCloudTemplate() && !poiDetailData.getContent().getCloudTemplate().isEmpty()) {
                            item = new PoiDetailCloudHeader(poiDetailData, position, stateHolder);
                        } else {
                            item = new DefaultPoiHolder(poiDetailData, position, stateHolder);
                        }
                    }
                }
                break;

            // Type 2 takes a search-result entry. With a non-empty cloud template,
            // stateHolder.isHeart chooses between the heart header and the cloud header.
            case 2:
                if (data != null && data instanceof PoiResult.Contents) {
                    PoiResult.Contents poiData = (PoiResult.Contents) data;

                    if (poiData != null) {

                        if (poiData.hasCloudTemplate() && !poiData.getCloudTemplate().isEmpty()) {
                            if (stateHolder.isHeart) {
                                item = new PoiHeartCloudHeader(poiData, position, stateHolder);
                            } else {
                                item = new PoiDetailCloudHeader(poiData, position, stateHolder);
                            }
                        } else {
                            item = new DefaultPoiHolder(poiData, position, stateHolder);
                        }
                    }
                }
                break;

            // Type 3 always uses the default card, with no cloud-template variant.
            case 3:
                if (data != null && data instanceof PoiDetailInfo) {
                    PoiDetailInfo poiDetailinfo = (PoiDetailInfo) data;
                    if (poiDetailinfo != null) {
                        item = new DefaultPoiHolder(poiDetailinfo, position, stateHolder);
                    }
                }
                break;

            // Type 4 passes the data on without any type or null check.
            case 4:
                item = new HomeCompanyHeader(data, position, stateHolder);
                break;
            default:
                break;
        }

        return item;
    }

    /**
     * 绑定进度条
     *
     * @param view
     */
    public void bindProgressBar(View view) {
        // The bar is bound only once, so later calls with a different view keep the first bar
        // found.
        if (progressBar == null){
            progressBar = (ProgressBar) view.findViewById(R.id.progress_poidetail_bgdown);
        }
    }

    /**
     * 获取rootView
     *
     * @param inflater
     * @param layoutResourceId
     * @return
     */
    public View inflateView(LayoutInflater inflater, int layoutResourceId) {
        // Inflating with a null parent means the layout root's own layout parameters are not
        // applied until the view is attached elsewhere.
        rootView = inflater.inflate(layoutResourceId, null);

        // Storing the holder as the view's tag lets code holding only the view reach its holder.
        rootView.setTag(this);
        findViews(rootView);

        return rootView;
    }

    /**
     * stateHolder and position are stored before updateData because bindDetailInfo reads several
     * values from stateHolder.
     */
    public void bindData(Object poiData, int position, PoiStateHolder stateHolder) {
        this.stateHolder = stateHolder;
        this.position = position;
        updateData(poiData);
    }

    /**
     * Goes through the cardType switch. It is meant for card type 2: with type 1 or 3 the cast in
     * updateData would throw ClassCastException, and with type 4 nothing is bound.
     */
    public void updateContents(PoiResult.Contents poiData) {
        updateData((Object) poiData);
    }

    /**
     * Each case casts to the shape that create checked for the same cardType. Type 4 and unknown
     * types bind nothing here.
     */
    protected void updateData(Object data) {
        switch (cardType) {
            case 1:
                bindInf((Inf) data);
                break;
            case 2:
                bindContents((PoiResult.Contents) data);
                break;
            case 3:
                bindDetailInfo((PoiDetailInfo) data);
                break;
            default:

                break;
        }
    }

    /**
     * Only the position comes from the data. View type, source name, flags and guide are copied
     * from stateHolder, and stateHolder.detailInfo must be non-null for the guide read.
     */
    private void bindDetailInfo(PoiDetailInfo data) {
        if (data != null) {
            //data为PoiDetailInfo
            geoPoint = data.geo;
            viewType = stateHolder.viewType;
            sourceName = stateHolder.srcName;
            flagList = stateHolder.flagList;
            guide = stateHolder.detailInfo.isScopeRouteCommand;
        }
    }

    /**
     * Keeps poiDetail, parses its cloud template, and derives the display fields. For this shape
     * the view type is computed rather than read.
     */
    private void bindInf(Inf poiDetailData) {
        if (poiDetailData != null) {
            poiDetail = poiDetailData;
        }

        // With empty template bytes, parsing is skipped and cloudTemplate keeps whatever it held
        // before.
        if (poiDetailData != null && !poiDetailData.getContent().getCloudTemplate().isEmpty()) {
            try {
                // The template arrives as serialized bytes inside the content and is decoded into
                // a Template message. A decode failure surfaces as IOException and leaves
                // cloudTemplate null.
                Template obj = Template.parseFrom(poiDetailData.getContent().getCloudTemplate().toByteArray());
                if (obj instanceof Template) {
                    cloudTemplate = obj;
                } else {
                    cloudTemplate = null;
                }
            } catch (IOException e) {
                LogUtil2.error(TAG, e.getMessage());
                cloudTemplate = null;
            }
        }
        // update fields based on detailed information of poi
        if (poiDetailData != null) {
            // The geo value is an encoded string, and PBConvertUtil.decryptPoint turns it into the
            // map Point that distance checks use.
            String geoStr = poiDetailData.getContent().getGeo();
            geoPoint = PBConvertUtil.decryptPoint(geoStr);
            // Unlike bindContents, which takes the server's view type, an Inf gets 6 only when its
            // book info has content, title and type; otherwise it gets 0. For example, with valid
            // book info, setupBookingButton enters its ticket-or-taxi branch.
            viewType = hasValidBookInfo(extractBookInfo(poiDetailData)) ?
                6 : 0;

            // guide and flagList are replaced only when detail info exists, so a detail without it
            // keeps the previous values.
            if (poiDetailData.getContent().getExt() != null) {
                sourceName = poiDetailData.getContent().getExt().getSrcName();
                if (poiDetailData.getContent().getExt().getDetailInfo() != null) {
                    guide = poiDetailData.getContent().getExt().getDetailInfo().getGuide();
                    flagList = poiDetailData.getContent().getExt().getDetailInfo()
                        .getFlagList();
                }
            }
        }
    }

    /**
     * Same steps as bindInf, except that viewType comes straight from the result entry.
     */
    void bindContents(PoiResult.Contents poiData) {
        if (poiData != null) {
            contents = poiData;
        }

        if (poiData != null && !poiData.getCloudTemplate().isEmpty()) {
            try {
                Template obj = Template.parseFrom(poiData.getCloudTemplate().toByteArray());
                if (obj instanceof Template) {
                    cloudTemplate = obj;
                } else {
                    cloudTemplate = null;
                }
            } catch (IOException e) {
                LogUtil2.error(TAG, e.getMessage());
                cloudTemplate = null;
            }
        }

        // update fields based on detailed information of poi
        if (poiData != null) {
            // Server-supplied view type; setupBookingButton branches on its values 5, 6 and 7.
            viewType = poiData.getViewType();
            String geoStr = poiData.getGeo();
            geoPoint = PBConvertUtil.decryptPoint(geoStr);

            if (poiData.getExt() != null) {
                sourceName = poiData.getExt().getSrcName();

                if (poiData.getExt().getDetailInfo() != null) {
                    guide = poiData.getExt().getDetailInfo().getGuide();
                    flagList = poiData.getExt().getDetailInfo().getFlagList();
                }
            }
        }
    }

    public void setBottomViewListener(PoiDetailCallback listener) {
        this.bottomViewListener = listener;
    }

    /**
     * Chooses the origin point, writes it back into stateHolder.originX/originY, and measures from
     * there to geo. The search centre is used for nearby, area and centre searches when both of
     * its coordinates are non-zero. Otherwise the current location is used if valid, truncated to
     * int. Otherwise the origin already stored in stateHolder is reused.
     */
    public double distanceTo(Point geo) {

        Point centerP = new Point();
        // Example: a nearby search centred at (1000, 2000) measures from that centre even when a
        // location fix exists. A centre of (1000, 0) fails the check and falls through to the
        // current location.
        if ((stateHolder.isNearbySearch || stateHolder.isAreaSearch || stateHolder.isCenterSearch) && (stateHolder.centerX != 0) && (stateHolder.centerY != 0)) {
            stateHolder.originX = stateHolder.centerX;
            stateHolder.originY = stateHolder.centerY;
        } else if (LocationManager.getInstance().isLocationValid()) {
            stateHolder.originX = (int) LocationManager.getInstance()
                .getCurLocation(null).longitude;
            stateHolder.originY = (int) LocationManager.getInstance().getCurLocation(null).latitude;
        }

        centerP.setIntX(stateHolder.originX);
        centerP.setIntY(stateHolder.originY);

        // Both points are passed to AppTools.getDistanceByMc unchanged, so they must be in the
        // same coordinate form as the stored origin.
        return AppTools.getDistanceByMc(centerP, geo);

    }

    /**
     * Returns true only when a valid fix exists, the fix has a positive longitude or positive
     * truncated latitude, and geo is non-null with a positive x or y. The distance must also be
     * under MAX_DISTANCE. The fix is checked even when distanceTo measures from a search centre
     * instead.
     */
    public boolean isWithinRange(Point geo) {
        // 定位有效且目标点有效时计算距离，距离过远时返回false
        if (LocationManager.getInstance().isLocationValid() && (!(LocationManager.getInstance()
            .getCurLocation(null).longitude <= 0.0) || (int) LocationManager.getInstance().getCurLocation(null).latitude > 0)
            && geo != null && (geo.getIntX() > 0 || geo.getIntY() > 0)) {
            // The cached distance is refreshed only here, so after a false return because of a
            // failed check it still holds an older value.
            distance = distanceTo(geo);
            if (distance < MAX_DISTANCE) {
                return true;
            }
        }

        return false;
    }

    /**
     * Values under 1000 print as whole metres. Whole kilometres drop the decimal, and other values
     * keep one truncated decimal. For example, 85 gives "85m", 2000 gives "2km", 2350 gives
     * "2.3km" because 350 / 100 is 3, and 2099 gives "2.0km".
     */
    public String formatDistance(int nDistance) {

        String strDistance = null;

        if (nDistance < 100) {
            strDistance = String.format("%dm", nDistance);
        } else if (nDistance < 1000) {
            strDistance = String.format("%dm", nDistance);
        } else if (nDistance % 1000 == 0) {
            strDistance = String.format("%dkm", nDistance / 1000);
        } else {
            strDistance = String.format("%d.%dkm", nDistance / 1000, (nDistance % 1000) / 100);
        }

        return strDistance;
    }

    /**
     * The base implementation reports no view type as supported.
     */
    public boolean isSupportedViewType(int viewType) {
        return false;
    }

    /**
     * 判断BookInfo是否有效
     *
     * @param bookInfo
     * @return
     */
    private boolean hasValidBookInfo(Inf.Content.Ext.DetailInfo.BookInfo bookInfo) {
        if (bookInfo != null) {
            Inf.Content.Ext.DetailInfo.BookInfo.Coms coms = bookInfo.getComs();
            if (coms != null && coms.hasContent() && coms.hasTitle() && coms.hasType()) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * 获取BookInfo
     *
     * @param inf
     * @return
     */
    private Inf.Content.Ext.DetailInfo.BookInfo extractBookInfo(Inf inf) {
        Inf.Content.Ext.DetailInfo.BookInfo bookInfo = null;
        if (inf != null && inf.hasContent()
            && inf.getContent().hasExt()
            && inf.getContent().getExt().hasDetailInfo()
            && inf.getContent().getExt().getDetailInfo().hasBookInfo()) {
            bookInfo = inf.getContent().getExt().getDetailInfo().getBookInfo();
        }

        return bookInfo;
    }

    /**
     * Rules are tried in order and the first match wins. fromType 9, 10 or 11 gives 4. Coming from
     * a POI list or search, in scene 11 or 21, while in list mode, gives 2. Detail mode 1 or
     * forceDetail, with a cloud-template Inf and loadState not 4, gives 1. Everything else gives
     * 3. For example, fromType 10 yields 4 even in list mode.
     */
    public static int resolveCardType(PoiStateHolder stateHolder) {
        int targetType = 3;
        if (stateHolder.fromType == 10 ||
                stateHolder.fromType == 9 ||
                stateHolder.fromType == 11 || stateHolder.fromType == 10) {
            targetType = 4;
        } else if ((stateHolder.fromPoiList || stateHolder.fromPoiSearch)
                && (stateHolder.searchScene == 11 || stateHolder.searchScene == 21)
                && stateHolder.isListMode) {
            targetType = 2;
        } else {
            // The Inf is looked up only when the first two rules fail, and a null result leads to
            // type 3.
            Inf inf = PoiDetailMapController.getInfFromState(stateHolder);
            if ((stateHolder.detailMode == 1 || stateHolder.forceDetail) && inf != null && inf.hasContent() &&
                    inf.getContent().hasCloudTemplate() && stateHolder.loadState != 4) {
                targetType = 1;
            } else {
                targetType = 3;
            }
        }
        return targetType;
    }

    /**
     * All six views are looked up under the given container before setup, because setupThirdButton
     * writes to them and the listeners attach to them. Data must already be bound, since setup
     * reads viewType, sourceName, contents and poiDetail.
     */
    public void bindButtons(View firstButton) {
        searchAroundLayout = (RelativeLayout) firstButton.findViewById(R.id.rl_search_around);
        naviLayout = (RelativeLayout) firstButton.findViewById(R.id.rl_to_navi);
        thirdText = (TextView) firstButton.findViewById(R.id.tv_third_btn);
        thirdIcon = (ImageView) firstButton.findViewById(R.id.iv_third_btn);
        customIcon = (AsyncImageView) firstButton.findViewById(R.id.iv_third_btn_custom);
        thirdButtonLayout = (RelativeLayout) firstButton.findViewById(R.id.rl_third_btn);
        // 设置第三按钮内容和事件
        setupThirdButton();
        setupNearbyListener();
        setupNaviListener();
        setupThirdButtonListener();
    }

    /**
     * Only changes the statistics prefix that later click logs use.
     */
    public void setScrollStatus(PageScrollStatus pageScrollStatus) {
        this.scrollStatus = pageScrollStatus;
    }

    /**
     * Booking is tried first, then the custom button, then the server button. The later two skip
     * when hasBooking is set. setupServerButton does not check hasCustomButton, so a server button
     * can overwrite a panorama label set by setupCustomButton.
     */
    private void setupThirdButton() {
        setupBookingButton();
        setupCustomButton();
        setupServerButton();

        // When no button applies, visibility depends solely on panorama availability. Otherwise
        // visibility is left as the layout or an earlier bind left it.
        if (!hasBooking && !hasCustomButton && !hasDynamicButton) {
            thirdButtonLayout.setVisibility(hasPanorama() ? View.VISIBLE : View.GONE);
        }

        // The rank button may take over when the slot is hidden, or when it is visible with no
        // booking or dynamic button. With a custom button, it takes over only if the tag is "1" or
        // not a String. showRankButton then applies its own conditions.
        if (thirdButtonLayout.getVisibility() == View.VISIBLE) {
            if (!hasBooking && !hasDynamicButton) {
                if (hasCustomButton) {
                    Object tag = thirdButtonLayout.getTag();
                    if (tag != null && tag instanceof String) {
                        if (tag.equals("1")) {
                            showRankButton();
                        }
                    } else {
                        showRankButton();
                    }
                } else {
                    showRankButton();
                }
            }
        } else {
            showRankButton();
        }

    }

    /**
     * Applies only for fromType 21 with a non-empty uid and a logged-in account. isRankMode then
     * redirects the third button's click to the landowner page instead of the street view or
     * button action.
     */
    private void showRankButton() {
        if(stateHolder != null && stateHolder.fromType == 21 && stateHolder.detailInfo != null && !TextUtils.isEmpty(stateHolder.detailInfo.uid) && AccountManager2.getInstance().isLogin()){
            isRankMode = true;
            thirdButtonLayout.setVisibility(View.VISIBLE);
            thirdIcon.setVisibility(View.VISIBLE);
            thirdIcon.setBackgroundResource(R.drawable.icon_card_rank);
            customIcon.setVisibility(View.GONE);
            thirdText.setText("看排行");
        }
    }

    /**
     * Source priority: contents, then poiDetail, then stateHolder.detailInfo or its parent, then
     * the parent alone. A pano value of 1 means panorama is available. Once a higher source is
     * non-null, lower ones are not consulted.
     */
    private boolean hasPanorama() {
        return (contents != null) ? contents.getPano() == 1 : (poiDetail != null) ? poiDetail.getContent().getPano() == 1 :
                stateHolder.detailInfo != null ? (stateHolder.detailInfo.pano == 1 || (stateHolder.parentDetailInfo != null && stateHolder.parentDetailInfo.pano == 1)) :
                        (stateHolder.parentDetailInfo != null && stateHolder.parentDetailInfo.pano == 1);
    }

    /**
     * Reads stateHolder.flagList, not the bound flagList field, together with the bound
     * sourceName.
     */
    private boolean isLifeService() {
        return "life".equals(sourceName) && stateHolder.flagList != null && stateHolder.flagList.contains("life");
    }

    /**
     * Types "8" and "12" are excluded because setupServerButton handles them in their own
     * branches.
     */
    private boolean isSupportedButtonType(String buttonType) {
        switch (buttonType) {
            case "1":
            case "2":
            case "3":
            case "6":
            case "7":
            case "9":
                return true;
            default:
                return false;
        }
    }

    /**
     * Unknown types give 0, and setBackgroundResource(0) clears the icon background. Type "8" has
     * an icon here but reaches this method only if it is also in the supported list.
     */
    private int getButtonIconRes(String type) {
        int res = 0;
        switch (type) {
            case "1":
                res = R.drawable.meizu_icon_card_streetscape;
                break;
            case "2":
            case "6":
            case "8":
                res = R.drawable.icon_poibutton_baoxiang;
                break;
            case "3":
                res = R.drawable.icon_poidetail_tel;
                break;
            case "7":
                res = R.drawable.button_jiayou_zhifu;
                break;
            case "9":
                res = R.drawable.icon_card_carcare;
                break;
        }
        return res;
    }

    /**
     * Records history, and reports an ad click with code 4 when adInfo is present. It then
     * dispatches in priority order: booking, dynamic URL, custom button (its tag, or the landowner
     * page in rank mode), and finally street view or the landowner page.
     */
    private void setupThirdButtonListener() {
        thirdButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SearchHistoryRecorder.recordPoiHistory(stateHolder);
                if (!TextUtils.isEmpty(stateHolder.adInfo)) {
                    LongLinkManager.getInstance().reportPoiClick(stateHolder, AppContextHolder.getContext(), 4);
                }
                if (hasBooking) {
                    onBookingClick();
                } else if (hasDynamicButton) {
                    // The dynamic-button log is written only when the label view exists; the URL
                    // is opened either way.
                    if (thirdText != null) {
                        ControlLogStatistics.getInstance().addArg("title", thirdText.getText().toString());
                        if (stateHolder.isHeart) {
                            ControlLogStatistics.getInstance().addArg("isHeart", 1);
                        } else {
                            ControlLogStatistics.getInstance().addArg("isHeart", 0);
                        }
                        ControlLogStatistics.getInstance().addArg("uid", stateHolder.detailInfo.uid);
                        ControlLogStatistics.getInstance().addArg("se_id", stateHolder.searchId);
                        ControlLogStatistics.getInstance().addLog("PoiDMPG.dynamicBtnClick");
                    }
                    openButtonUrl();
                } else if (hasCustomButton) {
                    if(!isRankMode){
                        // v is the third button layout, so its tag is the type set by
                        // setupServerButton. A label from setupCustomButton sets no tag, and
                        // onButtonClick then opens street view.
                        onButtonClick(v.getTag());
                    } else {
                        if (stateHolder.isHeart) {
                            ControlLogStatistics.getInstance().addArg("isHeart", 1);
                        } else {
                            ControlLogStatistics.getInstance().addArg("isHeart", 0);
                        }
                        ControlLogStatistics.getInstance().addArg("uid", stateHolder.detailInfo.uid);
                        if (!TextUtils.isEmpty(stateHolder.advLog)) {
                            ControlLogStatistics.getInstance().addArg("adv_log", stateHolder.advLog);
                        } else if (!TextUtils.isEmpty(stateHolder.adInfo)) {
                            ControlLogStatistics.getInstance().addArg("adv_log", 1);
                        } else {
                            ControlLogStatistics.getInstance().addArg("adv_log", 0);
                        }
                        ControlLogStatistics.getInstance().addLog("PoiDMPG.checkInList");
                        UserCenterNavigator.dispatchToLandownerPage(stateHolder.detailInfo.uid, stateHolder.detailInfo.name);
                    }
                } else {
                    if (stateHolder.isHeart) {
                        ControlLogStatistics.getInstance().addArg("isHeart", 1);
                    } else {
                        ControlLogStatistics.getInstance().addArg("isHeart", 0);
                    }
                    ControlLogStatistics.getInstance().addArg("uid", stateHolder.detailInfo.uid);
                    ControlLogStatistics.getInstance().addArg("se_id", stateHolder.searchId);
                    if (!TextUtils.isEmpty(stateHolder.advLog)) {
                        ControlLogStatistics.getInstance().addArg("adv_log", stateHolder.advLog);
                    } else if (!TextUtils.isEmpty(stateHolder.adInfo)) {
                        ControlLogStatistics.getInstance().addArg("adv_log", 1);
                    } else {
                        ControlLogStatistics.getInstance().addArg("adv_log", 0);
                    }
                    if(!isRankMode){
                        ControlLogStatistics.getInstance().addLog(getStatisticsPrefix() + ".map_poi_pane_streetscape");
                        stateHolder.streetViewFrom = "poi_dmpg";
                        PoiComponentDispatcher.getInstance().openStreetView(stateHolder);
                    } else {
                        ControlLogStatistics.getInstance().addLog("PoiDMPG.checkInList");
                        UserCenterNavigator.dispatchToLandownerPage(stateHolder.detailInfo.uid, stateHolder.detailInfo.name);
                    }
                }
            }
        });
    }

    /**
     * Stamps the navigation timing globals before anything else, then logs and reports an ad click
     * with code 3 when adInfo is present. Navigation uses stateHolder.detailInfo rather than the
     * bound geoPoint.
     */
    private void setupNaviListener() {
        View.OnClickListener naviListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ThirdStatistics.getInstance().onEvent("mapview_navi_click",
                        "mapview");
                NavCommonFuncModel.sNaviTimeType = 2;
                NavCommonFuncModel.sPoiToNaviTime1 = System.currentTimeMillis();
                SearchHistoryRecorder.recordPoiHistory(stateHolder);
                if (stateHolder.isHeart) {
                    ControlLogStatistics.getInstance().addArg("isHeart", 1);
                } else {
                    ControlLogStatistics.getInstance().addArg("isHeart", 0);
                }
                ControlLogStatistics.getInstance().addArg("uid", stateHolder.detailInfo.uid);
                ControlLogStatistics.getInstance().addArg("se_id", stateHolder.searchId);
                if (!TextUtils.isEmpty(stateHolder.advLog)) {
                    ControlLogStatistics.getInstance().addArg("adv_log", stateHolder.advLog);
                } else if (!TextUtils.isEmpty(stateHolder.adInfo)) {
                    ControlLogStatistics.getInstance().addArg("adv_log", 1);
                } else {
                    ControlLogStatistics.getInstance().addArg("adv_log", 0);
                }
                MapPoiHelper.logPoiClick(stateHolder.fromType, stateHolder.fromSubType, false);
                ControlLogStatistics.getInstance().addLog(getStatisticsPrefix()+".naviClick");
                if (!TextUtils.isEmpty(stateHolder.adInfo)) {
                    LongLinkManager.getInstance().reportPoiClick(stateHolder, AppContextHolder.getContext(), 3);
                }
                startNavigation(stateHolder.detailInfo.geo, stateHolder.detailInfo.name, stateHolder.detailInfo.uid);
            }
        };
        naviLayout.setOnClickListener(naviListener);
    }

    /**
     * Builds a start node from the current location and an end node from the given point, name and
     * uid, then applies the saved route preference and starts navigation route planning. Without a
     * valid location, only a toast is shown.
     */
    public static void startNavigation(Point endPoint, String endStr, String endUid){
        Point myLocation = RouteSearchUtils2.getMyLocation();
        if (!RouteSearchUtils2.isValidLocation(myLocation)) {
            // 未定位成功
            Toast.makeText(AppContextHolder.getContext(), "定位失败,请检查网络后重试!", Toast.LENGTH_SHORT).show();
        } else {
            RouteNode startNode = NavMapAdapter.getInstance().getRouteNode(
                    NavMapAdapter.getInstance().getGeoPoint(myLocation, false), "我的位置",
                    null);
            startNode.mFromType = 3;
            // The BD09 fix adds accuracy, speed, type, direction, network type and altitude to the
            // start node. When no fix is returned, those node fields are left unset.
            LocationManager.LocData curLocData = LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09);
            if (curLocData != null) {
                startNode.mGPSAccuracy = curLocData.accuracy;
                startNode.mGPSSpeed = curLocData.speed;
                startNode.mLocType = curLocData.type;
                startNode.mGPSAngle = curLocData.direction;
                startNode.mNetworkLocStr = curLocData.networkLocType;
                startNode.mAltitude = curLocData.altitude;
            }
            // 起点为我的位置
            startNode.mFromType = 3;
            startNode.mCityID = RouteSearchUtils2.getCityId();

            // A null end point yields a node with no geo and mFromType 2; otherwise mFromType is
            // 1. The end is then identified by name and uid alone.
            RouteNode endNode = NavMapAdapter.getInstance().getRouteNode(
                    endPoint != null?NavMapAdapter.getInstance().getGeoPoint(endPoint, false):null, endStr,
                    endUid);
            if(endPoint != null){
                endNode.mFromType = 1;
            } else {
                endNode.mFromType = 2;
            }
            int prefer = CarRouteUtil
                    .toRoutePrefer(CarRouteUtil.getSavedPrefer());
            String carPlate = CarPlateManager.getInstance().getPlateNum(AppContextHolder.getContext());

            // A saved plate with the plate-used setting on moves that setting into
            // RouteSearchManager.carPlateFlag and clears the setting. The flag then persists on
            // the singleton for later calls.
            if (!TextUtils.isEmpty(carPlate) && RouteSettings.getInstance().isCarownerPlateUsed()) {
                RouteSearchManager.getInstance().carPlateFlag = true;
                RouteSettings.getInstance().setCarownerPlateUsed(false);
            }

            // Example: a saved preference of 1 becomes 33 once bit 5 (value 32) is set.
            if (RouteSearchManager.getInstance().carPlateFlag == true) {
                // 车牌限行偏好位
                prefer = prefer | (1 << 5);
            }

            // normalizeEndpoints belongs to the route.result RouteSearchManager, while planning
            // uses the route.search class of the same simple name, hence the fully qualified call
            // below.
            RouteSearchManager.getInstance().normalizeEndpoints(startNode, endNode);
            com.baidu.baidumaps.route.search.RouteSearchManager.getInstance().planNaviRouteWithEntry(startNode, endNode, null,
                    prefer, 15, 120, 1, 5);
        }
    }

    /**
     * Logs the click, builds the nearby-search bundle from the state holder, and navigates to the
     * more-POI page with it.
     */
    private void setupNearbyListener() {

        View.OnClickListener nearbyListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SearchHistoryRecorder.recordPoiHistory(stateHolder);
                if (stateHolder.isHeart) {
                    ControlLogStatistics.getInstance().addArg("isHeart", 1);
                } else {
                    ControlLogStatistics.getInstance().addArg("isHeart", 0);
                }
                ControlLogStatistics.getInstance().addArg("uid", stateHolder.detailInfo.uid);
                ControlLogStatistics.getInstance().addArg("se_id", stateHolder.searchId);
                MapPoiHelper.logPoiClick(stateHolder.fromType, stateHolder.fromSubType, false);
                ControlLogStatistics.getInstance().addLog(getStatisticsPrefix()+".searchNearby");
                PoiDetailInfo detailInfo = stateHolder.detailInfo;
                Bundle bundle = PoiBundleFactory.createNearbyBundle(stateHolder, context);
                TaskManagerFactory.getTaskManager().navigateTo(
                    context, MorePoiPage.class.getName(), bundle);
            }
        };
        searchAroundLayout.setOnClickListener(nearbyListener);
    }

    /**
     * The city used for the support check is the POI's own cityId when non-zero, otherwise the map
     * centre city. View types 7 and 5 get the taxi label when the city is supported. Type 6
     * prefers bus tickets, then taxi. Any other type falls back to source-based booking.
     */
    private void setupBookingButton() {
        int cityId = MapInfoProvider.getMapInfo().getMapCenterCity();
        if (stateHolder.detailInfo.cityId != 0) {
            cityId = stateHolder.detailInfo.cityId;
        }
        // 用车
        if (7 == viewType &&
                PoiComponentDispatcher.getInstance().isUberSupportedCity(String.valueOf(cityId), false)) {
            thirdText.setText(PoiButtonLabels.TAXI);
            thirdIcon.setBackgroundResource(R.drawable.icon_poidetail_taxi_book);
            hasBooking = true;
        } else if (6 == viewType) {
            // 判断是否支持购票或用车
            PoiResult result = stateHolder.poiResult;
            int index = stateHolder.selectedIndex;
            if (poiDetail != null && poiDetail.hasContent() && poiDetail.getContent().hasExt()
                    && poiDetail.getContent().getExt().hasDetailInfo()
                    && poiDetail.getContent().getExt().getDetailInfo().hasWapBookable()
                    && "1".equals(poiDetail.getContent().getExt().getDetailInfo().getWapBookable())) {
                ControlLogStatistics.getInstance().addLog("PoiDMPG.busTicketShow");
                thirdText.setText(PoiButtonLabels.TICKET);
                thirdIcon.setBackgroundResource(R.drawable.bus_ticket_icon);
                hasBooking = true;
            } else if (result != null && result.getContentsCount() > 0 && index < result.getContentsCount()) {
                PoiResult.Contents content = result.getContents(index);
                if (content.hasExt() && content.getExt().hasDetailInfo() && "1".equals(content.getExt().getDetailInfo().getWapBookable())) {
                    ControlLogStatistics.getInstance().addLog("PoiDMPG.busTicketShow");
                    thirdText.setText(PoiButtonLabels.TICKET);
                    thirdIcon.setBackgroundResource(R.drawable.bus_ticket_icon);
                    hasBooking = true;
                } else if (PoiComponentDispatcher.getInstance().isUberSupportedCity(String.valueOf(cityId), false)) {
                    thirdText.setText(PoiButtonLabels.TAXI);
                    thirdIcon.setBackgroundResource(R.drawable.icon_poidetail_taxi_book);
                    hasBooking = true;
                }
            } else if (PoiComponentDispatcher.getInstance().isUberSupportedCity(String.valueOf(cityId), false)) {
                thirdText.setText(PoiButtonLabels.TAXI);
                thirdIcon.setBackgroundResource(R.drawable.icon_poidetail_taxi_book);
                hasBooking = true;
            }
        } else if (5 == viewType &&
                PoiComponentDispatcher.getInstance().isUberSupportedCity(String.valueOf(cityId), false)) {
            thirdText.setText(PoiButtonLabels.TAXI);
            thirdIcon.setBackgroundResource(R.drawable.icon_poidetail_taxi_book);
            hasBooking = true;
        } else {
            // Source-based booking needs a non-empty sourceName and stateHolder.flagList. It tries
            // hotel, scenic ticket, movie ticket, then a catering queue whose isOk value is above
            // zero in either contents or poiDetail.
            if (!TextUtils.isEmpty(sourceName) && stateHolder.flagList != null) {
                // 判断酒店预订
                if ("hotel".equals(sourceName) && stateHolder.flagList.contains("hotel")) {
                    thirdText.setText(PoiButtonLabels.BOOKING);
                    thirdIcon.setBackgroundResource(R.drawable.icon_poilist_hotel_book);
                    hasBooking = true;
                } else if ("scope".equals(sourceName) && stateHolder.flagList.contains("scope")) {
                    // 判断景点购票
                    thirdText.setText(PoiButtonLabels.TICKET);
                    thirdIcon.setBackgroundResource(R.drawable.icon_poidetail_scenry_book);
                    hasBooking = true;
                } else if (isLifeService()) {
                    thirdText.setText(PoiButtonLabels.MOVIE_TICKET);
                    thirdIcon.setBackgroundResource(R.drawable.icon_poidetail_movie_book);
                    hasBooking = true;
                } else if ((contents != null
                        && contents.hasExt()
                        && contents.getExt().hasDetailInfo()
                        && contents.getExt().getDetailInfo().hasMeishipaihao()
                        && contents.getExt().getDetailInfo().getMeishipaihao().getIsOk() > 0)
                        || (poiDetail != null && poiDetail.hasContent()
                        && poiDetail.getContent().hasExt()
                        && poiDetail.getContent().getExt().hasDetailInfo()
                        && poiDetail.getContent().getExt().getDetailInfo().hasMeishipaihao()
                        && poiDetail.getContent().getExt().getDetailInfo().getMeishipaihao()
                        .getIsOk() > 0)) {
                    // 判断餐饮队列
                    thirdText.setText(PoiButtonLabels.QUEUE);
                    thirdIcon.setBackgroundResource(R.drawable.icon_poilist_queue);
                    hasBooking = true;
                } else {
                    hasBooking = false;
                }
            } else {
                hasBooking = false;
            }
        }

    }

    /**
     * 设置自定义按钮
     */
    private void setupCustomButton() {
        // Sets only the label and hasCustomButton; it sets no icon or tag. Panorama wins when
        // streetViewFlag is 1 and PoiButtonRules allows the view type. Otherwise a type "1" button
        // titled in contents, then in poiDetail, is used.
        if (!hasBooking) {
            if (stateHolder.streetViewFlag == 1 && PoiButtonRules.supportsPanorama(viewType)) {
                // 看全景按钮
                hasCustomButton = true;
                thirdText.setText(PoiButtonLabels.PANORAMA);
            } else if (contents != null && contents.hasButton() && contents.getButton().hasTitle() && contents.getButton()
                    .hasType() && TextUtils.equals("1", contents.getButton().getType())) {
                hasCustomButton = true;
                thirdText.setText(contents.getButton().getTitle());
            } else if (poiDetail != null && poiDetail.hasContent() && poiDetail.getContent().hasButton() && poiDetail
                    .getContent().getButton().hasTitle() && poiDetail.getContent().getButton().hasType() && TextUtils.equals
                    ("1", poiDetail.getContent().getButton().getType())) {
                hasCustomButton = true;
                thirdText.setText(poiDetail.getContent().getButton().getTitle());
            }
        }
    }

    /**
     * 设置按钮
     */
    private void setupServerButton() {
        // contents is checked first. poiDetail is used only when contents has no button with a
        // title and a non-empty type. Type 8 is handled for contents only.
        if (!hasBooking) {
            if (contents != null && contents.hasButton() && contents.getButton().hasTitle() && contents.getButton().hasType()
                    && !TextUtils.isEmpty(contents.getButton().getType())) {
                // Type 8 needs the treasure icon. Its label is limited to one line of three ems
                // with an end ellipsis, and content, data and URL all take the button content. The
                // tag "8" later routes the click to openButtonUrl.
                if ("8".equals(contents.getButton().getType()) && PoiDetailMapController.hasTreasureIcon(contents)) {
                    thirdText.setText(contents.getButton().getTitle());
                    thirdText.setSingleLine(true);
                    thirdText.setMaxEms(3);
                    thirdText.setEllipsize(TextUtils.TruncateAt.END);
                    thirdIcon.setBackgroundDrawable(PoiIconCache.getInstance().getDrawable3(contents));
                    thirdButtonLayout.setTag("8");
                    hasCustomButton = true;
                    buttonContent = contents.getButton().getContent();
                    buttonUid = contents.getUid();
                    buttonData = contents.getButton().getContent();
                    buttonUrl = contents.getButton().getContent();
                    ControlLogStatistics.getInstance().addArg("adId", contents.getExt().getAdvInfo()
                            .getOpInfo().getAdvid());
                    ControlLogStatistics.getInstance().addLog("PoiDMPG.treasureBtnShow");
                } else if (isSupportedButtonType(contents.getButton().getType())) {
                    thirdText.setText(contents.getButton().getTitle());
                    thirdIcon.setBackgroundResource(getButtonIconRes(contents.getButton().getType()));
                    thirdButtonLayout.setTag(contents.getButton().getType());
                    hasCustomButton = true;
                    buttonContent = contents.getButton().getContent();
                    buttonUid = contents.getUid();
                    buttonData = contents.getButton().getContent();
                    logButtonShow(contents.getButton().getType());
                } else if ("12".equals(contents.getButton().getType())
                        && !TextUtils.isEmpty(contents.getButton().getContent())
                        && !TextUtils.isEmpty(contents.getButton().getTitle())) {
                    if(contents.getButton().getTitle().equals("添加行程")) {
                        hasDynamicButton = false;
                    } else {
                        thirdText.setText(contents.getButton().getTitle());
                        customIcon.setVisibility(View.VISIBLE);
                        customIcon.setImageUrl(contents.getButton().getIconUrl());
                        thirdIcon.setVisibility(View.GONE);
                        buttonData = contents.getButton().getContent();
                        buttonUrl = contents.getButton().getContent();
                        hasDynamicButton = true;
                        ControlLogStatistics.getInstance().addArg("title", contents.getButton().getTitle());
                        ControlLogStatistics.getInstance().addLog("PoiDMPG.dynamicBtnShow");
                    }
                }
            } else if (poiDetail != null && poiDetail.hasContent() && poiDetail.getContent().hasButton() && poiDetail
                    .getContent().getButton().hasTitle() && poiDetail.getContent().getButton().hasType() && !TextUtils
                    .isEmpty(poiDetail.getContent().getButton().getType())) {
                if (isSupportedButtonType(poiDetail.getContent().getButton().getType())) {
                    thirdText.setText(poiDetail.getContent().getButton().getTitle());
                    thirdIcon.setBackgroundResource(getButtonIconRes(poiDetail.getContent().getButton().getType()));
                    thirdButtonLayout.setTag(poiDetail.getContent().getButton().getType());
                    hasCustomButton = true;
                    buttonContent = poiDetail.getContent().getButton().getContent();
                    buttonUid = poiDetail.getContent().getUid();
                    buttonData = poiDetail.getContent().getButton().getContent();
                    buttonUrl = poiDetail.getContent().getButton().getContent();
                    logButtonShow(poiDetail.getContent().getButton().getType());
                } else if ("12".equals(poiDetail.getContent().getButton().getType())
                        && !TextUtils.isEmpty(poiDetail.getContent().getButton().getContent())
                        && !TextUtils.isEmpty(poiDetail.getContent().getButton().getTitle())) {
                    if(poiDetail.getContent().getButton().getTitle().equals("添加行程")) {
                        hasDynamicButton = false;
                    } else {
                        thirdText.setText(poiDetail.getContent().getButton().getTitle());
                        customIcon.setVisibility(View.VISIBLE);
                        customIcon.setImageUrl(poiDetail.getContent().getButton().getIconUrl());
                        thirdIcon.setVisibility(View.GONE);
                        buttonData = poiDetail.getContent().getButton().getContent();
                        buttonUrl = poiDetail.getContent().getButton().getContent();
                        hasDynamicButton = true;
                        ControlLogStatistics.getInstance().addArg("title", poiDetail.getContent().getButton().getTitle());
                        ControlLogStatistics.getInstance().addLog("PoiDMPG.dynamicBtnShow");
                    }
                }
            }
        }
    }

    /**
     * Only types 9, 6 and 7 write a show log; the others are silent.
     */
    private void logButtonShow(String type) {
        switch (type) {
            case "9":
                ControlLogStatistics.getInstance().addLog("PoiDMPG.upkeepShow");
                break;
            case "6":
                ControlLogStatistics.getInstance().addLog("PoiDMPG.bwdButtonShow");
                break;
            case "7":
                ControlLogStatistics.getInstance().addLog("PoiDMPG.gasStationShow");
                break;
            default:
                break;
        }
    }

    /**
     * A String tag selects the action. A null or non-String tag, as left by setupCustomButton,
     * logs and opens street view.
     */
    private void onButtonClick(Object tag) {
        if (tag != null && tag instanceof String) {
            String type = (String) tag;
            switch (type) {
                // 看全景
                case "1":
                    if (stateHolder.isHeart) {
                        ControlLogStatistics.getInstance().addArg("isHeart", 1);
                    } else {
                        ControlLogStatistics.getInstance().addArg("isHeart", 0);
                    }
                    ControlLogStatistics.getInstance().addArg("uid", stateHolder.detailInfo.uid);
                    ControlLogStatistics.getInstance().addArg("se_id", stateHolder.searchId);
                    if (!TextUtils.isEmpty(stateHolder.adInfo)) {
                        ControlLogStatistics.getInstance().addArg("adv_log", 1);
                    } else {
                        ControlLogStatistics.getInstance().addArg("adv_log", 0);
                    }
                    ControlLogStatistics.getInstance().addLog(getStatisticsPrefix()+".map_poi_pane_streetscape");
                    stateHolder.streetViewFrom = "poi_dmpg";
                    PoiComponentDispatcher.getInstance().openStreetView(stateHolder);
                    break;

                // 拨打电话
                case "3":
                    // Dialing needs the container activity, but the call log is written even when
                    // it is null.
                    Context act = TaskManagerFactory.getTaskManager().getContainerActivity();
                    if (act != null) {
                        callPhone(act);
                    }
                    ControlLogStatistics.getInstance().addArg("uid", stateHolder.detailInfo.uid);
                    ControlLogStatistics.getInstance().addArg("se_id", stateHolder.searchId);
                    if (!TextUtils.isEmpty(stateHolder.adInfo)) {
                        ControlLogStatistics.getInstance().addArg("adv_log", 1);
                    } else {
                        ControlLogStatistics.getInstance().addArg("adv_log", 0);
                    }
                    if (stateHolder.isHeart) {
                        ControlLogStatistics.getInstance().addArg("isHeart", 1);
                    } else {
                        ControlLogStatistics.getInstance().addArg("isHeart", 0);
                    }
                    ControlLogStatistics.getInstance().addLog(getStatisticsPrefix()+".callTel");
                    break;

                // 夜市
                case "2":
                    openNightMarket();
                    break;

                // 保养
                case "9":
                    ControlLogStatistics.getInstance().addLog("PoiDMPG.upkeepClick");
                    // Uses the content stored when the type "9" button was shown.
                    PoiComponentDispatcher.getInstance().openOilWebview(buttonContent);
                    break;

                case "6":
                    ControlLogStatistics.getInstance().addLog("PoiDMPG.bwdButtonClick");
                    // Type 6 opens the stored content as a web page.
                    PoiPageNavigator.openWebPage(buttonContent, null, context);
                    break;
                case "7":
                    ControlLogStatistics.getInstance().addLog("PoiDMPG.gasStationClick");
                    // Type 7 sends the stored uid and data, with the state's extraInfo, to the
                    // order dispatcher.
                    PoiComponentDispatcher.getInstance().dispatchOrder(
                            buttonUid, buttonData, stateHolder.extraInfo, "poicard_oil", 2);
                    break;
                // The treasure log is written only while contents still has the icon. The URL
                // opens regardless.
                case "8":
                    // 统计
                    if (PoiDetailMapController.hasTreasureIcon(contents)) {
                        ControlLogStatistics.getInstance().addArg("adId", contents.getExt().
                                getAdvInfo().getOpInfo().getAdvid());
                        ControlLogStatistics.getInstance().addLog("PoiDMPG.treasureBtnClick");

                    }
                    openButtonUrl();
                    break;
                default:
                    break;
            }
        } else {
            if (stateHolder.isHeart) {
                ControlLogStatistics.getInstance().addArg("isHeart", 1);
            } else {
                ControlLogStatistics.getInstance().addArg("isHeart", 0);
            }
            ControlLogStatistics.getInstance().addArg("uid", stateHolder.detailInfo.uid);
            ControlLogStatistics.getInstance().addArg("se_id", stateHolder.searchId);
            if (!TextUtils.isEmpty(stateHolder.adInfo)) {
                ControlLogStatistics.getInstance().addArg("adv_log", 1);
            } else {
                ControlLogStatistics.getInstance().addArg("adv_log", 0);
            }
            ControlLogStatistics.getInstance().addLog(getStatisticsPrefix()+".map_poi_pane_streetscape");
            stateHolder.streetViewFrom = "poi_dmpg";
            PoiComponentDispatcher.getInstance().openStreetView(stateHolder);
        }
    }

    /**
     * Records the call when extraInfo is set, then does nothing more without network. The number
     * comes from contents, else poiDetail. A list split on "|", or on "," when there is no "|",
     * becomes a chooser dialog. For example, "010-1|010-2" offers two entries, and a single number
     * is dialed directly.
     */
    private void callPhone(Context con) {
        if (!TextUtils.isEmpty(stateHolder.extraInfo)) {
            PoiBundleFactory.recordCall(stateHolder.extraInfo);
        }

        if (NetworkUtils.isNetworkAvailable(con)) {

            String strTelNumber = null;
            if (contents != null) {
                strTelNumber = contents.getTel();
            } else if (poiDetail != null && poiDetail.hasContent()) {
                strTelNumber = poiDetail.getContent().getTel();
            }

            if (!TextUtils.isEmpty(strTelNumber)) {
                try {
                    String[] ss;
                    if (strTelNumber.contains("|") || strTelNumber.contains(",")) {
                        String[] aryTelNumber;
                        if (strTelNumber.contains("|")) {
                            aryTelNumber = strTelNumber.split("\\|");
                        } else {
                            aryTelNumber = strTelNumber.split(",");
                        }

                        ss = aryTelNumber;
                        new BMAlertDialog.Builder(con).setTitle("拨打电话")
                                .setItems(aryTelNumber, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The index check keeps a chooser index outside the split
                                        // array from being used.
                                        if (ss != null && ss.length > which) {
                                            // 拨打电话API
                                            dialNumber(con, ss[which]);
                                        }
                                    }
                                }).show();
                    } else {
                        dialNumber(con, strTelNumber);
                    }
                } catch (Exception e) {
                    LogUtil2.error(PoiDetailHolder.TAG, e.getMessage());
                }
            }

        }

    }

    private void dialNumber(Context con, String strTemp) {
        // A null or whitespace-only entry shows the format toast without opening the dialer.
        if (strTemp != null && strTemp.trim().length() >= 1) {
            // Brackets and spaces are stripped before validation, so "(010)12345678" becomes
            // "01012345678". ACTION_DIAL only opens the dialer with the number filled in, and it
            // throws ActivityNotFoundException when no dialer exists.
            String phoneNumber = strTemp.replace("(", "").replace(")", "").replace(" ", "").trim();
            if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
                Intent myIntentDial = new Intent(Intent.ACTION_DIAL, Uri
                    .parse("tel:" + phoneNumber));
                try {
                    con.startActivity(myIntentDial);
                } catch (ActivityNotFoundException e) {
                    MToast.show(con, "不支持拨打电话");
                    LogUtil2.error(PoiDetailHolder.TAG, e.getMessage());
                }
            } else {
                MToast.show(con, "电话格式不对");
            }
        } else {
            MToast.show(con, "电话格式不对");
        }
    }

    /**
     * Checked in order: the panorama label, then stateHolder.viewType 3, 4, 7, 6 and 5, then the
     * life source, then the catering queue. Anything else falls back to expanding the detail page.
     * The checks read stateHolder.viewType, not the bound viewType field that chose the label.
     */
    private void onBookingClick() {
        if ("看全景".equals(thirdText.getText())) {
            if (stateHolder.isHeart) {
                ControlLogStatistics.getInstance().addArg("isHeart", 1);
            } else {
                ControlLogStatistics.getInstance().addArg("isHeart", 0);
            }
            ControlLogStatistics.getInstance().addArg("uid", stateHolder.detailInfo.uid);
            ControlLogStatistics.getInstance().addArg("se_id", stateHolder.searchId);
            if (!TextUtils.isEmpty(stateHolder.adInfo)) {
                ControlLogStatistics.getInstance().addArg("adv_log", 1);
            } else {
                ControlLogStatistics.getInstance().addArg("adv_log", 0);
            }
            ControlLogStatistics.getInstance().addLog(getStatisticsPrefix()+".map_poi_pane_streetscape");
            stateHolder.streetViewFrom = "poi_dmpg";
            PoiComponentDispatcher.getInstance().openStreetView(stateHolder);
        } else if (stateHolder.viewType == 3) {
            ControlLogStatistics.getInstance().addArg("cat", "airport"); //统计，poi点击租车
            ControlLogStatistics.getInstance().addArg("uid", stateHolder.detailInfo.uid);
            ControlLogStatistics.getInstance().addArg("se_id", stateHolder.searchId);
            ControlLogStatistics.getInstance().addLog("PoiDMPG.rentCarBt");
            PoiComponentDispatcher.getInstance().openTaxiFromPoi(stateHolder, 1, 2);

        } else if (stateHolder.viewType == 4) {
            ControlLogStatistics.getInstance().addArg("cat", "railway"); //统计，poi点击租车
            ControlLogStatistics.getInstance().addArg("uid", stateHolder.detailInfo.uid);
            ControlLogStatistics.getInstance().addArg("se_id", stateHolder.searchId);
            ControlLogStatistics.getInstance().addLog("PoiDMPG.rentCarBt");
            PoiComponentDispatcher.getInstance().openTaxiFromPoi(stateHolder, 1, 2);
        } else if (stateHolder.viewType == 7) {
            PoiComponentDispatcher.getInstance().openTaxiFromPoi(stateHolder, 0, 8);
        } else if (stateHolder.viewType == 6) {
            // For type 6, a bookable selected result opens bus search, passing the coms content
            // when book info has it. A non-bookable or out-of-range selection opens the taxi flow
            // instead.
            PoiResult result = stateHolder.poiResult;
            int index = stateHolder.selectedIndex;
            if (result != null && result.getContentsCount() > 0 && index < result.getContentsCount()) {
                PoiResult.Contents content = result.getContents(index);
                if ("1".equals(content.getExt().getDetailInfo().getWapBookable())) {
                    if (content != null && content.hasExt() && content.getExt().hasDetailInfo() && content.getExt().getDetailInfo().hasBookInfo() &&
                            content.getExt().getDetailInfo().getBookInfo().hasComs()) {
                        PoiComponentDispatcher.getInstance().dispatchBusSearch(stateHolder.detailInfo.cityId, content.getExt().getDetailInfo().getBookInfo().getComs().getContent(), "poi_map");
                    } else {
                        PoiComponentDispatcher.getInstance().dispatchBusSearch(stateHolder.detailInfo.cityId, null, "poi_map");
                    }
                } else {
                    PoiComponentDispatcher.getInstance().openTaxiFromPoi(stateHolder, 0, 8);
                }
            } else {
                PoiComponentDispatcher.getInstance().openTaxiFromPoi(stateHolder, 0, 8);
            }

        } else if (stateHolder.viewType == 5) {
            PoiComponentDispatcher.getInstance().openTaxiFromPoi(stateHolder, 0, 8);

        } else if (!TextUtils.isEmpty(stateHolder.srcName)
            && "life".equals(stateHolder.srcName)) {
            // 判断电影院
            boolean ret = PoiComponentDispatcher.getInstance()
                .openMovieCinemaForPoi(stateHolder);
            ControlLogStatistics.getInstance().addArg("uid", stateHolder.detailInfo.uid);
            ControlLogStatistics.getInstance().addArg("se_id", stateHolder.searchId);
            ControlLogStatistics.getInstance().addLog("PoiDMPG.movieBook");
            if (!ret && bottomViewListener != null) {
                bottomViewListener.performPoiDetail(PageScrollStatus.TOP);
            }
        } else if (stateHolder.detailInfo.caterQueueInfo != null && stateHolder.detailInfo.caterQueueInfo.isOk) {
            ControlLogStatistics.getInstance().addArg("uid", stateHolder.detailInfo.uid);
            ControlLogStatistics.getInstance().addArg("se_id", stateHolder.searchId);
            ControlLogStatistics.getInstance().addLog("PoiDMPG.cateQueueGetNumber");
            boolean ret = PoiComponentDispatcher.getInstance().dispatchCateringGetNumber(
                stateHolder.detailInfo.caterQueueInfo.thirdFrom,
                stateHolder.detailInfo.caterQueueInfo.thirdId, stateHolder.detailInfo.uid, "fromMap");
            if (!ret && bottomViewListener != null) {
                bottomViewListener.performPoiDetail(PageScrollStatus.TOP);
            }
        } else {

            // Without a listener this branch does nothing. Otherwise hotel and scenic sources
            // write their own booking logs before the page is expanded.
            if (bottomViewListener != null) {
                if (!TextUtils.isEmpty(stateHolder.srcName)) {
                    if ("hotel".equals(stateHolder.srcName)) {
                        ControlLogStatistics.getInstance().addArg("uid", stateHolder.detailInfo.uid);
                        ControlLogStatistics.getInstance().addArg("se_id", stateHolder.searchId);
                        ControlLogStatistics.getInstance().addLog("PoiDMPG.hotelBook");
                    } else if ("scope".equals(stateHolder.srcName)) {
                        ControlLogStatistics.getInstance().addArg("uid", stateHolder.detailInfo.uid);
                        ControlLogStatistics.getInstance().addArg("se_id", stateHolder.searchId);
                        ControlLogStatistics.getInstance().addLog("PoiDMPG.attractionsBook");
                    }
                }
                bottomViewListener.performPoiDetail(PageScrollStatus.TOP);
            }
        }
    }

    /**
     * 打开夜市页
     */
    private void openNightMarket() {
        // Sends uid, geo string, name and a fixed "fromMap" source to the night-market page.
        Map<String, String> param = new HashMap<>();
        param.put("uid", stateHolder.detailInfo.uid);
        param.put("geo", RouteSearchUtils2.pointToGeoString(stateHolder.detailInfo.geo));
        param.put("name", stateHolder.detailInfo.name);
        param.put("from", "fromMap");
        PoiComponentDispatcher.getInstance().dispatchInternationalMap(param, "international_night_market_mappage");
    }

    /**
     * Example: a card left at BOTTOM logs "PoiDMPG.naviClick"; after setScrollStatus with another
     * status it logs "PoiDPG.naviClick".
     */
    public String getStatisticsPrefix() {
        return scrollStatus == PageScrollStatus.BOTTOM
            ? "PoiDMPG" : "PoiDPG";
    }

    private void openButtonUrl() {
        if (!TextUtils.isEmpty(buttonUrl)) {
            if (buttonUrl.startsWith("bdapp://map") || buttonUrl.startsWith("baidumap://map")) {
                OpenApiUrlHandler parser = new OpenApiUrlHandler(new ActivityEntry(TaskManagerFactory
                    .getTaskManager().getContainerActivity()));
                parser.handleUrl(buttonUrl);
            } else {
                PoiPageNavigator.openWebPage(buttonUrl, null, context);
            }
        }
    }

}
