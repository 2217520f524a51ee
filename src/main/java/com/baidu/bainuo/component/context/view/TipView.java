/*
 * A vertical, centred LinearLayout that shows the loading, update-progress, action-button and
 * error screens in one view. The constructor always builds the loading image and message text;
 * initUpdateViews, initActionButton and initRetryButton insert their views at fixed child indices
 * the first time a screen needs them, each guarded by its flag. The show methods toggle child
 * visibility and record currentState, which setState compares against. Drawables are looked up by
 * name through AppEnvironment, and a missing one is logged and skipped or replaced by a default.
 */
package com.baidu.bainuo.component.context.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.bainuo.component.environment.AppEnvironment;
import com.baidu.tuan.core.util.Log;

public class TipView extends LinearLayout {

    private static String TAG = "srcomp";

    private Button actionButton;
    private TextView messageText;
    private ImageView loadingImage;
    private Button retryButton;
    private ImageView errorImage;
    private LinearLayout updateContainer;
    private TextView updateTitleText;
    private TextView updateSizeText;
    /**
     * Scratch buffer for updateProgress; emptied after each text is built, so it is empty between
     * calls.
     */
    private StringBuilder messageBuilder;
    private AnimationDrawable loadingAnimation;

    private boolean loadingInitialized;// 是否初始化

    private boolean updateInitialized;// 是否更新
    private boolean actionInitialized;// 是否直接进入
    private boolean retryInitialized;//是否重试

    /**
     * Last state set by a show method; setState only hides the view when asked for this state or
     * STATE_HIDDEN.
     */
    private int currentState;

    public TipView(Context context) {
        super(context);

        setGravity(Gravity.CENTER);
        int res = AppEnvironment.getResourceId("component_background", "color");
        // Only ids above zero are applied; otherwise the default background stays and a warning is
        // logged.
        if (res > 0){
            setBackgroundResource(res);
        }else{
            logMissingResource("component_background");
        }
        setOrientation(LinearLayout.VERTICAL);//纵轴
        // The flag is always false here, so on a new TipView the loading image and message text
        // are children 0 and 1.
        if (!this.loadingInitialized) {
            initLoadingViews();
        }
        currentState = ProgressView.STATE_NORMAL;
    }

    public void showLoading() {
        if (!this.loadingInitialized) {
            initLoadingViews();
        }
        this.loadingImage.setVisibility(View.VISIBLE);
        // showError may have replaced the text, so the loading message is restored here.
        if (!"努力加载中…".equals(this.messageText.getText())) {
            this.messageText.setText("努力加载中…");
        }
        this.messageText.setVisibility(View.VISIBLE);
        // Views of other screens stay null until their init method has run, hence the null checks.
        if (this.retryButton != null) {
            this.retryButton.setVisibility(GONE);
        }
        if (this.errorImage != null) {
            this.errorImage.setVisibility(GONE);
        }
        if (this.updateContainer != null) {
            this.updateContainer.setVisibility(GONE);
        }
        this.setVisibility(VISIBLE);
        currentState = ProgressView.STATE_NORMAL;
    }

    public void showUpdate() {
        currentState = ProgressView.STATE_NORMAL;
        if (!this.updateInitialized) {
            initUpdateViews();
        }
        this.loadingImage.setVisibility(VISIBLE);
        this.updateContainer.setVisibility(VISIBLE);
        if (this.messageText != null) {
            this.messageText.setVisibility(GONE);
        }
        if (this.retryButton != null) {
            this.retryButton.setVisibility(GONE);
        }
        if (this.errorImage != null) {
            this.errorImage.setVisibility(GONE);
        }
        this.setVisibility(VISIBLE);
    }

    public void showAction(OnClickListener onClickListener) {
        currentState = ProgressView.STATE_NORMAL;
        // initActionButton also builds the loading and update views first, since its insert index
        // relies on them.
        if (!actionInitialized) {
            initActionButton();
        }
        if (this.messageText != null) {
            this.messageText.setVisibility(GONE);
        }
        this.actionButton.setVisibility(VISIBLE);
        this.actionButton.setOnClickListener(onClickListener);
        this.setVisibility(VISIBLE);
    }

    public void updateProgress(int progress, long totalSize) {
        // Called on every tick, so progress can be reported without a prior showUpdate and the
        // message, retry and error views are hidden.
        showUpdate();
        // Out-of-range values are clamped: -5 shows as 0 and 150 as 100.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }
        // With progress 150 and totalSize 204800 the texts become "版本更新中,已更新100%," and "共200k";
        // totalSize / 1024 truncates, so 1500 gives "共1k".
        messageBuilder.append("版本更新中,已更新").append(progress).append("%,");
        String updateInfo = messageBuilder.toString();
        updateTitleText.setText(updateInfo);
        // Deleting the whole string empties the shared builder, which the next append relies on.
        messageBuilder.delete(0, updateInfo.length());
        messageBuilder.append("共")
                .append(totalSize / 1024).append("k");
        updateInfo = messageBuilder.toString();
        updateSizeText.setText(updateInfo);
        messageBuilder.delete(0, updateInfo.length());
    }

