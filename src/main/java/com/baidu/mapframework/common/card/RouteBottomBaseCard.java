package com.baidu.mapframework.common.card;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.mapframework.scenefw.Card;

/**
 * Base of the bottom cards of the route templates: the template asks whether the card may be
 * pulled up to full screen and how much of it stays visible at the bottom.
 */
public class RouteBottomBaseCard extends Card {

    public RouteBottomBaseCard(Context context) {
        super(context);
    }

    public RouteBottomBaseCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RouteBottomBaseCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * True when the card can be pulled up to cover the whole screen.
     */
    public boolean needFullScreen() {
        return true;
    }

    /**
     * Height in pixels of the part of the card shown at the bottom when it is down.
     */
    public int getCardBottomHeight() {
        return 0;
    }

    /**
     * The smallest height in pixels the card takes.
     */
    public int getCardMinHeight() {
        return 0;
    }
}
