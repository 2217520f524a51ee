/*
 * Renders the place-detail bottom bar with comment, photo, favorite and correction buttons. Clicks
 * go either to a PlaceBottomBarController, which holds the current POI, or to local dialogs. A
 * caller must pass a POI through setPoiDetailInfo first, because that primes the controller, its
 * favorite callback and the error-report dialog. Favorite state is read off the UI thread by
 * HaveFavTask and then written into the icon and label; the controller reports each toggle through
 * favCallback, which refreshes the same way. A counter kept in preferences decides whether the
 * prompt icon flashes when the bar is built.
 */
package com.baidu.mapframework.place.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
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
import com.baidu.baidumaps.common.view.touch.TouchEffectRegistrar;
import com.baidu.baidumaps.favoritesync.FavoriteSyncHelper;
import com.baidu.baidumaps.ugc.erroreport.widget.ErrorTypeDialog;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.stats.StatisticsManager;

import java.util.Arrays;
import java.util.List;

public class PlaceBottomBar extends LinearLayout {

    public static final String CANCEL_COMMENT_BTN_CLICK = "ugc_comment_out_click";

    public static final String COMMENT_BTN_CLICK = "cmt_btn_clk";

    public static final String SUBMIT_COMMENT_BTN_CLICK = "ugc_comment_submit_click";

    /**
     * Passed as attachToRoot when inflating, so the layout's views become children of this bar
     * itself.
     */
    private static final boolean DEFAULT_FLAG = true;

    private Context context;

    /**
     * Returned by getNoticeViewCount when there is no preferences store; callers then skip both
     * the prompt logic and the counter write.
     */
    private static final int NO_COUNT = -1;

    //弹窗列表中item的排序与此数组的顺序一致
    private static final int ITEM_COMMENT = 0;
    private static final int ITEM_PHOTO = 1;
    private static final int ITEM_ALBUM = 2;

    private static final int NOTICE_DISMISS_DELAY_MS = 10*1000;//消失延时---十秒
    private static final String PREF_NAME = "poi_bottom_bar_count";
    private static final String KEY_COUNT = "count";
    /**
     * Labels for the comment dialog rows, in the order comment, take photo, upload from album and
     * cancel. Row positions match ITEM_COMMENT, ITEM_PHOTO and ITEM_ALBUM, and the last row has no
     * action.
     */
    private static final String [] ITEM_LABELS =
                                            {"评论", "拍照", "从相册上传", "取消"};
    /**
     * Icons paired with ITEM_LABELS by index; the cancel row's entry is 0 rather than a drawable
     * id.
     */
    private static final Integer[] ITEM_ICONS = {R.drawable.icon_poidetail_bar_comment,
                                                        R.drawable.icon_poidetail_bar_photo,
                                                        R.drawable.icon_poidetail_bar_album,
                                                        0};

    /**
     * Holds the prompt counter under KEY_COUNT in the PREF_NAME store; each constructor builds it
     * from the application context.
     */
    private Preferences prefs = null;

    //底部菜单的提示图标即吹出模式下的显示与否(应与count值匹配)
    // count  prompt
    // 0      true
    // 1      false
    //2       false
    //3       false
    //4       false
    //5       true
    //6       false
    //7       false
    //8       false
    //9       false
    //10      true
    //...     false

    private TextView favText = null;

    private ImageView favIcon = null;

    private ImageView promptIcon = null;

    private List<String> labelList = null;

    private List<Integer> iconList = null;

    private PlaceBottomBarController controller = new PlaceBottomBarController();

    /**
     * Handed to the controller on every setPoiDetailInfo call. After a favorite add or remove it
     * toasts any non-empty server message and re-reads the favorite state, so the button reflects
     * the change.
     */
    private IPlaceBottomBarCallback favCallback = new IPlaceBottomBarCallback() {

        @Override
        public void onFavSyncDone(String retmsg) {
            if(!TextUtils.isEmpty(retmsg) && getContext() != null) {
                MToast.show(getContext().getApplicationContext(), retmsg);
            }
            updateFavButtonBackground();
        }
    };

    /**
     * Shared by the prompt icon and all four buttons. The comment and correction cases each close
     * the other dialog first, so this bar opens only one of the two at a time.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_prompt:
                    hidePrompt();
                    break;
                case R.id.btn_poidetail_place_comment: // 评论
                    errorReport.dismiss();
                    showCommentDialog();
                    break;
                case R.id.btn_poidetail_place_photo: // 拍照
                    controller.share();
                    break;
                case R.id.btn_poidetail_place_fav: // 收藏
                    controller.doFav();
                    break;
                case R.id.btn_poidetail_place_correct: // 纠错
                    dismissCommentDialog();
                    errorReport.show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The comment dialog currently shown, or null once dismissCommentDialog has run.
     */
    private BMAlertDialog dialog;

