package com.baidu.baidumaps.ugc.usercenter.barrage;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.ugc.usercenter.api.UserApi;
import com.baidu.baidumaps.ugc.usercenter.api.UserCenterNavigator;
import com.baidu.baidumaps.ugc.usercenter.goout.BarrageItem;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.NetworkUtil;

import de.greenrobot.event.EventBus;

public class BarrageElementView
{
    private ViewGroup rootView;
    private float contentHeight;
    private ImageView likeAnimView;
    private ImageView likeAnimView2;
    private AsyncImageView headIcon;
    private ImageView likeIcon;
    private TextView timeView;
    private TextView contentView;

    public BarrageItem model;

    private Context context;
    private View elementView;
    public int spacing;
    public int duration;
    public int contentWidth;

    public int screenWidth;

    public boolean enteredScreen;
    public float positionX;
    ObjectAnimator animator;
    public int lane;
    int iconSize;

    BarrageView control;

    public BarrageElementView(Context context, BarrageItem model,BarrageView control) {
        this.model = model;
        this.context = context;
        iconSize = DisplayUtil.dipToPxDefault(36);
        this.control = control;
        screenWidth = DisplayUtil.getScreenWidth(context);
        rootView = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.user_sys_barrage_element_layout, null);
        initViews();
    }

    public void bind(BarrageItem model)
    {
        this.model = model;
        contentView.setText(model.content);
        headIcon.setImageRes(R.drawable.user_sys_default_icon);
        loadHeadIcon(model, headIcon);
        refreshState();
        int spec = View.MeasureSpec.makeMeasureSpec(0,  View.MeasureSpec.UNSPECIFIED);
        rootView.measure(spec, spec);
        contentHeight = rootView.getMeasuredHeight();
        contentWidth = rootView.getMeasuredWidth();
        spacing = (int) (DisplayUtil.dipToPxDefault(35) * (contentWidth * 1.0f / 5000 + 1));
        int slower = contentWidth * 15 / screenWidth;
        spacing += slower * 5;
        duration = (screenWidth + contentWidth) * 1000 / spacing;
    }

    public void refreshState() {
        if (model.status == 0) {
            likeIcon.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.GONE);
            contentView.setTextColor(0xFFFFFFFF);
            likeAnimView.setVisibility(View.INVISIBLE);
            likeAnimView2.setVisibility(View.INVISIBLE);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            if (model.liked) {
                elementView.setBackgroundResource(R.drawable.user_sys_barrage_element_selected_bg);
                likeIcon.setImageResource(R.drawable.barrage_like);
            } else {
                likeIcon.setImageResource(R.drawable.barrage_like_noraml);
                elementView.setBackgroundResource(R.drawable.user_sys_barrage_element_bg);
            }
        } else {
            elementView.setBackgroundResource(R.drawable.user_sys_barrage_element_bg);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            contentView.setTextColor(0xFFF4E752);
            contentView.setText(model.userName + "在此签到");
            likeAnimView.setVisibility(View.GONE);
            likeAnimView2.setVisibility(View.GONE);
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(model.timeText);
            likeIcon.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        contentView = (TextView)rootView.findViewById(R.id.barrage_element_content);
        timeView = (TextView)rootView.findViewById(R.id.barrage_element_time);
        headIcon = (AsyncImageView)rootView.findViewById(R.id.barrage_head_icon);
        headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterNavigator.dispatchToCenterPage(model.userId);
            }
        });
        elementView = rootView.findViewById(R.id.barrage_element);
        likeAnimView = (ImageView)rootView.findViewById(R.id.barrage_like_anim);
        likeAnimView2 = (ImageView) rootView.findViewById(R.id.barrage_like_anim2);
        likeIcon = (ImageView)rootView.findViewById(R.id.barrage_element_like);
        bind(model);
        elementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getAppContext())) {
                    MToast.show(AppContextHolder.getAppContext(), R.string.no_network_txt);
                    return;
                }
                if (model.status != 0) {
                    return;
                }

                if (model.liked) {
                    return;
                }
                ControlLogStatistics.getInstance().addLog("USCommentPG.danmakuLikeClick");
                if (!AccountManager2.getInstance().isLogin()) {
                    EventBus.getDefault().post(new BarrageEvent(5, null));
                    return;
                }
                model.liked = true;
                model.likeCount += 1;
                AnimationSet animationSet = new AnimationSet(false);
                ScaleAnimation scaleAnimation = new ScaleAnimation(0.3f, contentWidth * 2.0f / iconSize, 0.3f,
                        contentWidth * 2.0f / iconSize,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                animationSet.addAnimation(scaleAnimation);
                animationSet.addAnimation(alphaAnimation);
                animationSet.setDuration(800);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        likeAnimView.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= 16) {
                            elementView.setBackground(null);
                        } else {
                            elementView.setBackgroundDrawable(null);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        likeAnimView.setVisibility(View.INVISIBLE);
                        EventBus.getDefault().post(new BarrageEvent(6, model));
                        UserApi.reportLike(model);
                    }


                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                AlphaAnimation alphaAnimation2 = new AlphaAnimation(0, 1);
                alphaAnimation2.setDuration(800);
                alphaAnimation2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        likeIcon.setImageResource(R.drawable.barrage_like);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)likeAnimView2.getLayoutParams();
                        params.height = (int) contentHeight;
                        params.width = contentWidth;
                        likeAnimView2.setLayoutParams(params);
                        likeAnimView2.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        elementView.setBackgroundResource(R.drawable.user_sys_barrage_element_selected_bg);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)likeAnimView2.getLayoutParams();
                        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                        params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                        likeAnimView2.setLayoutParams(params);
                        likeAnimView2.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                likeAnimView2.startAnimation(alphaAnimation2);
                likeAnimView.startAnimation(animationSet);
            }
        });
        if (Build.VERSION.SDK_INT >= 19) {
            elementView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    control.pause();
                    return true;
                }
            });
        }
        elementView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP ||
                        motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (control.paused) {
                        control.resume();
                    }
                }
                return false;
            }
        });
    }

    private void loadHeadIcon(BarrageItem model, AsyncImageView imageView) {
        String avatar = model.avatarUrl;
        if (model.isSelf) {
            String own = GlobalConfig.getInstance().getPortraitUrl(AccountManager2.getInstance().getUid());
            if (!TextUtils.isEmpty(own)) {
                avatar = own;
            }
        }
        imageView.setImageUrl(avatar);
    }

    public void start(final BarrageView control, final int laneY)
    {
        enteredScreen = false;
        positionX = screenWidth;
        lane = laneY;
        rootView.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
        animator = ObjectAnimator.ofFloat(rootView, "translationX", new float[]{screenWidth, 0 - contentWidth});
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                positionX = (float)animation.getAnimatedValue();
                if (!enteredScreen && (positionX + contentWidth < screenWidth)) {
                    enteredScreen = true;
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                control.barrageContainer.addView(rootView, params);
                rootView.setX(screenWidth);
                rootView.setY(laneY);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animator.removeAllListeners();
                animator.removeAllUpdateListeners();
                control.barrageContainer.removeView(rootView);
                control.activeElements.remove(BarrageElementView.this);
                control.idleElements.add(BarrageElementView.this);
                enteredScreen = false;
                animator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animator.removeAllListeners();
                animator.removeAllUpdateListeners();
                control.barrageContainer.removeView(rootView);
                control.activeElements.remove(BarrageElementView.this);
                control.idleElements.add(BarrageElementView.this);
                enteredScreen = false;
                animator = null;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        animator.start();
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public void pause()
    {
        if (animator != null && Build.VERSION.SDK_INT >= 19) {
            animator.pause();
        }
    }

    public void resume()
    {
        if (animator != null && Build.VERSION.SDK_INT >= 19) {
            animator.resume();
        }
    }

    /** Same as cancel. */
    public void dismiss() {
        cancel();
    }
}
