/*
 * Overlay for editing a route's start, end and one through point, added full screen into a parent
 * ViewGroup. show inflates or resets the views, attaches them, reads the current CommonSearchParam
 * from RouteSearchController and subscribes to its Var, so later changes either refresh the texts
 * or close the overlay once every needed point is filled. Tapping a point opens
 * RouteSearchInputPage for that point type. The add button animates the through row in or out, and
 * the exchange button slides the start and end rows past each other before swapping them in the
 * controller. finishInput unsubscribes, opens the route page when start and end are set, and
 * removes the overlay.
 */
package com.baidu.baidumaps.route.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.apollo.widget.RouteSearchTab;
import com.baidu.baidumaps.route.page.RouteSearchInputPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.route.RouteNewNaviController;
import com.baidu.mapframework.scenefw.binding.Var;
import com.baidu.platform.comapi.AppContextHolder;

public class RouteSearchInputView implements View.OnClickListener {

    /**
     * Milliseconds used for every animation here and as the delay before the automatic expand in
     * show.
     */
    private static final int SHORT_DURATION = 200;
    private static final int LONG_DURATION = 300;

    private final Context context;
    private ViewGroup parentView;

    private View dialogView;
    private InterceptRelativeLayout headerLayout;
    private TextView startText;
    private TextView endText;
    private TextView transitText;
    private View startContainer;
    private View transitContainer;
    private View endContainer;
    private View container;
    private View addButton;
    private View exchangeButton;
    private View finishButton;

    /**
     * True while the through row is meant to be visible; shouldDoSearch and shouldAutoDismiss read
     * it, and show resets it to true.
     */
    private boolean transitExpanded = true;

    /**
     * Param as last seen by this view; shouldAutoDismiss compares against it, so the callback
     * updates it only after that check.
     */
    private CommonSearchParam searchParam;

    /**
     * No views are created here; show(true) must run first, since every other method uses the
     * inflated views.
     */
    public RouteSearchInputView(Context context, ViewGroup root) {
        this.context = context;
        this.parentView = root;
    }

    /**
     * 初始化或复位视图并展示
     * @param initView
     */
    public void show(boolean initView) {
        // false reuses the views from an earlier show(true) and puts them back in the collapsed
        // state before the expand below.
        if (initView) {
            initViews();
        } else {
            collapseLayout();
        }

        // Intercept is switched on here and switched off either right away when a through point
        // exists or by the expand animation on its last frame.
        transitExpanded = true;
        headerLayout.setIntercept(true);
        attachView();
        searchParam = RouteSearchController.getInstance().getRouteSearchParam();
        updateNodeTexts(searchParam);

        // A saved through point is shown at full height at once; otherwise the row grows in after
        // SHORT_DURATION, which gives the just-attached view time to be laid out before
        // expandAnimated reads container.getHeight.
        if (searchParam.mThroughNodes.size() > 0) {
            expandLayout();
            headerLayout.setIntercept(false);
        } else {
            // postOnAnimationDelayed needs API 16, so older devices fall back to postDelayed.
            if (Build.VERSION.SDK_INT >= 16) {
                container.postOnAnimationDelayed(expandRunnable, SHORT_DURATION);
            } else {
                container.postDelayed(expandRunnable, SHORT_DURATION);
            }
        }

        // finishInput and the auto-dismiss path in the callback are the places that unsubscribe.
        RouteSearchController.getInstance().getRouteSearchParamVar().subscribe(searchParamCallback);
    }