    public void showError(String message, OnClickListener listener, int errorCode) {
        if (!retryInitialized) {
            initRetryButton();
        }
        errorImage.setImageDrawable(getContext().getResources().getDrawable(
                getErrorIcon(errorCode)));
        // resetViews sets currentState to STATE_NORMAL; the STATE_ACTION assignment below
        // overrides it.
        resetViews();
        if(updateContainer != null){
            updateContainer.setVisibility(GONE);
        }
        if(loadingImage != null){
            loadingImage.setVisibility(GONE);
        }
        errorImage.setVisibility(VISIBLE);

        messageText.setVisibility(VISIBLE);
        // A null or empty message falls back to the default failure text.
        messageText.setText(TextUtils.isEmpty(message)?"加载失败":message);

        // The retry button is shown only when there is a listener to call.
        if (listener != null) {
            retryButton.setVisibility(VISIBLE);
            retryButton.setOnClickListener(listener);
        } else {
            retryButton.setVisibility(GONE);
        }

        this.setVisibility(VISIBLE);
        // After this, setState(STATE_NORMAL) is ignored; only setState(STATE_ACTION) or hideTip
        // hides the error screen.
        currentState = ProgressView.STATE_ACTION;

    }

    public void hideTip() {
        // STATE_HIDDEN always passes setState's check, so this always hides the view.
        setState(ProgressView.STATE_HIDDEN);
    }

    /**
     * 显示操作按钮，点击时回调listener
     */
    public void setRetryListener(OnClickListener listener) {
        // Goes through showAction, so the listener lands on the action button and the retry button
        // is left as it is.
        showAction(listener);
    }

    public void setState(int state) {
        // After showError currentState is 400: setState(200) only logs and leaves the view
        // visible, while setState(400) or setState(300) sets it GONE. currentState itself is not
        // changed here.
        if (state != currentState && state != ProgressView.STATE_HIDDEN) {
            Log.d("tipViewstate", "tipState: " + state + " currentState:" + currentState);
            return ;
        }
        this.setVisibility(View.GONE);
    }

