/*
 * Offers a fixed menu of place-error types for a point of interest and routes the chosen one
 * either to a web report page or to the voice error-report page. show lazily builds one dialog
 * whose rows come from LABELS and ICONS, so a row's position serves as the switch key in the click
 * handler. Each of the four text types logs a statistic and navigates to PoiBugReportPage with a
 * Bundle of place and device details. The voice type first checks the audio-recording permission
 * on API 23 and above. Both navigation paths need poiInfo, set through a constructor or
 * setPoiInfo, and do nothing without it.
 */
package com.baidu.baidumaps.ugc.erroreport.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.config.CommonConfigManager;
import com.baidu.baidumaps.common.util.ReportUrlUtil;
import com.baidu.baidumaps.poi.page.PoiBugReportPage;
import com.baidu.baidumaps.ugc.erroreport.report.ErrorReportPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.cloud.SwitchConfig;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.Arrays;
import java.util.List;

public class ErrorTypeDialog {

    public static final String SITE_NOT_EXIST_KEY = "sitenotexist";
    public static final String LOCATION_ERROR_KEY = "locationerror";
    public static final String SITE_INFO_ERROR_KEY = "siteinfoerror";
    public static final String OTHER_ERROR_KEY = "othererror";
    public static final String VOICE_ERROR_LABEL = "语音报错";
    public static final String SITE_NOT_EXIST_LABEL = "该地点不存在";
    public static final String LOCATION_ERROR_LABEL = "位置错误";

    /**
     * Each value equals the index of its label in LABELS. Reordering LABELS, ICONS or these
     * constants without the others sends taps to the wrong report.
     */
    private static final int TYPE_SITE_NOT_EXIST = 0;
    private static final int TYPE_LOCATION_ERROR = 1;
    private static final int TYPE_SITE_INFO_ERROR = 2;
    private static final int TYPE_OTHER_ERROR = 3;
    private static final int TYPE_VOICE_ERROR = 4;
    /**
     * The click switch does not use this constant; the cancel row sits at index 5 and falls
     * through to default.
     */
    private static final int TYPE_CANCEL = -1;

    /**
     * The last entry is the cancel row; the adapter gives the last position the dark background.
     */
    public static final String[] LABELS = {"该地点不存在", "位置错误", "信息错误",
            "其他错误", "语音报错", "取消"};
    /**
     * The trailing 0 pairs with the cancel label, so both arrays keep the same length.
     */
    public static final Integer[] ICONS = {R.drawable.poi_error_non_exist,
            R.drawable.poi_location_error, R.drawable.poi_error_site_info,
            R.drawable.poi_other_error, R.drawable.poi_error_voice_report, 0};
    private BMAlertDialog dialog;
    private List<String> titles = null;
    private List<Integer> images = null;
    private Context context = null;

    private PoiDetailInfo poiInfo;

    public ErrorTypeDialog(Context context) {
        this.context = context;
    }

    public ErrorTypeDialog(Context context, PoiDetailInfo poiDetailInfo) {
        this.context = context;
        poiInfo = poiDetailInfo;
    }

    public void setPoiInfo(PoiDetailInfo poiDetailInfo) {
        poiInfo = poiDetailInfo;
    }