    private void attachView() {
        // addView throws if the child already has a parent, so a reused view is removed first;
        // this assumes that parent is parentView.
        if (dialogView.getParent() != null) {
            parentView.removeView(dialogView);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
        parentView.addView(dialogView, lp);
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; attachView supplies MATCH_PARENT layout params when adding
        // it.
        dialogView = inflater.inflate(R.layout.route_search_input_dialog_layout, null);
        headerLayout = (InterceptRelativeLayout) dialogView.findViewById(R.id.route_search_input_header);

        //头部元素初始化
        addButton = dialogView.findViewById(R.id.route_search_input_add);
        addButton.setOnClickListener(this);
        startText = (TextView) dialogView.findViewById(R.id.route_search_input_start_text);
        startContainer = dialogView.findViewById(R.id.route_search_input_start_container);
        startContainer.setOnClickListener(this);
        endText = (TextView) dialogView.findViewById(R.id.route_search_input_end_text);
        endContainer = dialogView.findViewById(R.id.route_search_input_end_container);
        endContainer.setOnClickListener(this);

        //中部元素
        transitContainer = dialogView.findViewById(R.id.route_search_input_transit_container);
        transitText = (TextView) dialogView.findViewById(R.id.route_search_input_transit_text);
        transitContainer.setOnClickListener(this);

        container = dialogView.findViewById(R.id.route_search_input_container);
        exchangeButton = dialogView.findViewById(R.id.route_search_input_exchange);
        exchangeButton.setOnClickListener(this);
        finishButton = dialogView.findViewById(R.id.route_search_input_finish);
        finishButton.setOnClickListener(this);
    }

    // type：0 起点，1 终点，2 经由点
    private void setNodeText(String text, int type) {
        switch (type) {
            case 0:
                startText.setText(text);
                break;
            case 1:
                endText.setText(text);
                break;
            case 2:
                transitText.setText(text);
                break;
            default:
                break;
        }
    }

    private void updateNodeTexts(CommonSearchParam ps) {
        setNodeText(ps.mStartNode.keyword, 0);
        setNodeText(ps.mEndNode.keyword, 1);
        // Only the first through node is shown; with none, the through text is cleared.
        String transitKey = "";
        if (ps.mThroughNodes.size() > 0) {
            transitKey = ps.mThroughNodes.get(0).keyword;
        }
        setNodeText(transitKey, 2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.route_search_input_add:
                // Intercept is switched on before each animation, and the animation clears it on
                // its final frame.
                headerLayout.setIntercept(true);
                if (transitExpanded) {
                    // Collapsing also clears the through node in the controller, so no hidden
                    // through point stays in the search.
                    RouteSearchController.getInstance().clearThroughNode();
                    collapseAnimated();
                    transitText.setText("");
                    transitExpanded = false;
                } else {
                    expandAnimated();
                    transitExpanded = true;
                }
                break;
            case R.id.route_search_input_exchange:
                headerLayout.setIntercept(true);
                exchangeAnimated();
                break;
            case R.id.route_search_input_start_container:
                // Each row passes its current text so the input page opens with it as the keyword.
                openNodeSearch(0, startText.getText());
                break;
            case R.id.route_search_input_transit_container:
                openNodeSearch(2, transitText.getText());
                break;
            case R.id.route_search_input_end_container:
                openNodeSearch(1, endText.getText());
                break;
            case R.id.route_search_input_finish:
                finishInput();
                break;
            default:
                break;
        }

    }

    /**
     * The controller is told which point is edited before navigating; the bundle carries the point
     * type, the text and whether the page should search at once.
     */
    public void openNodeSearch(int editType, CharSequence text){
        Bundle bundle = new Bundle();
        bundle.putInt("input_start_end", editType);
        bundle.putBoolean("isNeedLocXY",false);
        // A null text leaves the keyword out of the bundle.
        if(text != null) {
            bundle.putString("keyword", text.toString());
        }
        bundle.putBoolean("is_do_search", shouldDoSearch(editType));

        RouteSearchController.getInstance().updateInputType(editType);

        TaskManagerFactory.getTaskManager().navigateTo(
                AppContextHolder.getContext(),
                RouteSearchInputPage.class.getName(),
                bundle
        );
    }

    /**
     * 检查输入页是否需要直接发起搜索：三个点都已填写时不搜索
     */
    private boolean shouldDoSearch(int editType) {
        CommonSearchParam ps = RouteSearchController.getInstance().getRouteSearchParam();
        boolean doit = false;
        String endText = ps.mEndNode.keyword;
        String startText = ps.mStartNode.keyword;
        String transitText = null;
        if(ps.mThroughNodes.size() > 0) {
            transitText = ps.mThroughNodes.get(0).keyword;
        }
        // With all three points filled the answer is false; otherwise it depends on which point is
        // being edited.
        if(TextUtils.isEmpty(endText) || TextUtils.isEmpty(startText) ||
                TextUtils.isEmpty(transitText)) {
            //三者任何一个没有输入，都要进行检查是否可以搜索
            switch (editType) {
                // Editing the start needs an end, plus a filled through point while the row is
                // expanded; for example end set, through empty and row collapsed gives true, but
                // the same with the row expanded gives false.
                case 0 :
                    // 有终点时，经由点已填写或已收起才拉起搜索
                    if(!TextUtils.isEmpty(endText)) {
                        if(transitExpanded && !TextUtils.isEmpty(transitText)) {
                            doit = true;
                        } else if(!transitExpanded){
                            doit = true;
                        }
                    }
                    break;
                case 2 :
                    //经由点，只要起终点存在就可以拉起
                    if(!TextUtils.isEmpty(startText) && !TextUtils.isEmpty(endText)) {
                        doit = true;
                    }
                    break;
                case 1 :
                    // Same rule as the start case with start and end swapped.
                    if(!TextUtils.isEmpty(startText)) {
                        if(transitExpanded && !TextUtils.isEmpty(transitText)) {
                            doit = true;
                        } else if(!transitExpanded){
                            doit = true;
                        }
                    }
                    break;
            }
        } else {
            doit = false;
        }

        return doit;
    }

    private void collapseLayout() {
        addButton.setRotation(0);
        ViewGroup.LayoutParams param = container.getLayoutParams();
        // The cast assumes container sits in a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) param;
        // 74 dp collapsed and 111 dp in expandLayout differ by 37 dp, the step that the two
        // animations add or remove.
        lp.height = DisplayUtil.dipToPxDefault(74);
        container.setLayoutParams(lp);
        transitContainer.setAlpha(0);
    }

    private void expandLayout() {
        addButton.setRotation(45);
        ViewGroup.LayoutParams param = container.getLayoutParams();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) param;
        lp.height = DisplayUtil.dipToPxDefault(111);
        container.setLayoutParams(lp);
        transitContainer.setAlpha(1);
    }

