/*
 * Bottom card that reports the stage of a route search task as text. It holds a TaskVar of search
 * responses and subscribes to it in onCreate. Each stage writes its own message into the content
 * view: not started, loading, success, or failure with the exception message. Its minimum and
 * bottom heights are the measured height, but never less than 100 dp. CarResultScene hands the
 * task returned by getTask to its binder's connect together with its own task.
 */
package com.baidu.scenedemo.demo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.route.search.SearchResponse2;
import com.baidu.mapframework.common.card.RouteBottomBaseCard;
import com.baidu.mapframework.scenefw.SceneLog;
import com.baidu.mapframework.scenefw.binding.TaskVar;

/**
 * 地步卡片
 */

public class CarResultCard extends RouteBottomBaseCard {

    public CarResultCard(Context context) {
        super(context);
    }

    public CarResultCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarResultCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean needFullScreen() {
        return false;
    }

    @Override
    public int getCardMinHeight() {
        // The measured height wins only when it exceeds 100 dp. If it is 180 dp worth of pixels,
        // that value is returned; if it is 60 dp, the 100 dp floor in pixels is returned. Before
        // the first measure the measured height is 0, so the floor applies.
        if (getMeasuredHeight() > DisplayUtil.dipToPxDefault(100)) {
            return getMeasuredHeight();
        }
        return DisplayUtil.dipToPxDefault(100);
    }

    @Override
    public int getCardBottomHeight() {
        // Same floor rule as getCardMinHeight, so the two heights always match.
        if (getMeasuredHeight() > DisplayUtil.dipToPxDefault(100)) {
            return getMeasuredHeight();
        }
        return DisplayUtil.dipToPxDefault(100);
    }

    /**
     * Assigned in onCreate before the task subscription, and every stage callback writes into it.
     */
    private TextView statusView;

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.scene_demo_card_car_result);
        statusView = (TextView) findViewById(R.id.content);
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //任意测试内容
                TextView content = new TextView(getContext());
                content.setText("" + System.currentTimeMillis());
                // The card's first child must be a ViewGroup, or this cast throws
                // ClassCastException. Each tap adds one more TextView to it.
                ViewGroup viewGroup = (ViewGroup) getChildAt(0);
                viewGroup.addView(content);
            }
        });


        // task is created by a field initializer, so it already exists here. The subscription
        // comes after statusView is found because all four callbacks use it.
        task.subscribeTask(new TaskVar.TaskStageCallback<SearchResponse2>() {
            @Override
            public void onNotStart() {
                SceneLog.warn("CarResultCard onNotStart: ");
                statusView.setText("未发起检索");
            }

            @Override
            public void onLoading() {
                SceneLog.warn("CarResultCard onLoading: ");
                statusView.setText("检索 onloading");
            }

            @Override
            public void onSuccess(SearchResponse2 searchResponse2) {

                SceneLog.warn("CarResultCard onSuccess: ");
                statusView.setText("检索成功 !!");
            }

            @Override
            public void onFailed(Exception e) {
                SceneLog.warn("CarResultCard onFailed: ");
                // If the exception has no message, concatenation shows the text null.
                statusView.setText("检索错误 " + e.getMessage());
            }
        });
    }

    // 异步任务的执行
    TaskVar<SearchResponse2> task = new TaskVar<>();


    /**
     * Returns the same instance this card subscribed to in onCreate, so whatever a caller connects
     * to it reaches those callbacks.
     */
    public TaskVar<SearchResponse2> getTask() {
        return task;
    }
}
