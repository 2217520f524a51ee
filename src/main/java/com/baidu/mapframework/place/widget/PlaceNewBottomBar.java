/*
 * Bottom bar for a place detail page with four tappable areas: search-around and phone taps go
 * only to an optional listener, the comment area opens a list dialog of comment, photo and album
 * actions, and the report area opens an error-type dialog. setPoiDetailInfo hands the same POI to
 * both the controller and the error dialog. On Android M and later, the photo and album choices
 * first check a runtime permission in the container activity. When the permission is missing, the
 * request is made there, and the capture only proceeds once the host forwards the result to
 * onRequestPermissionsResult.
 */
package com.baidu.mapframework.place.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.ugc.erroreport.widget.ErrorTypeDialog;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.search.PoiDetailInfo;

import java.util.Arrays;
import java.util.List;

public class PlaceNewBottomBar extends LinearLayout implements View.OnClickListener {

    /**
     * The comment action dialog currently shown. showCommentDialog sets it and dismissDialog
     * clears it.
     */
    private BMAlertDialog dialog;
    /**
     * Created once in initViews and kept for the bar's lifetime. The report area shows it, the
     * comment area dismisses it, and a granted voice permission opens its voice report.
     */
    private ErrorTypeDialog errorReportWidget;

    /**
     * These constants equal row positions in itemLabels, because the click switch compares the
     * clicked position against them directly; reordering the labels means changing these values
     * too.
     */
    private static final int ITEM_COMMENT = 0;  //写评论
    private static final int ITEM_PHOTO = 1;    //拍一张
    private static final int ITEM_ALBUM = 2;    //相册上传
    private static final int INVALID_INDEX = -1; //无效index

    /**
     * Four rows. The last one has no matching constant, so tapping it falls through to the default
     * case and only closes the dialog.
     */
    private static final String []itemLabels = {"评论", "拍照", "从相册上传", "取消"};
    /**
     * Icons pair with itemLabels by index; the fourth entry, 0, goes with the last label.
     */
    private static final Integer []itemIcons = {
            R.drawable.icon_poidetail_bar_comment,
            R.drawable.icon_poidetail_bar_photo,
            R.drawable.icon_poidetail_bar_album,
            0
    };

    /**
     * Built lazily from the static arrays in showCommentDialog. DialogAdapter.getView reads both
     * lists to pick each row's icon and to spot the last row.
     */
    private List<String> labels = null;
    private List<Integer> icons = null;

    // 自定义控件相关成员
    private RelativeLayout searchAroundLayout = null;   //搜这里
    private RelativeLayout phoneNumLayout = null;       //打电话
    private RelativeLayout commentLayout = null;        //添加评论
    private RelativeLayout reportErrorLayout = null;    //报错
    private View phoneDivider = null;                   //打电话分割线
    private View commentDivider = null;                 //评论分割线
    private View reportErrorDivider = null;             //报错分割线

    private PlaceNewBottomBarListener listener = null;

    /**
     * Each bar creates its own controller; PlaceNewTitleBar makes a separate one, so the POI must
     * be set on each bar.
     */
    private PlaceBottomBarController controller = new PlaceBottomBarController();

    public PlaceNewBottomBar(Context context) {
        super(context);
        initViews(context);
    }

    public PlaceNewBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflated with attachToRoot true, so the ids looked up below are children of this bar. If
        // the layout lacks one, findViewById returns null and the following setOnClickListener
        // throws.
        LayoutInflater.from(context).inflate(R.layout.common_placebar_bottom, this, true);
        searchAroundLayout = (RelativeLayout)findViewById(R.id.ll_search_around);
        searchAroundLayout.setOnClickListener(this);
        phoneNumLayout = (RelativeLayout)findViewById(R.id.ll_phone_num);
        phoneNumLayout.setOnClickListener(this);
        phoneDivider = findViewById(R.id.vw_divider_phone);
        commentDivider = findViewById(R.id.vw_divider_comment);
        reportErrorDivider = findViewById(R.id.vw_divider_report);
        commentLayout = (RelativeLayout)findViewById(R.id.ll_add_comment);
        commentLayout.setOnClickListener(this);
        reportErrorLayout = (RelativeLayout)findViewById(R.id.ll_report_error);
        reportErrorLayout.setOnClickListener(this);