    public void initLoadingViews() {
        loadingInitialized = true;

        if (messageBuilder == null) {
            messageBuilder = new StringBuilder();
        }
        this.messageText = new TextView(getContext());
        this.messageText.setText("努力加载中…");
        this.messageText.setTextColor(Color.argb(255, 0x88, 0x88, 0x88));
        this.messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        this.loadingImage = new ImageView(getContext());
        int res = AppEnvironment.getResourceId("component_tip_loading", "drawable");
        if (res > 0) {
            loadingImage.setBackgroundResource(res);
        } else {
            logMissingResource("component_tip_loading");
        }
        // The background is cast to AnimationDrawable and started when present; with a missing
        // resource it is null and the image has no background.
        this.loadingAnimation = (AnimationDrawable) this.loadingImage.getBackground();
        if (this.loadingAnimation != null) {
            this.loadingAnimation.start();
        }
        // Added without an index, so the image becomes child 0 and messageText, with an 18dp top
        // margin, child 1.
        addView(this.loadingImage, new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams param = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.setMargins(0, dp(18), 0, 0);
        addView(this.messageText, param);
    }

    public void initUpdateViews() {
        // Loading views must exist first, because the container's insert index is counted relative
        // to them.
        if (!loadingInitialized) {
            initLoadingViews();
        }
        updateInitialized = true;
        if (updateContainer == null) {
            updateContainer = new LinearLayout(getContext());
        }
        updateContainer.setLayoutParams(new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        updateContainer.setOrientation(LinearLayout.VERTICAL);
        updateContainer.setGravity(Gravity.CENTER_HORIZONTAL);

        updateTitleText = new TextView(getContext());
        updateTitleText.setText("版本更新中,已更新0%,");
        updateTitleText.setTextColor(Color.argb(255, 0x88, 0x88, 0x88));
        updateTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        updateContainer.addView(updateTitleText, new ViewGroup.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        updateSizeText = new TextView(getContext());
        updateSizeText.setText("共0k");
        updateSizeText.setTextColor(Color.argb(255, 0x88, 0x88, 0x88));
        updateSizeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, dp(6), 0, 0);
        updateContainer.addView(updateSizeText, params);

        LayoutParams containerParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        containerParams.setMargins(0, dp(10), 0, 0);
        // Index 1 puts the container between image and text: [image, text] becomes [image,
        // container, text]. With no children the container is built but not added.
        if (getChildCount() == 0) {
            return;
        }
        addView(updateContainer, 1, containerParams);
    }

    public void initActionButton() {
        if (!loadingInitialized) {
            initLoadingViews();
        }
        if (!updateInitialized) {
            initUpdateViews();
        }
        actionInitialized = true;

        if (actionButton == null) {
            actionButton = new Button(getContext());
        }
        int res = AppEnvironment.getResourceId("component_tip_btn_selector", "drawable");
        if (res > 0) {
            actionButton.setBackgroundResource(res);
        } else {
            logMissingResource("component_tip_btn_selector");
        }
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setText("直接进入");
        actionButton.setTextColor(Color.argb(255, 0xff, 0x49, 0x78));
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        LinearLayout.LayoutParams params = new LayoutParams(dp(144), dp(36));
        params.setMargins(0, dp(13), 0, 0);
        // Index 3 is never past the end: the init calls above leave at least three children, e.g.
        // [image, container, text], so the button lands after them.
        addView(actionButton, 3, params);
    }

    public void initRetryButton() {
        retryInitialized = true;

        if (retryButton == null) {
            retryButton = new Button(getContext());
        }
        retryButton.setText("重试");
        retryButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        retryButton.setGravity(Gravity.CENTER);
        retryButton.setTextColor(Color.argb(255, 0xff, 0x49, 0x78));
        int res = AppEnvironment.getResourceId("component_tip_btn_selector", "drawable");
        if (res > 0) {
            retryButton.setBackgroundResource(res);
        } else {
            logMissingResource("component_tip_btn_selector");
        }

        // Created before the child check, so errorImage is non-null after this method even when it
        // is not added.
        errorImage = new ImageView(getContext());

        int count = getChildCount();
        if(count == 0){
            return;
        }

        // errorImage goes just before the last child, so [image, text] becomes [image, errorImage,
        // text]; retryButton is then appended last with a 20dp top margin.
        int index = count - 1;
        if(index < 0){
            index = 0;
        }

        addView(errorImage, index, new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                dp(144), dp(26));
        params.setMargins(0, dp(20), 0, 0);
        addView(retryButton, params);
    }

    /**
     * Hides the action, message, loading, retry and update views but leaves errorImage alone; also
     * resets currentState to STATE_NORMAL and makes sure messageBuilder exists.
     */
    public void resetViews() {
        currentState = ProgressView.STATE_NORMAL;
        if(actionButton != null){
            actionButton.setVisibility(GONE);
        }
        if(messageText != null){
            messageText.setVisibility(GONE);
        }
        if(loadingImage != null){
            loadingImage.setVisibility(GONE);
        }
        if(retryButton != null){
            retryButton.setVisibility(GONE);
        }
        if(updateContainer != null){
            updateContainer.setVisibility(GONE);
        }
        if (messageBuilder == null) {
            messageBuilder = new StringBuilder();
        }
    }

    private int dp(int px) {
        // Scales the value by screen density and rounds to nearest: at density 1.5, dp(13) is 19.5
        // + 0.5 = 20 px.
        return (int) (getContext().getResources().getDisplayMetrics().density * px + 0.5f);
    }

    private void logMissingResource(String resource) {
        Log.w(TAG,  resource + " can not found!!!" );
    }

    private int getErrorIcon(int errorCode) {
        String icon;
        // Starts from the old-default drawable id, so there is a fallback when the chosen name
        // does not resolve.
        int resId = AppEnvironment.getResourceId("component_tip_olddefault", "drawable");
        // Codes 9011 to 9015 each select a named drawable; any other code uses the old default.
        switch (errorCode) {
            case 9011:
                icon = "component_tip_error_net";
                break;
            case 9012:
                icon = "component_tip_empty_ticket";
                break;
            case 9013:
                icon = "component_tip_empty_order";
                break;
            case 9014:
                icon = "component_tip_empty_groupon";
                break;
            case 9015:
                icon = "component_tip_empty_default";
                break;
            default:
                icon = "component_tip_olddefault";
                break;
        }

        int res = AppEnvironment.getResourceId(icon, "drawable");
        // Only ids greater than 1 are accepted; otherwise the fallback id is kept and a debug
        // message logged.
        if (res > 1) {
            resId = res;
        } else {
            Log.d("srcomp", "ShowErrorPageAction can't parser resource from resource's name");
        }

        return resId;
    }
}
