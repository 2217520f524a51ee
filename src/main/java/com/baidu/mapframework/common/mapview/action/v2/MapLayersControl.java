/*
 * Manages the map layers button and the layer-selection panel it toggles. The panel is a
 * MapLayerFragment placed in the container activity. On the first show, the content is built
 * lazily, a tagged container in the decor view is dimmed and the fragment is added. Later shows
 * only resize a spacer and show the existing fragment. The event bus delivers map-init,
 * button-visibility, heat-map-button and touch events: map init applies the configured 2D,
 * satellite or 3D mode, and any touch event dismisses the panel. onStateDestroy unregisters and
 * dismisses.
 */
package com.baidu.mapframework.common.mapview.action.v2;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.HeatMapLayerButtonEvent;
import com.baidu.mapframework.common.beans.map.ControlLayerBtnEvent;
import com.baidu.mapframework.common.beans.map.FavLayerEvent;
import com.baidu.mapframework.common.beans.map.HotLayerEvent;
import com.baidu.mapframework.common.beans.map.MapInitEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.mapview.action.ClickActionBean;
import com.baidu.mapframework.common.util.FBI;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.mapframework.widget.MapLayerFragment;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.dataengine.MapDataEngine;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.util.BMEventBus;

public class MapLayersControl implements Stateful, BMEventBus.OnEvent {

    private MapGLSurfaceView mapView;

    private ImageButton layersButton;

    /**
     * Static, so the map mode is applied on the first MapInitEvent seen by any instance of this
     * class, not once per instance.
     */
    private static boolean mapInitialized;

    private LinearLayout layersContainer;

    private ClickActionBean clickAction;

    /**
     * Created in initContentView and null until the panel is first shown or dismissed.
     */
    private MapLayerFragment popupWindow;

    private View parentView;

    /**
     * Once the fragment has been added by a transaction, later toggles only show and hide it,
     * never add it again.
     */
    private boolean popupAdded = false;

    /**
     * Tag of the spacer layout put into the container, used to find it again on later shows.
     */
    private static String layoutTag = "empty";

    private MapViewConfig mapViewConfig;

    /**
     * Guards initContentView so the fragment, close-button view and animation are each built once.
     */
    private boolean contentInitialized = false;

    private Animation showAnimation;
    private LinearLayout hotExampleLayout;
    private View closeButtonView;