    /**
     * The dialog is cached between calls. dismiss clears it, so the next show rebuilds the list
     * and picks up the current badge flags.
     */
    public void show() {
        if (dialog == null) {

            // The title and icon lists are kept only if they still match LABELS in length.
            // Otherwise both fall back to the defaults, so positions and icons stay aligned.
            if (titles != null && titles.size() != LABELS.length) {
                titles = null;
                images = null;
            }
            if (images == null) {
                images = Arrays.asList(ICONS);
            }
            if (titles == null) {
                titles = Arrays.asList(LABELS);
            }

            ListView listView = new ListView(context);
            ErrorTypeAdapter adapter = new ErrorTypeAdapter(context, titles);
            listView.setAdapter(adapter);
            listView.setSelector(R.drawable.transparent);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view,
                                        int i, long l) {
                    // dismiss also nulls the dialog, so a later show builds a new one.
                    dismiss();
                    String type = "";
                    switch (i) {
                        case TYPE_SITE_NOT_EXIST:
                            ControlLogStatistics.getInstance().addLog("errNoPlace");
                            type = SITE_NOT_EXIST_KEY;
                            openReportPage(type);
                            break;
                        case TYPE_LOCATION_ERROR:
                            ControlLogStatistics.getInstance().addLog("errPosition");
                            type = LOCATION_ERROR_KEY;
                            openReportPage(type);
                            break;
                        case TYPE_SITE_INFO_ERROR:
                            ControlLogStatistics.getInstance().addLog("errInfo");
                            type = SITE_INFO_ERROR_KEY;
                            openReportPage(type);
                            break;
                        case TYPE_OTHER_ERROR:
                            ControlLogStatistics.getInstance().addLog("errOther");
                            type = OTHER_ERROR_KEY;
                            openReportPage(type);
                            break;
                        case TYPE_VOICE_ERROR:
                            ControlLogStatistics.getInstance().addLog("errVoice");
                            // Tapping the voice row clears the "new" flag, which the adapter uses
                            // to decide whether to show that row's badge.
                            if (CommonConfigManager.getInstance().isVoiceReportNew()) {
                                CommonConfigManager.getInstance().setVoiceReportNew(false);
                            }
                            // Runtime permission checks apply from API 23. Below that level, the
                            // voice page opens directly.
                            if (Build.VERSION.SDK_INT >= 23) {
                                Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
                                if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                                    // On this path only the permission request is made, with
                                    // request code 5; the voice page is not opened here.
                                    activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 5);
                                } else {
                                    openVoiceReport();
                                }
                            } else {
                                openVoiceReport();
                            }
                            break;
                        default:
                            break;
                    }

                }
            });

            dialog = new BMAlertDialog.Builder(context).setView(listView)
                    .create();

        }
        dialog.show();

    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * Does nothing when poiInfo is null.
     */
    private void openReportPage(String type) {
        if (this.poiInfo != null) {
            // The type key is appended to the prefix and followed by "?". For example, type
            // "locationerror" yields the prefix, then "locationerror?".
            String redirectUrl = ReportUrlUtil.REPORT_URL_PREFIX + type + "?";
            String postData = ReportUrlUtil.getPostData();
            Bundle bundle = new Bundle();
            bundle.putString("title", AppContextHolder.getAppContext().getString(R.string.poi_bug_report));
            bundle.putString("url", redirectUrl);
            bundle.putString("post_data", postData);
            bundle.putString("uid", poiInfo.uid);
            bundle.putString("business_trigger", "23");
            bundle.putString("poiname", poiInfo.name);
            bundle.putString("poiaddress", poiInfo.addr);
            bundle.putString("poitel", poiInfo.tel);
            bundle.putString("mobile_cuid", SysOSAPIv2.getInstance().getCuid());
            bundle.putString("mobile_type", SysOSAPIv2.getInstance().getPhoneType());
            bundle.putString("mobile_version", SysOSAPIv2.getInstance().getVersionName());
            bundle.putString("mobile_os", SysOSAPIv2.getInstance().getOSVersion());
            // The uid, and the deep-detail src_name when present, are added as arguments ahead of
            // the "PoiDPG.errRecovery" log entry.
            ControlLogStatistics.getInstance().addArg("uid", poiInfo.uid);
            // Each link in the chain is checked, because the deep detail, its place parameters or
            // the src_name key may be absent.
            if (poiInfo.getDeepDetail() != null && poiInfo.getDeepDetail().placeParam != null && poiInfo.getDeepDetail().placeParam.containsKey("src_name")) {
                ControlLogStatistics.getInstance().addArg("cat", (String) poiInfo.getDeepDetail().placeParam.get("src_name"));
            }
            ControlLogStatistics.getInstance().addLog("PoiDPG.errRecovery");

            TaskManagerFactory.getTaskManager().navigateTo(TaskManagerFactory.getTaskManager().getContext(), PoiBugReportPage.class.getName(), bundle);
        }
    }

    /**
     * Requires both a uid and a name. If either is empty, it shows a "稍后再试" toast instead of
     * navigating.
     */
    private void openVoiceReport() {
        if (this.poiInfo != null) {
            String uid = poiInfo.uid;
            String poiName = poiInfo.name;
            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(poiName)) {
                MToast.show(TaskManagerFactory.getTaskManager().getContext(), "稍后再试");
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("uid", uid);
                bundle.putString("poi_name", poiName);
                TaskManagerFactory.getTaskManager().navigateTo(TaskManagerFactory.getTaskManager().getContext(), ErrorReportPage.class.getName(),
                        bundle);
            }

        }
    }

    /**
     * Opens the voice page directly, with the same poiInfo checks, without going through the menu
     * or the permission check.
     */
    public void showVoiceReport() {
        openVoiceReport();
    }

    /**
     * Unlike the option dialog's adapter, this one reuses convertView, and it sets the text, icon,
     * badge and background on every call.
     */
    private class ErrorTypeAdapter<T> extends ArrayAdapter<T> {
        private Context context;

        ErrorTypeAdapter(Context context, List<T> list) {
            super(context, -1, -1, list);

            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View itemView = convertView;
            if (itemView == null) {
                if (context == null) {
                    return null;
                }
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater == null) {
                    return null;
                }
                itemView = inflater.inflate(R.layout.alertdialog_image_text, null);
            }

            final TextView text = (TextView) itemView
                    .findViewById(R.id.text_content);
            String textString = (String) getItem(position);
            text.setText(textString);

            ImageView image = (ImageView) itemView
                    .findViewById(R.id.image_title);
            // A position beyond the icon list leaves the row without an icon.
            if (position < images.size()) {
                image.setImageResource(images.get(position));
            }

            ImageView imageIcon = (ImageView) itemView.findViewById(R.id.image_new);
            // The not-exist and location-error rows show the event badge only while the cloud
            // switch "PayforPoiError" is on.
            if (SITE_NOT_EXIST_LABEL.equals(textString) || LOCATION_ERROR_LABEL.equals(textString)) {
                if (SwitchConfig.Switches.getInstance().isSwitchOn("PayforPoiError")) {
                    imageIcon.setVisibility(View.VISIBLE);
                    imageIcon.setBackgroundResource(R.drawable.poi_report_event);
                } else {
                    // Every branch sets the badge's visibility, so a reused row never keeps a
                    // badge from its earlier position.
                    imageIcon.setVisibility(View.GONE);
                }
            } else if (VOICE_ERROR_LABEL.equals(textString)) {
                if (CommonConfigManager.getInstance().isVoiceReportNew()) {
                    imageIcon.setVisibility(View.VISIBLE);
                    imageIcon.setBackgroundResource(R.drawable.track_entry_icon_new);
                } else {
                    imageIcon.setVisibility(View.GONE);
                }
            } else {
                imageIcon.setVisibility(View.GONE);
            }
            //根据选择框位置实现对应的背景色
            if (position == titles.size() - 1) {
                // The choice depends on position, so the last row gets the dark background
                // whatever its text.
                itemView.setBackgroundResource(R.drawable.alertdialog_list_item_dark_selector);
            } else {
                itemView.setBackgroundResource(R.drawable.alertdialog_list_item_bg_selector);
            }
            return itemView;
        }
    }
}