        errorReportWidget = new ErrorTypeDialog(context);
    }

    public interface PlaceNewBottomBarListener {
        void onSearchAroundClick();
        void onPhoneNumClick();
        void onCommentClick();
    }
    
    /**
     * Both overloads feed the controller and the error dialog; this one also passes the query id
     * to the controller.
     */
    public void setPoiDetailInfo(PoiDetailInfo poiDetailInfo, String qid) {
        controller.init(poiDetailInfo, qid);
        errorReportWidget.setPoiInfo(poiDetailInfo);
    }

    public void setPoiDetailInfo(PoiDetailInfo poiDetailInfo) {
        controller.init(poiDetailInfo);
        errorReportWidget.setPoiInfo(poiDetailInfo);
    }
    
    public void isFromComponent(boolean isFromComponent) {
        controller.isFromComponent(isFromComponent);
    }

    /**
     * When the cached label list's size differs from itemLabels, both cached lists are dropped and
     * rebuilt from the static arrays below.
     */
    public void showCommentDialog() {
        if (labels != null && labels.size() != itemLabels.length) {
            labels = null;
            icons = null;
        }
        if (icons == null) {
            icons = Arrays.asList(itemIcons);
        }
        if (labels == null) {
            labels = Arrays.asList(itemLabels);
        }

        // A new list and adapter are built on each call. The dialog itself uses the task manager's
        // context, not this view's.
        ListView listView = new ListView(getContext());
        DialogAdapter adapter = new  DialogAdapter<String>(getContext(), labels);
        listView.setAdapter(adapter);
        // A transparent selector, so only the row backgrounds chosen in getView show.
        listView.setSelector(R.drawable.transparent);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is closed before acting, so every row, including the last, closes it.
                dismissDialog();
                if (controller != null) {
                    switch (position){
                        case ITEM_COMMENT:
                            // 打开评论页面
                            controller.goToCommentPage();
                            break;
                        case ITEM_PHOTO:
                            // From API 23, camera access is a runtime permission checked on the
                            // container activity. If it is not granted, the request is sent and
                            // the capture waits for case 3 of onRequestPermissionsResult. Below
                            // API 23, the capture starts at once.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                                Activity curActivity = TaskManagerFactory.getTaskManager().getContainerActivity();
                                int checkCallPhonePermission = curActivity.checkSelfPermission(Manifest.permission.CAMERA);
                                if(checkCallPhonePermission != PackageManager.PERMISSION_GRANTED){
                                    // 3: 相机权限请求码
                                    curActivity.requestPermissions( new String[]{Manifest.permission.CAMERA}, 3);
                                }else{
                                    controller.goToCapture(ITEM_PHOTO);
                                }
                            }else {
                                controller.goToCapture(ITEM_PHOTO);
                            }
                            break;
                        case ITEM_ALBUM:
                            // Same flow as the photo row, but for storage, with request code 4 and
                            // ITEM_ALBUM.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                                Activity curActivity = TaskManagerFactory.getTaskManager().getContainerActivity();
                                int permissionStatus= curActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                if( permissionStatus != PackageManager.PERMISSION_GRANTED )
                                {
                                    // 4: 存储权限请求码
                                    curActivity.requestPermissions( new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
                                }else{
                                    controller.goToCapture(ITEM_ALBUM);
                                }
                            }else {
                                controller.goToCapture(ITEM_ALBUM);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        dialog = new BMAlertDialog.Builder(TaskManagerFactory.getTaskManager().getContext()).setView(listView).create();
        dialog.show();
    }

    /**
     * Request codes must match those passed to requestPermissions: 3 camera, 4 storage, 5 voice
     * for the error report. Each branch reads grantResults[0], so an empty result is ignored.
     * A denial only shows a toast, and the user has to tap again.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[],int[] grantResults){
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        switch (requestCode) {
            case 3:          //相机权限
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    controller.goToCapture(ITEM_PHOTO);
                }else{
                    // The toast uses the application instance, so it does not depend on this view
                    // still having a usable context.
                    MToast.show(BaiduMapApplication.getInstance(), "没有相机权限，请打开后重试");
                }
                break;
            case 4:          //存储权限
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    controller.goToCapture(ITEM_ALBUM);
                }else{
                    MToast.show(BaiduMapApplication.getInstance(), "没有存储空间权限，请打开后重试");
                }
                break;
            case 5:          //语音权限
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (errorReportWidget != null) {
                        errorReportWidget.showVoiceReport();
                    }
                }else{
                    MToast.show(BaiduMapApplication.getInstance(), "没有语音权限，请打开后重试");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置是否显示打电话
     * @param visibility visibility
     */
    public void setPhoneNumVisibility(int visibility){
        // The divider and the area change together, so hiding an area leaves no stray divider; the
        // same holds for the two setters below.
        phoneDivider.setVisibility(visibility);
        phoneNumLayout.setVisibility(visibility);
    }

    public void setCommentVisiblity(int visiblity) {
        commentDivider.setVisibility(visiblity);
        commentLayout.setVisibility(visiblity);
    }

    public void setReportErrorVisiblity(int visiblity) {
        reportErrorDivider.setVisibility(visiblity);
        reportErrorLayout.setVisibility(visiblity);
    }


    /**
     * Does nothing if no dialog is up, and always drops the reference, so repeated calls are
     * harmless.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * Passes -1 for the layout and text ids because getView is overridden and never uses them.
     * Each call inflates a fresh row and ignores convertView. It returns null if there is no
     * context or inflater.
     */
    private class DialogAdapter<T> extends ArrayAdapter<T> {

        DialogAdapter(Context context, List<T> list){
            super(context, -1, -1, list);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            RelativeLayout itemView = null;
            if(getContext() != null){
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if(inflater != null){
                    itemView = (RelativeLayout) inflater.inflate(R.layout.alertdialog_image_text, null);
                    TextView itemTextView = (TextView) itemView.findViewById(R.id.text_content);
                    // The cast holds because the adapter is only built from the String label list.
                    String text =  (String)getItem(position);
                    itemTextView.setText(text);

                    ImageView image = (ImageView)itemView.findViewById(R.id.image_title);
                    // An icon is set only when the icons list has an entry at this position.
                    if(position < icons.size()){
                        image.setImageResource(icons.get(position));
                    }
                    // The last row, position 3 with four labels, gets a separate background from
                    // the others.
                    if(position == labels.size() - 1 ){
                        itemView.setBackgroundResource(R.drawable.alertdialog_list_item_dark_selector);
                    }else{
                        itemView.setBackgroundResource(R.drawable.alertdialog_list_item_bg_selector);
                    }
                }
            }
            return itemView;
        }
    }

    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.ll_search_around:
                if (listener != null) {
                    listener.onSearchAroundClick();
                }
                break;
            case R.id.ll_phone_num:
                if (listener != null) {
                    listener.onPhoneNumClick();
                }
                break;
            case R.id.ll_add_comment:
                // Closes the error dialog first so only one dialog is open, then shows the action
                // list, then notifies the listener.
                errorReportWidget.dismiss();
                showCommentDialog();
                if (listener != null) {
                    listener.onCommentClick();
                }
                break;
            case R.id.ll_report_error:
                // The reverse of the comment case: the action list is closed before the error
                // dialog is shown.
                dismissDialog();
                errorReportWidget.show();
                break;
            default:
                break;
        }
    }

    /**
     * May be null; every call site checks before use.
     */
    public void setListener(PlaceNewBottomBarListener listener){
        this.listener = listener;
    }
    
}