    /**
     * Created in initViews; it receives the POI in setPoiDetailInfo.
     */
    private ErrorTypeDialog errorReport;

    /**
     * Preferences are built before inflation and initViews because initViews reads and bumps the
     * prompt counter.
     */
    public PlaceBottomBar(Context context) {
        super(context);
        if (prefs == null) {
            prefs = Preferences.build(AppContextHolder.getAppContext(),
                                    PREF_NAME);
        }
        LayoutInflater.from(context).inflate(R.layout.poi_place_bottom_bar,
                                             this,
                                             DEFAULT_FLAG);
        this.context = context;
        initViews();
    }

    public PlaceBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (prefs == null) {
            prefs = Preferences.build(AppContextHolder.getAppContext(),
                                    PREF_NAME);
        }
        LayoutInflater.from(context).inflate(R.layout.poi_place_bottom_bar,
                                             this,
                                             DEFAULT_FLAG);
        this.context = context;
        initViews();
    }

    /**
     * Also records the query id that is forwarded to the comment page. It then registers the
     * favorite callback, hands the POI to the error dialog and starts an async favorite lookup.
     */
    public void setPoiDetailInfo(PoiDetailInfo poiDetailInfo, String qid) {
        controller.init(poiDetailInfo, qid);
        controller.setCallback(favCallback);
        errorReport.setPoiInfo(poiDetailInfo);
        updateFavButtonBackground();
    }

    public void setPoiDetailInfo(PoiDetailInfo poiDetailInfo) {
        controller.init(poiDetailInfo);
        controller.setCallback(favCallback);
        errorReport.setPoiInfo(poiDetailInfo);
        updateFavButtonBackground();
    }

    /**
     * Stored by the controller and sent to the comment page as isFromComponent.
     */
    public void isFromComponent(boolean isFromComponent){
        controller.isFromComponent(isFromComponent);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Asks the helper to sync POI favorites whenever the bar leaves its window, subject to the
        // helper's own conditions, so toggles made here can be synced.
        FavoriteSyncHelper.getInstance().autoSyncIfAllowed(FavoriteSyncHelper.FavoriteType.POI);
    }

    private void initViews() {
        favText = (TextView) findViewById(R.id.tv_collect);
        favIcon = (ImageView) findViewById(R.id.iv_collect);
        promptIcon = (ImageView) findViewById(R.id.iv_prompt);
        promptIcon.setOnClickListener(clickListener);
        View commentView = findViewById(R.id.btn_poidetail_place_comment);
        View favView = findViewById(R.id.btn_poidetail_place_fav);
        View correctView = findViewById(R.id.btn_poidetail_place_correct);
        View photoView = findViewById(R.id.btn_poidetail_place_photo);
        TouchEffectRegistrar ter = new TouchEffectRegistrar();
        ter.register(commentView);
        ter.register(favView);
        ter.register(correctView);
        ter.register(photoView);
        commentView.setOnClickListener(clickListener);
        favView.setOnClickListener(clickListener);
        correctView.setOnClickListener(clickListener);
        photoView.setOnClickListener(clickListener);

        // Prompt rule: counts 0, 5 and 10 flash the icon for ten seconds, and other counts up to
        // 10 hide it; each such build adds one. For example, a stored 4 hides the icon and saves
        // 5, so the next build flashes it. Once the count passes 10 it is neither shown nor
        // incremented, so the prompt appears at most three times.
        int count = getNoticeViewCount();
        if (count != NO_COUNT && count <= 10) {
            if (count == 0 || count == 5 || count == 10) {
                showPromptTemporarily();//实现“显示十秒然后隐藏”的效果
                incrementNoticeCount();
            } else {
                hidePrompt();
                incrementNoticeCount();
            }
        } else {
            hidePrompt();
        }

        errorReport = new ErrorTypeDialog(context);
    }

    /**取出文件preference中计数器保存的值
     */
    private int getNoticeViewCount() {
        // Defaults to 0 on first read, so the very first build shows the prompt.
        return prefs == null ? NO_COUNT : prefs.getInt(KEY_COUNT, 0);
    }

    /**存储计数器+1
     *
     */
    private void incrementNoticeCount() {
        int count = getNoticeViewCount();
        if (count != NO_COUNT) {
            // Writes count plus one with no cap of its own; initViews stops calling this once the
            // count is past 10.
            prefs.putInt(KEY_COUNT, count + 1);
        }
    }

    /**短暂性设置"提示"图标可见：实现十秒后隐藏的效果
     *
     */
    private void showPromptTemporarily() {
        promptIcon.setVisibility(View.VISIBLE);
        // The Handler binds to the looper of the thread that constructs the bar, so the hide runs
        // on that same thread.
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                hidePrompt();
                // Also drops any further queued copy of this runnable after the icon is hidden.
                handler.removeCallbacks(this);
            }
        };
        handler.postDelayed(runnable, NOTICE_DISMISS_DELAY_MS);
    }

    /**隐藏"提示"图标
     *
     */
    private void hidePrompt() {
        promptIcon.setVisibility(View.GONE);
    }

    public void showCommentDialog() {
        // The cached lists are fixed-size views over the static arrays. A size mismatch with
        // ITEM_LABELS drops both lists so they are rebuilt together.
        if (labelList != null && labelList.size() != ITEM_LABELS.length) {
            labelList = null;
            iconList = null;
        }
        if (iconList == null) {
            iconList = Arrays.asList(ITEM_ICONS);
        }
        if (labelList == null) {
            labelList = Arrays.asList(ITEM_LABELS);
        }
        // A fresh list and dialog are built on every call, and the dialog field is overwritten.
        ListView listView = new ListView(getContext());
        DialogAdapter adapter = new DialogAdapter<String>(getContext(), labelList);
        listView.setAdapter(adapter);
        listView.setSelector(R.drawable.transparent);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row closes the dialog first; position 3 (cancel) then falls to default and
                // does nothing more.
                dismissCommentDialog();
                if (controller == null) { return;}

                switch (position) {
                    case ITEM_COMMENT:
                        StatisticsManager.getInstance().addLog(COMMENT_BTN_CLICK);// 评论数据统计
                        controller.goToCommentPage();
                        break;
                    case ITEM_PHOTO:
                        // 1 here and 2 in the album case pick photo capture or album upload in the
                        // picture upload helper.
                        controller.goToCapture(1);
                        break;
                    case ITEM_ALBUM:
                        controller.goToCapture(2);
                        break;
                    default: break;
                }
            }
        });
        // Built on the task manager's context rather than this view's own context.
        dialog = new BMAlertDialog.Builder(TaskManagerFactory.getTaskManager().getContext()).setView(listView)
        .create();
        dialog.show();
    }

    /**dismiss dialog
     *
     */
    private void dismissCommentDialog() {
        // Works with no dialog or an already closed one, and always clears the reference
        // afterwards.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * Starts HaveFavTask, which asks the controller whether the POI is a favorite off the UI
     * thread and then feeds the answer to updateFavButton.
     */
    public void updateFavButtonBackground() {
        (new HaveFavTask()).execute(0);
    }

    /**
     * Switches icon and label between the saved ("已收藏") and unsaved ("收藏") states.
     */
    public void updateFavButton(boolean isFav){
        if (isFav) {
            favIcon.setImageResource(R.drawable.icon_poi_fav_selected);
            favText.setText("已收藏");
        } else {
            favIcon.setImageResource(R.drawable.icon_poi_fav);
            favText.setText("收藏");
        }
    }

    /**
     * Passes an activity result to the controller's share dispatcher; it has no effect until a
     * share has created that dispatcher.
     */
    public void handleSinaCallback(int requestCode, int resultCode, Intent data) {
        if (controller != null) {
            controller.handleSinaCallback(requestCode, resultCode, data);
        }
    }

    /**
     * Row adapter for the comment dialog. The -1 resource ids are unused because getView inflates
     * each row itself and ignores convertView.
     */
    private class DialogAdapter<T> extends ArrayAdapter<T> {

        DialogAdapter(Context context, List<T> labels) {
            super(context, -1, -1, labels);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RelativeLayout clItem = null;

            if (getContext() == null) {
                return clItem;
            }
            LayoutInflater layoutInflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater == null) {
                return clItem;
            }
            //列表项布局
            clItem = (RelativeLayout) layoutInflater.inflate(R.layout.alertdialog_image_text, null);
            //列表项文字
            TextView tvContent = (TextView) clItem.findViewById(R.id.text_content);
            String szText = (String)(this.getItem(position));
            tvContent.setText(szText);
            //列表项图标
            ImageView ivTitle = (ImageView) clItem.findViewById(R.id.image_title);
            // Guarded by index, so a shorter icon list leaves the extra rows without an image.
            if (position < iconList.size()) {
                ivTitle.setImageResource(iconList.get(position));
            }
            //列表项背景框
            if (position == labelList.size() - 1) {
                clItem.setBackgroundResource(R.drawable.alertdialog_list_item_dark_selector);
            } else {
                clItem.setBackgroundResource(R.drawable.alertdialog_list_item_bg_selector);
            }

            return clItem;
        }
    }

    /**
     * Reads favorite state in doInBackground. onPostExecute posts the update through the container
     * activity, so if there is none the button keeps its old look.
     */
    private class HaveFavTask extends AsyncTask<Integer, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Integer... params) {
            //子线程查询是否收藏
            return controller.isHaveFav();
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            Activity activity = TaskManagerFactory.getTaskManager()
                                            .getContainerActivity();
            if (activity != null) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        updateFavButton(result);
                    }
                };
                activity.runOnUiThread(runnable);
            }
        }
    }
}
