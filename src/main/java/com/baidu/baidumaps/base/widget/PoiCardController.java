package com.baidu.baidumaps.base.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baidu.baidumaps.poi.search.PoiDetailMapController;
import com.baidu.mapframework.widget.CustomScrollView;

/**
 * Builds and holds the frame of a place card over the map: the scrolling card, the street-view
 * strip with its bubble above it, the title views pinned at the top and the shadow under them.
 * The page puts its content into the scroll view and its views into these containers.
 */
public class PoiCardController {

    /** Holds the street-view picture shown above the card; the page adds its view here. */
    public FrameLayout streetContainer;
    /** The bubble over the street view; hidden while the place has no pictures. */
    public View bubbleView;

    private final CustomScrollView scrollView;
    private final View mapMaskView;
    private final LinearLayout titleContainer;
    private final FrameLayout secondViewContainer;
    private final View shadowView;
    private PoiDetailMapController presenter;

    public PoiCardController(Activity activity, View rootView) {
        scrollView = new CustomScrollView(activity);
        mapMaskView = new View(activity);
        mapMaskView.setClickable(false);
        streetContainer = new FrameLayout(activity);
        bubbleView = new View(activity);
        bubbleView.setVisibility(View.GONE);
        titleContainer = new LinearLayout(activity);
        titleContainer.setOrientation(LinearLayout.VERTICAL);
        secondViewContainer = new FrameLayout(activity);
        shadowView = new View(activity);
        shadowView.setVisibility(View.GONE);

        if (rootView instanceof ViewGroup) {
            ViewGroup root = (ViewGroup) rootView;
            int match = ViewGroup.LayoutParams.MATCH_PARENT;
            int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
            root.addView(mapMaskView, new FrameLayout.LayoutParams(match, match));
            root.addView(shadowView, new FrameLayout.LayoutParams(match, 0));
            root.addView(streetContainer, new FrameLayout.LayoutParams(match, wrap));
            root.addView(bubbleView, new FrameLayout.LayoutParams(wrap, wrap));
            root.addView(scrollView, new FrameLayout.LayoutParams(match, match));
            titleContainer.addView(secondViewContainer, new LinearLayout.LayoutParams(match, wrap));
            root.addView(titleContainer, new FrameLayout.LayoutParams(match, wrap));
        }
    }

    public void bindPresenter(PoiDetailMapController presenter) {
        this.presenter = presenter;
    }

    public void setScrollEnabled(boolean enabled) {
        scrollView.scrollEnabled = enabled;
    }

    public CustomScrollView getScrollView() {
        return scrollView;
    }

    /**
     * The first title is pinned at the top, above the second-level views; a previous top view is
     * replaced.
     */
    public void setTopView(View view) {
        if (titleContainer.getChildCount() > 1) {
            titleContainer.removeViewAt(0);
        }
        if (view != null) {
            detach(view);
            titleContainer.addView(view, 0);
        }
    }

    /**
     * Shows view under the top title (the second title, or a guide); it replaces the one shown.
     */
    public void attachSecondView(View view) {
        secondViewContainer.removeAllViews();
        if (view != null) {
            detach(view);
            secondViewContainer.addView(view);
        }
    }

    /** Height of the shadow the card casts over the map; 0 or less hides it. */
    public void setShadowHeight(int height) {
        ViewGroup.LayoutParams params = shadowView.getLayoutParams();
        if (params != null) {
            params.height = Math.max(height, 0);
            shadowView.setLayoutParams(params);
        }
        shadowView.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
    }

    /** Clicks on the map area above the card; null makes the area pass touches to the map. */
    public void setMapClickListener(View.OnClickListener listener) {
        mapMaskView.setOnClickListener(listener);
        mapMaskView.setClickable(listener != null);
    }

    /** Clicks on the street-view bubble; null removes it. */
    public void setBubbleClickListener(View.OnClickListener listener) {
        bubbleView.setOnClickListener(listener);
        bubbleView.setClickable(listener != null);
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
