/*
 * Extends the two-segment card template with two more card kinds, a full-screen card and a map
 * card, and places bottom cards inside a RouteSceneScrollView instead of a plain layout. onCreate
 * looks up the four containers and wires scroll-view callbacks that forward touch, status and
 * scroll events to the bound scene when it is a RouteSearchBaseScene. onShow sizes the scroll view
 * from the bottom card before the base class attaches cards. The show, hide and map animations
 * slide the top layout and the scroll content by the heights the cards report.
 */
package com.baidu.mapframework.common.template;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.route.apollo.card.RouteSearchCard;
import com.baidu.baidumaps.route.scene.RouteSearchBaseScene;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.card.RouteBottomBaseCard;
import com.baidu.mapframework.scenefw.Card;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.mapframework.widget.RouteSceneScrollView;

import java.util.HashSet;

public class RouteSearchTemplate extends TwoSegmentTemplate {

    /**
     * Card-kind keys added to the base TOP and BOTTOM kinds; getCardContainer maps them to the
     * full-screen and map layouts.
     */
    public static final String SCREEN = "screen";
    public static final String MAP = "map";

    private RouteSceneScrollView scrollView;

    private FrameLayout routeSearchCardLayout;

    private FrameLayout mapLayout;
    private FrameLayout fullScreenLayout;

    /**
     * True while onScroll has slid the top layout up; it makes each crossing of the scroll
     * threshold start one animation rather than one per scroll event.
     */
    private boolean fullScreenShifted = false;
    /**
     * Set by onNewShow and consumed by the next createShowAnim, which then returns null once
     * instead of building the entry animation.
     */
    private boolean newShowPending = false;

    @Override
    protected HashSet<String> getCardKinds() {
        // Runs from the base-class constructor, before this class's fields are initialized, so it
        // may use only constants.
        final HashSet<String> kinds = super.getCardKinds();
        kinds.add(SCREEN);
        kinds.add(MAP);
        return kinds;
    }

    @Override
    public int getLayoutId() {
        return R.layout.route_search_layout;
    }

