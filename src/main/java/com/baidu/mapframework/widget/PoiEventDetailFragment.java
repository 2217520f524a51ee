/*
 * Shows the details of one road event, taken from the fragment arguments: an HTML title, detail
 * text and button text, a source line and a type icon. The detail button is visible only when both
 * a link and button text were given. A click logs a statistic and posts PoiEventDetailClickEvent
 * on BMEventBus. It then opens the link, either through the in-app URL handler or in a web page.
 */
package com.baidu.mapframework.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.entry.ActivityEntry;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlHandler;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.PoiEventDetailClickEvent;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.platform.comapi.util.BMEventBus;

public class PoiEventDetailFragment extends Fragment implements View.OnClickListener{
    private View rootView;
    private TextView titleText;
    private TextView detailText;
    private TextView detailButton;
    private ImageView iconView;
    private TextView sourceText;

    private String detailButtonText;
    private String detailUrl;

    /**
     * Prepended to the event_detail_source argument in onViewCreated.
     */
    private static final String SOURCE_LABEL_PREFIX = "信息来源：";
    /**
     * Values of event_detail_icon_id matched in setIconForType. Any other value, including the 0
     * that getInt returns for a missing key, hides the icon.
     */
    private static final int ICON_WU = 1;
    private static final int ICON_TRAFFIC = 2;//交通管制
    private static final int ICON_SHIGONG = 3;//施工
    private static final int ICON_XIANQING = 4;//险情
    private static final int ICON_JISHUI = 5;//积水
    private static final int ICON_JIEBING = 6;//结冰
    private static final int ICON_LALIAN = 17;//拉链路

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =inflater.inflate(R.layout.poi_event_detail,container,false);
        titleText = (TextView) rootView.findViewById(R.id.tv_event_title);
        detailText = (TextView) rootView.findViewById(R.id.tv_event_detail);
        detailButton = (TextView) rootView.findViewById(R.id.btn_event_detail);
        
        // The fragment handles the click itself, and onClick dispatches on the view id.
        detailButton.setOnClickListener(this);
        iconView = (ImageView) rootView.findViewById(R.id.iv_type_icon);
        sourceText = (TextView) rootView.findViewById(R.id.tv_source);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // onViewCreated runs after onCreateView has returned, so every view read below is already
        // bound.
        Bundle bundle = getArguments();
        if(null != bundle ){
            titleText.setText(Html.fromHtml(bundle.getString("event_title", "")));
            detailText.setText(Html.fromHtml(bundle.getString("event_detail", "")));

            // Kept in fields because the visibility check below and openDetailLink use them later.
            detailButtonText = bundle.getString("event_detail_button", "");
            detailButton.setText(Html.fromHtml(detailButtonText));
            // No default is given, so a missing URL stays null and hides the button.
            detailUrl = bundle.getString("event_detail_url");
            sourceText.setText(SOURCE_LABEL_PREFIX + bundle.getString("event_detail_source"));

            setIconForType(bundle.getInt("event_detail_icon_id"));
        }
        // With no arguments, both fields are still null and the button is hidden. The show
        // statistic is logged only when the button is made visible.
        if(TextUtils.isEmpty(detailUrl) || TextUtils.isEmpty(detailButtonText)) {
            detailButton.setVisibility(View.GONE);
        }else {
            ControlLogStatistics.getInstance().addLog("route_event_detailBtn_show");
            detailButton.setVisibility(View.VISIBLE);
        }
    }

	@Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_event_detail:
            ControlLogStatistics.getInstance().addLog("route_event_detailBtn_click");
            // The event is posted before the link is opened.
            BMEventBus.getInstance().post(new PoiEventDetailClickEvent());
            openDetailLink();
            break;

        default:
            break;
        }
    }

    private void openDetailLink(){
        // A null or empty URL does nothing.
        if(!TextUtils.isEmpty(detailUrl)){
            // A URL with either app scheme prefix goes to OpenApiUrlHandler, bound to the task
            // manager's container activity. Anything else, for example an http URL, opens in
            // WebShellPage with the URL stored under webview_url.
            if(detailUrl.startsWith("bdapp://map") || detailUrl.startsWith("baidumap://map")){
                OpenApiUrlHandler parser = new OpenApiUrlHandler(new ActivityEntry(
                        TaskManagerFactory.getTaskManager().getContainerActivity()));
                parser.handleUrl(detailUrl);

            }else{
                Bundle bundle = new Bundle();
                bundle.putString("webview_url", detailUrl);
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), WebShellPage.class.getName(), bundle);
            }

        }

    }

    /**
     * Sets the drawable as the view background, not as the image source. Example: 5 selects
     * icon_yunying_jishui, while 7 falls to the default branch.
     */
    private void setIconForType(int iconType){
        switch (iconType){
            case ICON_WU:
                iconView.setBackgroundResource(R.drawable.icon_yunying_wu);
                break;
            case ICON_TRAFFIC:
                iconView.setBackgroundResource(R.drawable.icon_yunying_jiaotongguanzhi);
                break;
            case ICON_SHIGONG:
                iconView.setBackgroundResource(R.drawable.icon_yunying_shigong);
                break;
            case ICON_XIANQING:
                iconView.setBackgroundResource(R.drawable.icon_yunying_xianqing);
                break;
            case ICON_JISHUI:
                iconView.setBackgroundResource(R.drawable.icon_yunying_jishui);
                break;
            case ICON_JIEBING:
                iconView.setBackgroundResource(R.drawable.icon_yunying_jiebing);
                break;
            case ICON_LALIAN:
                iconView.setBackgroundResource(R.drawable.icon_yunying_lalian);
                break;
            default:
                // 未知类型：隐藏图标，标题去掉边距
                iconView.setVisibility(View.GONE);
                // New WRAP_CONTENT params replace everything the layout gave the title, not only
                // its margins.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
                params.setMargins(0, 0, 0, 0);
                titleText.setLayoutParams(params);
                break;
        }
    }
}
