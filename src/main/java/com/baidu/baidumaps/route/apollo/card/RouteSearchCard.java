/*
 * Shows route start and end inputs in a scene card, with an exchange button, an add-via button, a
 * route-type tab and a configurable personal, search or voice element. initViews subscribes the
 * card to searchParamVar, and every value published there goes through onSearchParamChanged. That
 * method swaps between the two-input layout and a start/via/end layout when a via node exists and
 * setConfig has enabled three inputs. setConfig uses views and the context set in onCreate, so it
 * must be called after it. onClick animates an exchange before asking RouteSearchController to
 * swap and republish, sends start and end taps to RouteSearchInputPage, and opens a
 * RouteSearchInputView popup for via input.
 */
package com.baidu.baidumaps.route.apollo.card;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.statistics.StatisticsHelper;
import com.baidu.baidumaps.common.util.RouteLogStatistics;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.apollo.model.RouteSearchCardConfig;
import com.baidu.baidumaps.route.apollo.widget.RouteSearchTab;
import com.baidu.baidumaps.route.page.RouteSearchInputPage;
import com.baidu.baidumaps.route.widget.InterceptRelativeLayout;
import com.baidu.baidumaps.route.widget.RouteSearchInputView;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.scenefw.Card;
import com.baidu.mapframework.scenefw.binding.Var;
import com.baidu.mapframework.scenefw.SceneManager;
import com.baidu.platform.comapi.AppContextHolder;

public class RouteSearchCard extends Card implements View.OnClickListener {
    private static final int TIMEOUT_long = 600;
    private static final int TIMEOUT_medium = 300;
    private static final int TIMEOUT_short = 200;
    /**
     * Set only by setConfig; it gates both the three-input layout and the add button.
     */
    private boolean threeInputEnabled;
    /**
     * Tracks which layout currently sits in inputWrapper, so the layout is only rebuilt when it
     * has to change.
     */
    private boolean threeInputShown = false;
    private TextView startText;
    private TextView threeStartText;
    private TextView threeTransitText;
    private TextView threeEndText;
    private TextView endText;
    private View exchangeButton;
    private InterceptRelativeLayout interceptHeader;
    private Context context;
    private RouteSearchTab searchTab;
    private TextView searchText;
    private Drawable voiceDrawable;
    private Drawable personalDrawable;
    private ImageView searchIcon;
    private RouteSearchController controller;
    private View addButton;
    private RouteSearchInputView transitPopup;
    private View searchWrapper;
    private ViewGroup inputWrapper;
    private RouteSearchCard selfCard;
    /**
     * The two-input block is kept here so it can be added back after the three-input switch
     * removes it from inputWrapper.
     */
    private View inputContainer;
    private View threeInputContainer;
    private View threeStartContainer;
    private View threeEndContainer;
    private FrameLayout extraContainer;
    private final Var<CommonSearchParam> searchParamVar = new Var<>();
    /**
     * Time of the last popup opening, in milliseconds, used by showPopup to ignore repeat taps.
     */
    private long lastPopupTime = 0;
    /**
     * Height of the current extra view, added to getCardTopHeight; it is replaced on each add, not
     * summed.
     */
    private int extraHeight = 0;

    /**
     * Kept in a final field so the one instance subscribed in initViews is always the one
     * forwarding values.
     */
    private final Var.ValueCallback<CommonSearchParam> valueCallback = new Var.ValueCallback<CommonSearchParam>() {

        @Override
        public void onValue(CommonSearchParam routeSearchParam) {
            RouteSearchCard.this.onSearchParamChanged(routeSearchParam);
        }
    };

    public RouteSearchCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RouteSearchCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RouteSearchCard(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }

    private void initViews() {
        selfCard = RouteSearchCard.this;
        context = getContext();
        controller = RouteSearchController.getInstance();
        // Subscribing before the content view exists is fine because the callback looks up
        // inputWrapper lazily when the first value arrives.
        searchParamVar.subscribe(valueCallback);
        setContentView(R.layout.route_search_view_layout);
        extraContainer = (FrameLayout) findViewById(R.id.route_search_extra);
        interceptHeader = (InterceptRelativeLayout) findViewById(R.id.route_search_input_header);
        startText = (TextView) findViewById(R.id.route_search_input_start_text);
        startText.setOnClickListener(this);
        endText = (TextView) findViewById(R.id.route_search_input_end_text);
        endText.setOnClickListener(this);
        exchangeButton = findViewById(R.id.route_search_input_exchange);
        exchangeButton.setOnClickListener(this);
        addButton = findViewById(R.id.route_search_input_add);
        addButton.setOnClickListener(this);
        // The lookup runs before any three-input layout is inflated, because that layout reuses
        // the same container id.
        if (inputContainer == null) {
            inputContainer = findViewById(R.id.route_search_input_container);
        }
        findViewById(R.id.route_search_input_back).setOnClickListener(this);
    }

