package com.baidu.bainuo.component.context.qrcode.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.bainuo.component.context.CompBaseFragment;

/**
 * 扫码页。程序内没有二维码识别引擎，点击提示时交给系统中能处理扫码请求的应用；
 * 没有这样的应用时只显示提示
 */
public class QrcodeFragment extends CompBaseFragment {
    private static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";

    @Override
    protected void initContent(Context context, LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(context);
        final TextView hint = new TextView(context);
        hint.setText("点击打开扫码");
        hint.setGravity(Gravity.CENTER);
        hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(ACTION_SCAN));
                } catch (ActivityNotFoundException e) {
                    hint.setText("没有可用的扫码应用");
                }
            }
        });
        layout.addView(hint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        contentContainer = layout;
    }
}