    private final Runnable expandRunnable = new Runnable() {
        @Override
        public void run() {
            expandAnimated();
        }
    };

    private void expandAnimated() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(addButton, "rotation", 0, 45);
        // Grows from the current laid-out height by 37 dp, for example 74 dp to 111 dp from the
        // collapsed layout.
        int oriHeight = container.getHeight();
        int distance = DisplayUtil.dipToPxDefault(37);
        final int value = oriHeight + distance;
        ValueAnimator heightAnim = ValueAnimator.ofInt(oriHeight,value);
        heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentHeight = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams param = container.getLayoutParams();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) param;
                lp.height = currentHeight;
                container.setLayoutParams(lp);
                // ValueAnimator delivers exactly the end value on its last frame, so this clears
                // intercept once the growth is done.
                if (currentHeight == value) {
                    headerLayout.setIntercept(false);
                }
            }
        });
        heightAnim.setTarget(container);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(transitContainer, "alpha", 0, 1);

        animatorSet.setDuration(SHORT_DURATION);
        animatorSet.playTogether(heightAnim,rotationAnim);
        animatorSet.start();

        // The row fades in only after height and rotation, which both take SHORT_DURATION, have
        // finished.
        alphaAnim.setDuration(SHORT_DURATION);
        alphaAnim.setStartDelay(SHORT_DURATION);
        alphaAnim.start();
    }

    private void collapseAnimated(){
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(addButton, "rotation", 45, 90);
        int oriHeight = container.getHeight();
        int distance = DisplayUtil.dipToPxDefault(37);
        // Shrinks by the same 37 dp, for example 111 dp to 74 dp.
        final int value = oriHeight - distance;
        ValueAnimator heightAnim = ValueAnimator.ofInt(oriHeight,value);
        heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentHeight = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams param = container.getLayoutParams();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) param;
                lp.height = currentHeight;
                container.setLayoutParams(lp);

                if (currentHeight == value) {
                    headerLayout.setIntercept(false);
                }
            }
        });
        heightAnim.setTarget(container);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(transitContainer, "alpha", 1, 0);

        // Reverse order of the expand: the row fades out first, then height and rotation start
        // after SHORT_DURATION.
        alphaAnim.setDuration(SHORT_DURATION);
        alphaAnim.start();

        animatorSet.setDuration(SHORT_DURATION);
        animatorSet.playTogether(heightAnim,rotationAnim);
        animatorSet.setStartDelay(SHORT_DURATION);
        animatorSet.start();
    }

    private void exchangeAnimated() {
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(exchangeButton,"rotation",0,180);
        // diff is the vertical distance between the two rows; the start row moves down by it and
        // the end row up by it, so they trade places on screen.
        final float diff = endContainer.getY() - startContainer.getY();
        ValueAnimator transAnim = ValueAnimator.ofFloat(0, diff);
        transAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float mValue = (Float) animation.getAnimatedValue();
                // On the final frame the offsets are reset and the data swapped instead, so the
                // rows return to their places showing each other's text.
                if (mValue == diff) {
                    //动画结束
                    headerLayout.setIntercept(false);
                    startContainer.setTranslationY(0);
                    endContainer.setTranslationY(0);
                    // 交换逻辑
                    RouteSearchController.getInstance().exchangeInput();
                    CommonSearchParam ps = RouteSearchController.getInstance().getRouteSearchParam();
                    updateNodeTexts(ps);
                } else {
                    startContainer.setTranslationY(mValue);
                    endContainer.setTranslationY(-mValue);
                }
            }
        });
        transAnim.setTarget(startContainer);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(rotationAnim, transAnim);
        animatorSet.setDuration(SHORT_DURATION);
        animatorSet.start();
    }

    /**
     * 这个专门用来监听CommonSearchParam值改变
     */
    private final Var.ValueCallback<CommonSearchParam> searchParamCallback = new Var.ValueCallback<CommonSearchParam>() {
        @Override
        public void onValue(CommonSearchParam value) {
            onSearchParamChanged(value);
        }
        public void onSearchParamChanged(CommonSearchParam value) {
            // Once every needed point is filled where it was not before, the overlay removes
            // itself and stops listening; otherwise it just shows the new texts.
            if (shouldAutoDismiss()) {
                RouteSearchController.getInstance().getRouteSearchParamVar().unSubscribe(searchParamCallback);
                parentView.removeView(dialogView);
            } else {
                updateNodeTexts(value);
            }
            // Stored after shouldAutoDismiss ran, because that check compares against the previous
            // value.
            searchParam = value;
        }
    };

    /**
     * 当前起终点（展开状态下还包括经由点）都已填写，
     * 且之前的参数并非已全部填写时，自动关闭
     */
    private boolean shouldAutoDismiss() {
        CommonSearchParam ps = RouteSearchController.getInstance().getRouteSearchParam();
        boolean should = false;
        String endText = ps.mEndNode.keyword;
        String startText = ps.mStartNode.keyword;
        String transitText = null;
        // If the previous param already had start, end and, while expanded, a through point, a
        // later change never closes the overlay; for example editing the start again after all
        // were set keeps it open.
        if (searchParam != null && !TextUtils.isEmpty(searchParam.mStartNode.keyword)
                && !TextUtils.isEmpty(searchParam.mEndNode.keyword)) {
            if (transitExpanded) {
                if ((searchParam.mThroughNodes.size() > 0) && !TextUtils.isEmpty(searchParam.mThroughNodes.get(0)
                        .keyword)) {
                    // 所有点之前都有值
                    return false;
                }
            } else {
                //收起状态
                return false;
            }
        }
        if (ps.mThroughNodes.size() > 0) {
            transitText = ps.mThroughNodes.get(0).keyword;
        }
        // Example: start and end set, row expanded and through empty gives false; filling the
        // through point then gives true.
        if (!TextUtils.isEmpty(startText) && !TextUtils.isEmpty(endText)) {
            // 三个任意之前有没有都需要进行最终检查
            if (!transitExpanded) {
                should = true;
            } else {
                should = !TextUtils.isEmpty(transitText);
            }
        } else {
           should = false;
        }
        return should;
    }

    /**
     * 这个方法由路径输入页面自己来控制关闭操作，
     * 起终点都已填写时跳转到路线页
     *
     * true 表示已经处理
     * false 尚未处理，需要外部自行remove
     * @return
     */
    public boolean finishInput() {
        boolean ret = false;
        // Without a parent view nothing happens, and false tells the caller to remove the overlay
        // itself.
        if(parentView != null) {
            ret = true;

            CommonSearchParam ps = RouteSearchController.getInstance().getRouteSearchParam();

            // Unsubscribed before anything else, so later param changes no longer reach this view.
            RouteSearchController.getInstance().getRouteSearchParamVar().unSubscribe(searchParamCallback);

            if(!TextUtils.isEmpty(ps.mStartNode.keyword) && !TextUtils.isEmpty(ps.mEndNode.keyword)) {
                RouteNewNaviController.getInstance().gotoRoutePage(TaskManagerFactory
                        .getTaskManager().getContext(), RouteSearchTab.getRouteType(), true, null);
            }

            parentView.removeView(dialogView);

            // Writes back the param read at the start; this view has already unsubscribed, so its
            // own callback does not run for it.
            RouteSearchController.getInstance().setRouteSearchParam(ps);
        }
        return ret;
    }

    /**
     * Needs show(true) to have run first, since dialogView is null until then.
     */
    public boolean isShown() {
        return dialogView.isShown();
    }
}