    public MapLayersControl(View view) {
        parentView = view;
        layersButton =
                (ImageButton) FBI.$(view, R.id.map_layers);
        clickAction = new ClickActionBean(view,
                new int[]{R.id.map_layers},
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onLayersClicked(v);
                    }
                });
    }

    /**
     * Finds the container by the tag string in the container activity's decor view. Any exception
     * during that lookup leaves the container null, which makes both showPopupWindow and
     * dismissPopupWindow return early.
     */
    public void initContentView(View view) {
        if (contentInitialized)
            return;
        mapViewConfig = MapViewConfig.getInstance();
        String tag = AppContextHolder.getContext().getString(
                R.string.tag_map_layer);
        try {
            Activity act = TaskManagerFactory.getTaskManager()
                    .getContainerActivity();
            layersContainer = (LinearLayout) act.getWindow()
                    .getDecorView().findViewWithTag(tag);
        } catch (Exception e) {
            layersContainer = null;
        }

        mapView = MapViewFactory.getInstance().getMapView();

        popupWindow = new MapLayerFragment();

        // Inflated without a parent; on the first show it is placed inside the spacer layout at
        // the top of the container.
        closeButtonView = LayoutInflater.from(AppContextHolder.getContext())
                .inflate(R.layout.maplayer_close_btn, null);
        ImageView btn = (ImageView) closeButtonView
                .findViewById(R.id.map_layers_close);
        hotExampleLayout = (LinearLayout) closeButtonView.findViewById(R.id.ll_hot_example);
        btn.setOnClickListener(dismissClickListener);

        showAnimation = AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.anim_hot_example);

        // The hot-example layout is hidden when the animation ends, so it stays visible only for
        // the animation's length.
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hotExampleLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentInitialized = true;
    }

    /**
     * When the hot-map-layer new flag is on and the hot-map city info check returns true, the
     * click turns the flag off. The panel is then toggled based on the fragment's current
     * visibility.
     */
    private void onLayersClicked(View v) {
        if (GlobalConfig.getInstance().isHotMapLayerNewOn() && MapDataEngine.getInstance().getHotMapCityInfo()) {
            GlobalConfig.getInstance().setLayerNewOnOff(false);
        }

        if (popupWindow == null || !popupWindow.isVisible()) {
            showPopupWindow();
        } else {
            dismissPopupWindow();
        }
    }

    /**
     * Returns the distance from the top of the visible window area to the bottom of the layers
     * button: the button's window y, minus the status bar height, plus the button height. Example:
     * y 300, status bar 60 and height 100 give 340, which becomes the spacer height.
     */
    private int getPopupOffset() {
        int location[] = new int[2];
        int statusBarHeight = 0;
        Rect mBaseRect = new Rect();
        Window win = TaskManagerFactory.getTaskManager().getContainerActivity().getWindow();
        win.getDecorView().getWindowVisibleDisplayFrame(mBaseRect);
        statusBarHeight = mBaseRect.top;
        layersButton.getLocationInWindow(location);
        return location[1] - statusBarHeight + layersButton.getHeight();
    }

    @Override
    public void onEvent(Object event) {
        // Routes by runtime type; events of any other type are ignored.
        if (event instanceof MapInitEvent) {
            onEventMainThread((MapInitEvent) event);
        } else if (event instanceof ControlLayerBtnEvent) {
            onEventMainThread((ControlLayerBtnEvent) event);
        } else if (event instanceof HeatMapLayerButtonEvent) {
            onEventMainThread((HeatMapLayerButtonEvent) event);
        } else if (event instanceof MotionEvent) {
            onEventMainThread((MotionEvent) event);
        }
    }

    private void onEventMainThread(MapInitEvent event) {
        if (!mapInitialized) {
            mapInitialized = true;
            applyMapMode();
        }
    }

    private void onEventMainThread(ControlLayerBtnEvent event) {
        if (!event.getIfShow()) {
            layersButton.setVisibility(View.GONE);
        } else {
            layersButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For 2D, the overlooking angle is animated to 0 over 1000 ms; for 3D, to -65. Satellite mode
     * only switches the imagery and keeps the current tilt. Afterwards, favourite and hot layer
     * events are posted with the current config flags, each flag passed for both constructor
     * arguments.
     */
    private void applyMapMode() {
        if (mapView == null)
            mapView = MapViewFactory.getInstance().getMapView();

        MapStatus state = mapView.getMapStatus();
        switch (MapViewConfig.getInstance().getMapMode()) {
            case _2D:
                mapView.setSatellite(false);
                state.overlooking = 0;
                mapView.animateTo(state, 1000);
                break;
            case SATELLITE:
                mapView.setSatellite(true);
                break;
            case _3D:
                mapView.setSatellite(false);
                state.overlooking = -65;
                mapView.animateTo(state, 1000);
                break;
            default:
                break;
        }

        final GlobalConfig globalConfig = GlobalConfig.getInstance();
        BMEventBus.getInstance().post(new FavLayerEvent(globalConfig.isFavouriteLayerOn(), globalConfig.isFavouriteLayerOn()));
        BMEventBus.getInstance().post(new HotLayerEvent(globalConfig.isHotMapLayerOn(), globalConfig.isHotMapLayerOn()));
    }

    /**
     * Returns false before the first show, when the fragment is null or not yet added, and while
     * the fragment is hidden.
     */
    public boolean isPopupWindowShowing() {
        return (popupWindow != null && popupWindow.isVisible());
    }

    /**
     * initContentView must run first because every field used below is created there.
     */
    private void showPopupWindow() {
        initContentView(parentView);
        if (layersContainer == null)
            return;

        closeButtonView.setVisibility(View.VISIBLE);
        layersContainer.setClickable(true);
        hotExampleLayout.clearAnimation();
        // A black background at alpha 100 of 255 dims the map behind the panel. The container also
        // becomes clickable, so a tap outside the panel reaches its dismiss listener.
        layersContainer.setBackgroundColor(Color.BLACK);
        layersContainer.getBackground().setAlpha(100);

        popupWindow.refreshLayerList();
        FragmentActivity frag = (FragmentActivity) TaskManagerFactory
                .getTaskManager().getContainerActivity();
        FragmentTransaction ft = frag.getSupportFragmentManager()
                .beginTransaction();

        // First show: builds a spacer as tall as getPopupOffset that holds the close button,
        // replaces the container's children with it, and adds the fragment to the tabhost
        // container id.
        if (!popupAdded) {
            LinearLayout ll = new LinearLayout(frag);
            ll.setTag(layoutTag);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, getPopupOffset());
            ll.setLayoutParams(params);
            ll.addView(closeButtonView);
            layersContainer.removeAllViews();
            layersContainer.addView(ll);

            layersContainer.setOnClickListener(dismissClickListener);
            ft.add(android.R.id.tabhost, popupWindow);
            popupAdded = true;
        } else {
            // Later shows recompute the spacer height, since the button's position may have
            // changed.
            LinearLayout ll = (LinearLayout) layersContainer
                    .findViewWithTag(layoutTag);
            if (ll != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, this.getPopupOffset());
                ll.setLayoutParams(params);
            }
            ft.show(popupWindow);
        }

        // commitAllowingStateLoss lets the transaction run even after the activity has saved its
        // state, accepting that the change can be lost on restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * Also calls initContentView, so dismissing before any show still builds the content. It
     * clears the dimming and hides the close button and hot example. The fragment is hidden only
     * if it is visible, the activity is not finishing and the fragment manager is not destroyed.
     */
    public void dismissPopupWindow() {
        initContentView(parentView);
        if (layersContainer == null)
            return;

        if (layersContainer != null && layersContainer.getVisibility() == View.VISIBLE) {
            layersContainer.setClickable(false);
            layersContainer.setBackgroundColor(Color.TRANSPARENT);
        }

        if (closeButtonView != null) {
            closeButtonView.setVisibility(View.GONE);
        }

        if (hotExampleLayout != null) {
            hotExampleLayout.clearAnimation();
            hotExampleLayout.setVisibility(View.GONE);
        }

        FragmentActivity frag = (FragmentActivity) TaskManagerFactory
                .getTaskManager().getContainerActivity();

        if (popupWindow != null && popupWindow.isVisible() && !frag.isFinishing()) {
            FragmentManager manager = frag.getSupportFragmentManager();

            if (!manager.isDestroyed()) {
                FragmentTransaction ft = manager.beginTransaction();

                ft.hide(popupWindow);
                ft.commitAllowingStateLoss();
           }
        }

    }

    /**
     * Shared by the close button and the dimmed container, so a tap on either dismisses the panel.
     */
    private View.OnClickListener dismissClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismissPopupWindow();
        }
    };

    @Override
    public void onStateCreate() {
        // Registers for exactly the four event types that onEvent routes; all of them go through
        // this single listener.
        BMEventBus.getInstance().registSticky(this, ControlLayerBtnEvent.class, MotionEvent.class, MapInitEvent.class, HeatMapLayerButtonEvent.class);
    }

    @Override
    public void onStateDestroy() {
        BMEventBus.getInstance().unregist(this);
        dismissPopupWindow();
    }

    private void onEventMainThread(MotionEvent event) {
        dismissPopupWindow();
    }

    /**
     * Does nothing until initContentView has built the example layout and the animation. A checked
     * event shows the example and plays the animation, whose end listener hides it again; an
     * unchecked event hides it at once.
     */
    private void onEventMainThread(HeatMapLayerButtonEvent event) {
        if (hotExampleLayout == null || showAnimation == null)
            return;
        if (event.isChecked()) {
            hotExampleLayout.setVisibility(View.VISIBLE);
            hotExampleLayout.startAnimation(showAnimation);
        } else {
            hotExampleLayout.clearAnimation();
            hotExampleLayout.setVisibility(View.GONE);
        }
    }
}
