/*
 * Shows the terms-of-service page. It inflates the about_service_item layout, makes the status bar
 * translucent on newer systems, and appends data-provider and image credits to the text already in
 * the layout. That text is then rendered as HTML with a clickable link. The close button and the
 * back key both leave the page through goBack().
 */
package com.baidu.baidumaps.setting.task;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.statusbar.StatusBarHelper;
import com.baidu.mapframework.app.fpstack.BaseGPSOffTask;

/**
 * 服务条款页面TASK。
 */
public class MeizuServiceItemsTask extends BaseGPSOffTask {

    private TextView serviceItemsText = null;
    private Button closeButton = null;
    private Context context = null;
    private View contentView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        contentView = View.inflate(context, R.layout.about_service_item, null);
        setContentView(contentView);
        // FLAG_TRANSLUCENT_STATUS was added in API 19, so older systems skip it and rely on
        // StatusBarHelper alone.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        StatusBarHelper.setStatusBar(this, true);

        closeButton = (Button) contentView.findViewById(R.id.user_setting_close);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }

        });

        ((TextView) contentView.findViewById(R.id.service_title)).setText("服务条款");

        serviceItemsText = (TextView) contentView.findViewById(R.id.service_items_txt);

        // The cast requires the layout text to be a plain String. getText() returns a
        // CharSequence, and styled text would make the cast throw.
        String serviceTxt = (String) (serviceItemsText.getText());
        serviceTxt += " <br>数据提供商:Data ©NavInfo & CenNavi & Palmcity & MapKing & 樂客LocalKing & 西南风</br>"
                + "Image ©DigitalGlobe & chinasiwei & HERE &  ";
        serviceTxt += "<a href='http://www.openstreetmap.org'>OpenStreetMap</a><br>TTS ©SinoVoice";

        // Html.fromHtml treats raw line breaks as spaces. Converting "\r\n" before "\n" turns each
        // Windows line ending into one <br>, not two.
        serviceTxt = serviceTxt.replace("\r\n", "<br>").replace("\n", "<br>");

        serviceItemsText.setText(Html.fromHtml(serviceTxt));
        // Without LinkMovementMethod the OpenStreetMap anchor would display but not respond to
        // taps.
        serviceItemsText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed, with true. Every other key returns false without calling
        // super.
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBack();
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

}
