package com.baidu.bikenavi.ui;

import android.app.Activity;

/**
 * The bike-navigation guidance screen as the navigator creates it; the screen itself is
 * com.baidu.bikenavi.controller.UiController.
 */
public class UiController extends com.baidu.bikenavi.controller.UiController {
    public UiController(Activity activity) {
        super(activity);
    }
}
