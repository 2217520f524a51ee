/*
 * Inflates the car result screen layout in onCreate and exposes its RelativeLayout container
 * through getCardLayout, which returns null until onCreate has run.
 */
package com.baidu.baidumaps.route.car.card;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.scenefw.Card;

public class CarScreenCard extends Card {
    /**
     * Found in onCreate; other code adds its own views to this container.
     */
    private RelativeLayout screenContainer = null;

    public CarScreenCard(Context context) {
        super(context);
    }

    public CarScreenCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarScreenCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        setContentView(R.layout.car_result_detail_screen_layout);
        screenContainer = (RelativeLayout) findViewById(R.id.screen_card_container);
    }

    public RelativeLayout getCardLayout() {
        return screenContainer;
    }
}