    public void setConfig(final RouteSearchCardConfig config) {
        // The type selects the route tab; elementFlag decides which search element is shown.
        int type = config.type;

        // These views are looked up once, on the first setConfig call, and reused by later calls.
        if (searchText == null) {
            searchText = (TextView) findViewById(R.id.route_search_input_search);
            searchTab = (RouteSearchTab) findViewById(R.id.route_search_tab_view);
            searchWrapper = findViewById(R.id.route_search_input_search_wrapper);
            searchIcon = (ImageView) findViewById(R.id.route_search_input_search_icon);
        }

        searchTab.selectRouteType(type);
        // Flag 8: personal, 2: search, 4: voice, 0x10: three inputs
        if ((config.elementFlag & 8) > 0) {
            if (personalDrawable == null) {
                personalDrawable = context.getResources().getDrawable(R.drawable.route_search_input_personal_selector);
            }
            searchWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (config.onClickListener != null) {
                        config.onClickListener.onClick(v);
                    }
                }
            });
            searchTab.setTabClickListener(config.onClickListener);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) searchText.getLayoutParams();
            lp.setMargins(DisplayUtil.dipToPxDefault(8), 0, 0, 0);
            searchText.setLayoutParams(lp);
            searchText.setText("");
            // The tag records the active mode on the wrapper view.
            searchWrapper.setTag(8);
            searchText.setCompoundDrawablesWithIntrinsicBounds(personalDrawable,
                    null, null, null);
            searchText.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.GONE);
        } else if ((config.elementFlag & 2) > 0) {
            searchWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (config.onClickListener != null) {
                        config.onClickListener.onClick(v);
                    }
                }
            });
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) searchText.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            searchTab.setTabClickListener(null);
            searchText.setLayoutParams(lp);
            searchText.setText("搜索");
            searchWrapper.setTag(2);
            searchText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            searchText.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.GONE);
        } else if ((config.elementFlag & 4) > 0) {
            if (voiceDrawable == null) {
                voiceDrawable = context.getResources().getDrawable(R.drawable.route_search_input_voice_selector);
            }
            searchTab.setTabClickListener(null);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) searchText.getLayoutParams();
            lp.setMargins(DisplayUtil.dipToPxDefault(8), 0, 0, 0);
            // Voice mode routes wrapper taps to this card's onClick, unlike the other two modes,
            // which forward to config.onClickListener.
            searchWrapper.setOnClickListener(this);
            searchWrapper.setTag(4);
            searchText.setText("");
            searchText.setCompoundDrawablesWithIntrinsicBounds(voiceDrawable,
                    null, null, null);
            searchText.setVisibility(View.GONE);
            searchIcon.setVisibility(View.VISIBLE);
        }

        // Both conditions must hold; for example elementFlag 0x12 with map-center city support
        // enabled turns three inputs on.
        threeInputEnabled =
                PoiComponentDispatcher.getInstance().isMapCenterCitySupported()
                        && (config.elementFlag & 0x10) > 0;
    }

    private void setAddButtonVisible(boolean state) {
        if (state) {
            addButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space in the layout, so the inputs do not shift when it
            // hides.
            addButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A null or empty name leaves the current text in place.
     */
    public void updateInputView(String startName, String endName) {
        if (!TextUtils.isEmpty(startName)) {
            startText.setText(startName);
        }
        if (!TextUtils.isEmpty(endName)) {
            endText.setText(endName);
        }
    }

    private void updateInputs(CommonSearchParam param) {
        // Writes only to the two-input text views; the three-input texts are set in
        // onSearchParamChanged.
        setNodeText(param.mStartNode.keyword, 0);
        setNodeText(param.mEndNode.keyword, 1);
    }


    public void setPersonalNotifyVisibility(int visibility) {
        findViewById(R.id.route_search_input_vip_notify).setVisibility(visibility);
    }

    public void setPersonalVisibility(int visibility) {
        findViewById(R.id.route_search_input_vip_book).setVisibility(visibility);
    }

    private void onSearchParamChanged(CommonSearchParam routeSearchParam) {
        if (inputWrapper == null) {
            inputWrapper = (ViewGroup) findViewById(R.id.route_search_input_wrapper);
        }
        String endName = routeSearchParam.mEndNode.keyword;
        String startName = routeSearchParam.mStartNode.keyword;
        String transitName = null;
        // Only the first through node is shown; any further ones are ignored here.
        if (routeSearchParam.mThroughNodes.size() > 0) {
            transitName = routeSearchParam.mThroughNodes.get(0).keyword;
        }
        // The three-input layout needs both a non-empty via keyword and threeInputEnabled;
        // otherwise the two-input layout is used.
        if (!TextUtils.isEmpty(transitName) && threeInputEnabled) {
            if (!threeInputShown) {
                threeInputShown = true;
                // Clearing the wrapper first matters because both layouts use
                // route_search_input_container; with the old block removed, the lookup below finds
                // the new three-input container.
                inputWrapper.removeAllViews();
                if (threeInputContainer == null) {
                    inflate(getContext(), R.layout.route_search_start_transit_end_input_layout, inputWrapper);
                    threeInputContainer = findViewById(R.id.route_search_input_container);
                    // Taps on the three-input block reach the container case of onClick, which
                    // opens the via popup.
                    threeInputContainer.setOnClickListener(selfCard);
                    threeStartContainer = findViewById(R.id.route_search_input_three_start_container);
                    threeEndContainer = findViewById(R.id.route_search_input_three_end_container);
                    threeStartText = (TextView) findViewById(R.id.route_search_input_three_start_text);
                    threeTransitText = (TextView) findViewById(R.id.route_search_input_three_transit_text);
                } else {
                    // After the first switch the cached three-input block is re-added, not
                    // inflated again.
                    inputWrapper.addView(threeInputContainer);
                }
            }
            // Looked up on every call, not only when the layout is first built.
            threeEndText = (TextView) findViewById(R.id.route_search_input_three_end_text);
            threeStartText.setText(startName);
            threeEndText.setText(endName);
            threeTransitText.setText(transitName);
            // The add button is hidden while a via node is shown.
            setAddButtonVisible(false);
        } else if (threeInputShown) {
            // No via node remains, so the cached two-input block is restored before its texts are
            // refreshed.
            threeInputShown = false;
            inputWrapper.removeAllViews();
            inputWrapper.addView(inputContainer);
            updateInputs(routeSearchParam);
            setAddButtonVisible(threeInputEnabled);
        } else {
            updateInputs(routeSearchParam);
            setAddButtonVisible(threeInputEnabled);
        }
    }

    /**
     * Publishing a value to this Var drives onSearchParamChanged through the subscribed callback.
     */
    public Var<CommonSearchParam> getRouteSearchParamVar() {
        return searchParamVar;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.route_search_input_exchange:
                RouteLogStatistics.logClick("switchNode");
                // Header interception is switched on for the duration of the exchange; the
                // animation listener turns it off again.
                interceptHeader.setIntercept(true);
                exchangeInputs();
                break;
            case R.id.route_search_input_container:
                showPopup();
                break;
            case R.id.route_search_input_start_text:
                RouteLogStatistics.logClick("startClick");
                navigateToInput(0, startText.getText());
                break;
            case R.id.route_search_input_end_text:
                RouteLogStatistics.logClick("endClick");
                navigateToInput(1, endText.getText());
                break;
            case R.id.route_search_input_add:
                RouteLogStatistics.logClick("viaClick");
                showPopup();
                break;
            case R.id.route_search_input_search_wrapper:
                RouteLogStatistics.logClick("voiceBtn");
                // From API 23 the container activity checks RECORD_AUDIO. If it is missing, the
                // permission is requested with request code 2 and the route type is not logged on
                // this tap.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (TaskManagerFactory.getTaskManager().getContainerActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        TaskManagerFactory.getTaskManager().getContainerActivity().requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},2);
                    } else {
                        StatisticsHelper.logRouteType(RouteSearchTab.getRouteType());
                    }
                } else {
                    StatisticsHelper.logRouteType(RouteSearchTab.getRouteType());
                }
                break;
            case R.id.route_search_input_back:
                RouteLogStatistics.logClick("back");
                SceneManager.getInstance().goBack();
                break;

            default:
                break;
        }
    }

    public boolean shouldDoSearch() {
        // Returns false while the via popup is visible. Because of short-circuiting, doRouteSearch
        // is not called in that case.
        return (transitPopup == null || !transitPopup.isShown())
                && RouteSearchController.getInstance().doRouteSearch();
    }

    // Ignores repeated taps within one second
    private void showPopup() {
        // Taps less than 1000 ms after the last opening are dropped; for example a second tap 400
        // ms later does nothing.
        if ((System.currentTimeMillis() - lastPopupTime) < 1000) {
            return;
        }
        lastPopupTime = System.currentTimeMillis();
        boolean needInit = false;
        if (transitPopup == null) {
            // The popup is attached to the card's grandparent and created only once, so needInit
            // is true only on the first show.
            transitPopup = new RouteSearchInputView(getContext(),
                    (ViewGroup) getParent().getParent());
            needInit = true;
        }
        transitPopup.show(needInit);
    }

    private void exchangeInputs() {
        if (!threeInputShown) {
            ObjectAnimator exchangeRotate = ObjectAnimator.ofFloat(exchangeButton, "rotation",
                    0.0f, 180.0f);
            // Start moves down by diff while end moves up by the same amount, so the two texts
            // cross over during the 200 ms animation.
            final float diff = endText.getY() - startText.getY();
            ValueAnimator hAnimator = ValueAnimator.ofFloat(0, diff);
            hAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    // The swap relies on the last animation update reporting exactly diff.
                    // Translations are reset and the controller swaps, then the texts are
                    // rewritten from the controller's param only when
                    // setupMissingParamAndWriteSearchParam returns non-zero, and listeners are
                    // notified either way.
                    if (value == diff) {
                        interceptHeader.setIntercept(false);
                        startText.setTranslationY(0);
                        endText.setTranslationY(0);
                        controller.exchangeInput();
                        if (controller.setupMissingParamAndWriteSearchParam() == 0) {
                            controller.notifyParamChanged();
                        } else {
                            updateInputs(controller.getRouteSearchParam());
                            controller.notifyParamChanged();
                        }
                    } else {
                        startText.setTranslationY(value);
                        endText.setTranslationY(-value);
                    }
                }
            });
            hAnimator.setTarget(startText);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(exchangeRotate, hAnimator);
            animatorSet.setDuration(200);
            animatorSet.start();
        } else {
            ObjectAnimator exchangeRotate = ObjectAnimator.ofFloat(exchangeButton, "rotation",
                    0.0f, 180.0f);
            // The travel distance is reduced by 9 dp; for example, containers 100 px apart with 9
            // dp equal to 27 px move 73 px each.
            final float diff = threeEndContainer.getY() - threeStartContainer.getY() - DisplayUtil.dipToPxDefault(9);
            ValueAnimator hAnimator = ValueAnimator.ofFloat(0, diff);
            // Captured before the swap, so at the end the start text shows the old end keyword and
            // the end text the old start keyword.
            final CommonSearchParam param = RouteSearchController.getInstance().getRouteSearchParam();
            hAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // In this branch interception is cleared on every update, not only at the end.
                    interceptHeader.setIntercept(false);
                    float value = (float) animation.getAnimatedValue();
                    if (value == diff) {
                        threeStartContainer.setTranslationY(0);
                        threeEndContainer.setTranslationY(0);
                        threeStartText.setText(param.mEndNode.keyword);
                        threeEndText.setText(param.mStartNode.keyword);
                        controller.exchangeInput();
                        if (controller.setupMissingParamAndWriteSearchParam() == 0) {
                            controller.notifyParamChanged();
                        } else {
                            updateInputs(param);
                            controller.notifyParamChanged();
                        }
                    } else {
                        threeStartContainer.setTranslationY(value);
                        threeEndContainer.setTranslationY(-value);
                    }
                }
            });
            hAnimator.setTarget(threeStartContainer);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(exchangeRotate, hAnimator);
            animatorSet.setDuration(200);
            animatorSet.start();
        }
    }

    private void setNodeText(String text, int upOrDown) {
        // 0 writes the start text and 1 the end text; any other value is ignored.
        switch (upOrDown) {
            case 0:
                startText.setText(text);
                break;
            case 1:
                endText.setText(text);
                break;
        }
    }

    private void navigateToInput(int upOrDown, CharSequence keyword) {
        Bundle bundle = new Bundle();
        bundle.putInt("input_start_end", upOrDown);
        bundle.putBoolean("isNeedLocXY", false);
        bundle.putBoolean("is_do_search", true);
        // A null keyword leaves the "keyword" key out of the bundle.
        if (keyword != null) {
            bundle.putString("keyword", keyword.toString());
        }
        // The edited side is recorded on the controller before the input page opens.
        RouteSearchController.getInstance().updateInputType(upOrDown);
        TaskManagerFactory.getTaskManager().navigateTo(AppContextHolder.getActivity(), RouteSearchInputPage.class.getName(), bundle);
    }

    public int getCardTopHeight() {
        // Example: if 130 dp is 390 px and a 100 px extra view is shown, the result is 490. The
        // height given to addExtraView is therefore treated as pixels.
        return DisplayUtil.dipToPxDefault(130) + extraHeight;
    }

    public void addExtraView(View view, int height) {
        // Before onCreate the container is null, and the call does nothing.
        if (extraContainer != null) {
            // Index 0 places the view first among the frame's children, so it is drawn beneath any
            // later ones.
            extraContainer.addView(view, 0);
            extraHeight = height;
        }
    }

    public void removeExtraView(View view) {
        if (extraContainer != null) {
            extraContainer.removeView(view);
            // The height resets to 0 whichever view was removed.
            extraHeight = 0;
        }
    }

    public boolean onBackPressed() {
        // While the via popup is visible, back is handled by finishInput and its result is
        // returned; otherwise the card reports that it did not handle back.
        if (transitPopup != null && transitPopup.isShown()) {
            return transitPopup.finishInput();
        }
        return false;
    }
}