    @Override
    public void onCreate() {
        mapLayout = (FrameLayout) getViewGroup().findViewById(R.id.fl_map);
        fullScreenLayout = (FrameLayout) getViewGroup().findViewById(R.id.fl_full_screen);
        routeSearchCardLayout = (FrameLayout) getViewGroup().findViewById(R.id.fl_route_search_card);
        scrollView = (RouteSceneScrollView) getViewGroup().findViewById(R.id.vw_route_scroll);
        // Each callback re-reads the bound scene when the event arrives, so events go to whichever
        // scene is bound now and are dropped when it is not a RouteSearchBaseScene.
        scrollView.setOnScrollViewTouchListener(new RouteSceneScrollView.ScrollViewTouchListener() {
            @Override
            public void onScrollViewTouchDown() {
                if (getBoundScene() != null && getBoundScene() instanceof RouteSearchBaseScene) {
                    ((RouteSearchBaseScene)getBoundScene()).onScrollViewTouchDown();
                }
            }

            @Override
            public void onScrollViewTouchUp() {
                if (getBoundScene() != null && getBoundScene() instanceof RouteSearchBaseScene) {
                    ((RouteSearchBaseScene)getBoundScene()).onScrollViewTouchUp();
                }
            }
        });
        scrollView.setScrollChangeListener(new RouteSceneScrollView.ScrollChangeListener() {
            @Override
            public void onStatusChanged(PageScrollStatus oldSt, PageScrollStatus newSt) {
                if (getBoundScene() != null && getBoundScene() instanceof RouteSearchBaseScene) {
                    ((RouteSearchBaseScene)getBoundScene()).onStatusChanged(oldSt, newSt);
                }
            }

            @Override
            public void onScroll(int dy) {
                // Only bottom cards that need full screen hide the top bar on scroll. With dy
                // going 0, 2, 5, 9, 1 the top layout slides up once at 5 (Y from 0 to minus its
                // measured height over 200 ms), stays up at 9, and slides back at 1.
                if (getBottomCard() != null && getBottomCard().needFullScreen()) {
                    if (dy >= 3 && !fullScreenShifted) {
                        fullScreenShifted = true;
                        ObjectAnimator animator = ObjectAnimator.ofFloat(getTopLayout(), View.Y, 0, -getTopLayout().getMeasuredHeight());
                        animator.setInterpolator(new AccelerateInterpolator());
                        animator.setDuration(200);
                        animator.start();
                    } else if (dy < 3 && fullScreenShifted) {
                        fullScreenShifted = false;
                        ObjectAnimator animator = ObjectAnimator.ofFloat(getTopLayout(), View.Y, -getTopLayout().getMeasuredHeight(), 0);
                        animator.setInterpolator(new AccelerateInterpolator());
                        animator.setDuration(200);
                        animator.start();
                    }
                }
                if (getBoundScene() != null && getBoundScene() instanceof RouteSearchBaseScene) {
                    ((RouteSearchBaseScene)getBoundScene()).onScroll(dy);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void setScreenCard(final Class<? extends Card> cardType) {
        setCard(SCREEN, cardType);
    }

    @SuppressWarnings("unchecked")
    public Card getScreenCard() {
        return getCard(SCREEN);
    }

    @SuppressWarnings("unchecked")
    public void setMapCard(final Class<? extends Card> cardType) {
        setCard(MAP, cardType);
    }

    @SuppressWarnings("unchecked")
    public Card getMapCard() {
        return getCard(MAP);
    }

    /**
     * Casts the base card, so any card set as BOTTOM here must be a RouteBottomBaseCard or this
     * throws ClassCastException; it is null when the bound scene has none.
     */
    @Override
    public RouteBottomBaseCard getBottomCard() {
        return (RouteBottomBaseCard)super.getBottomCard();
    }

    @Override
    public void onShow() {
        // With a usable height of 1920 and a bottom card reporting 600, the blank area is 1320 and
        // the scroll offsets are (1320, 0); with no bottom card the blank height is left unchanged
        // and the offsets use the full usable height.
        int visibleHeight = DisplayUtil.getUsableHeight(TaskManagerFactory.getTaskManager().getContainerActivity());

        if (getBottomCard() != null) {
            visibleHeight -= getBottomCard().getCardBottomHeight(); //Scroll View底下隐藏区域的高度
            scrollView.setBlankHeight(visibleHeight);
            scrollView.setEnablePageScrollStatus(getBottomCard().needFullScreen());
        }
        scrollView.setScrollAvailable(true);
        scrollView.setScrollOffsets(visibleHeight, 0);
        // Each show starts the sheet collapsed at BOTTOM without animation.
        scrollView.setPageStatus(PageScrollStatus.BOTTOM, false);

        super.onShow();
    }

    @Override
    public void onNewShow() {
        newShowPending = true;
    }

    /**
     * When a new show is pending this returns null and clears the flag, so only that one show
     * skips its animation.
     */
    @Override
    public AnimatorSet createShowAnim() {
        AnimatorSet animatorSet = null;
        if (!newShowPending) {
            animatorSet = super.createShowAnim();
            // With no bottom card getBottomCardHeight is 0 and the base bottom animation does not
            // move, so the full-screen layout slides up from the usable screen height to 0 in 250
            // ms alongside the top animation.
            if (getBottomCard() == null) {
                final int distance = DisplayUtil.getUsableHeight(scrollView.getContext());
                ObjectAnimator animator = ObjectAnimator.ofFloat(getFullScreenLayout(), View.TRANSLATION_Y, distance, 0);
                animator.setDuration(250);
                animator.setInterpolator(new AccelerateInterpolator());
                animatorSet.playTogether(animator);
            }
        } else {
            newShowPending = false;
        }
        return animatorSet;
    }

    @Override
    public AnimatorSet createHideAnim() {
        AnimatorSet animatorSet = super.createHideAnim();
        // Mirrors the show path by sliding the full-screen layout back down; unlike createShowAnim
        // it ignores newShowPending.
        if (getBottomCard() == null) {
            final int distance = DisplayUtil.getUsableHeight(scrollView.getContext());
            ObjectAnimator animator = ObjectAnimator.ofFloat(getFullScreenLayout(), View.TRANSLATION_Y, 0, distance);
            animator.setDuration(250);
            animator.setInterpolator(new AccelerateInterpolator());
            animatorSet.playTogether(animator);
        }
        return animatorSet;
    }

    @Override
    public void onHide() {
        super.onHide();
        // Full-screen bottom cards keep their page status across a hide; others are reset to
        // BOTTOM.
        if (getBottomCard() != null) {
            if (!getBottomCard().needFullScreen()) {
                scrollView.setPageStatus(PageScrollStatus.BOTTOM, false);
            }
        }
    }

    @Override
    protected int getTopCardHeight() {
        // Only a RouteSearchCard reports a height; otherwise 0, so the top layout stays put in the
        // show, hide and map animations.
        if (getTopCard() != null && getTopCard() instanceof RouteSearchCard) {
            RouteSearchCard card = (RouteSearchCard) getTopCard();
            return card.getCardTopHeight();
        } else {
            return 0;
        }
    }

    @Override
    protected int getBottomCardHeight() {
        if (getBottomCard() != null) {
            return getBottomCard().getCardBottomHeight();
        } else {
            return 0;
        }
    }
    @Override
    protected ViewGroup getCardContainer(String cardKind) {
        // The base lookup runs first and yields null for SCREEN and MAP, which are then replaced
        // by their own layouts; TOP and BOTTOM keep the base result.
        ViewGroup container = super.getCardContainer(cardKind);
        if (SCREEN.equals(cardKind)) {
            container = getFullScreenLayout();
        } else if (MAP.equals(cardKind)) {
            container = getMapLayout();
        }
        return container;
    }

    protected ViewGroup getFullScreenLayout() {
        return fullScreenLayout;
    }

    protected ViewGroup getMapLayout() {
        return mapLayout;
    }

    /**
     * These three helpers do nothing, or return null from getStatus, until onCreate has set
     * scrollView.
     */
    public void setScrollAvailable(boolean scrollAvailable) {
        if (scrollView != null)
            scrollView.setScrollAvailable(scrollAvailable);
    }

    public void updateStatus(PageScrollStatus status, boolean anim) {
        if (scrollView != null)
            scrollView.setPageStatus(status, anim);
    }

    public PageScrollStatus getStatus() {
        if (scrollView != null)
            return scrollView.getStatus();
        else
            return null;
    }

    @Override
    protected ViewGroup getTopLayout() {
        return routeSearchCardLayout;
    }

    @Override
    protected ViewGroup getBottomLayout() {
        // Bottom cards are added to the scroll view's content, so this needs onCreate to have run.
        return scrollView.getContentLayout();
    }

    /**
     * The top card gets the first chance to consume back; failing that, a sheet expanded to TOP is
     * collapsed to BOTTOM with animation. Returns false when neither applies, leaving back to the
     * caller.
     */
    public boolean onBackPressed() {
        boolean result = false;
        if (getTopCard() != null
                && getTopCard() instanceof RouteSearchCard
                && ((RouteSearchCard)getTopCard()).onBackPressed()) {
            result = true;
        } else if (scrollView != null && scrollView.getStatus() == PageScrollStatus.TOP) {
            scrollView.setPageStatus(PageScrollStatus.BOTTOM, true);
            result = true;
        }
        return result;
    }

    /**
     * Starts at once, over 500 ms: with card heights 200 and 600 the top layout goes 0 to -200 and
     * the scroll content 0 to 600; hideMap plays the reverse.
     */
    public void showMap() {
        AnimatorSet animatorSet = new AnimatorSet();

        int height = getTopCardHeight();
        ObjectAnimator topAnim = ObjectAnimator.ofFloat(getTopLayout(), View.TRANSLATION_Y, 0, -height);
        topAnim.setDuration(500);
        topAnim.setInterpolator(new AccelerateInterpolator());

        height = getBottomCardHeight();
        ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(getBottomLayout(), View.TRANSLATION_Y, 0, height );
        bottomAnim.setDuration(500);
        bottomAnim.setInterpolator(new AccelerateInterpolator());

        animatorSet.playTogether(topAnim, bottomAnim);
        animatorSet.start();
    }

    public void hideMap() {
        AnimatorSet animatorSet = new AnimatorSet();

        int height = getTopCardHeight();
        ObjectAnimator topAnim = ObjectAnimator.ofFloat(getTopLayout(), View.TRANSLATION_Y, -height, 0);
        topAnim.setDuration(500);
        topAnim.setInterpolator(new AccelerateInterpolator());

        height = getBottomCardHeight();
        ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(getBottomLayout(), View.TRANSLATION_Y, height, 0);
        bottomAnim.setDuration(500);
        bottomAnim.setInterpolator(new AccelerateInterpolator());

        animatorSet.playTogether(topAnim, bottomAnim);
        animatorSet.start();
    }

}
