/*
 * Top card where typed start and end keywords are written into a shared Var of RouteSearchParam.
 * Each text change reads the current parameter, edits its start or end keyword in place and sets
 * it back on the Var. The search button copies both keywords into a Bundle under the keys start
 * and end, which CarResultScene.onLoadData reads, and navigates to scene_car_result. The other two
 * buttons jump to scene_test or open the user center page. The Var receives its first parameter at
 * the end of onCreate. The watchers and the search button call routeParam.get() without null
 * checks, so they depend on that value being there.
 */
package com.baidu.scenedemo.demo.card;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.usercenter.page.UserCenterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.scenefw.Card;
import com.baidu.mapframework.scenefw.SceneManager;
import com.baidu.mapframework.scenefw.binding.Var;

/**
 * 路线起终点输入卡片
 */

public class RouteInputCard extends Card {


    public RouteInputCard(Context context) {
        super(context);
    }

    public RouteInputCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RouteInputCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.scene_demo_card_route_input);

        // 小汽车测试
        Button tabButton = (Button) findViewById(R.id.button_search);
        tabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keys start and end must match the ones the receiving scene reads from the
                // Bundle.
                Bundle bundle = new Bundle();
                bundle.putString("start",routeParam.get().mStartNode.keyword);
                bundle.putString("end",routeParam.get().mEndNode.keyword);
                TaskManagerFactory.getTaskManager().navigateToScene(getContext(), "scene_car_result", bundle);
            }
        });

        View button = findViewById(R.id.button_jump);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps with no Bundle, so no keywords are passed along.
                SceneManager.getInstance().jumpToScene("scene_test", null);
            }
        });


        View jumpPage = findViewById(R.id.button_jump_page);
        jumpPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a page by class name through the task manager rather than a scene.
                TaskManagerFactory.getTaskManager().navigateTo(getContext(), UserCenterPage.class.getName());
            }
        });

        EditText start = (EditText) findViewById(R.id.input_start);
        start.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence text, int i, int i1, int i2) {
                // The parameter object is changed in place and then passed back through set, so
                // the update goes out through the Var rather than only through the shared
                // reference.
                RouteSearchParam routeSearchParam = routeParam.get();
                routeSearchParam.mStartNode.keyword = text.toString();
                routeParam.set(routeSearchParam);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        EditText end = (EditText) findViewById(R.id.input_end);
        end.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence text, int i, int i1, int i2) {
                // Same flow as the start field, but for the end keyword.
                RouteSearchParam routeSearchParam = routeParam.get();
                routeSearchParam.mEndNode.keyword = text.toString();
                routeParam.set(routeSearchParam);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Runs after the listeners are attached. A fresh parameter replaces any value set earlier,
        // including one given through setParam before onCreate.
        RouteSearchParam param = new RouteSearchParam();
        routeParam.set(param);
    }


    /**
     * Created when the card is constructed, so getRouteParam returns the same Var before and after
     * onCreate.
     */
    private Var<RouteSearchParam> routeParam = new Var<>();

    public Var<RouteSearchParam> getRouteParam() {
        return routeParam;
    }

    /**
     * Replaces the whole parameter; later text edits change this new object.
     */
    public void setParam(RouteSearchParam param) {
        routeParam.set(param);
    }


    public void setTab(RouteInputTab tab) {

    }

    public enum RouteInputTab {;
    }
}
