/*
 * Shows a dimmed popup anchored to a feed item, where the user can pick among up to six of the
 * feed's attention tags and confirm a dislike. onCreate inflates the layout, fills the tag grid,
 * wires the confirm button, then sizes and positions the window. Positioning must run before the
 * arrow is placed, because computeDialogY sets showAbove, which decides which arrow is shown. Tag
 * taps toggle entries in selectedStates, which the confirm button passes with the feed to the
 * controller before notifying the listener with the item's position.
 */
package com.baidu.baidumaps.ugc.usercenter.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.ugc.usercenter.data.UserCenterController;
import com.baidu.entity.pb.Travel;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class NewsFeedbackDialog extends Dialog {

    private Context context;
    private TextView titleView;
    private ImageView topArrow;
    private ImageView bottomArrow;
    private GridView gridView;
    private View rootView;
    private LinearLayout dialogLayout;
    private TextView confirmView;
    /**
     * Maps each grid position to its index in the feed's attention list, since empty tags are left
     * out of the grid.
     */
    private ArrayList<Integer> tagPositions;

    private Travel.Feedlist.Feed feed;
    private int position = 0;
    /**
     * Screen coordinates of the anchor: x at index 0, y at index 1.
     */
    private int[] location;
    /**
     * Set by computeDialogY; true when the dialog sits below the anchor and the top arrow points
     * up at it.
     */
    private boolean showAbove = true;
    /**
     * One entry per attention tag, 1 for selected and 0 otherwise; it is sent as is to the
     * controller.
     */
    private int[] selectedStates;

    private UserCenterController controller;

    public DislikeListener listener;

    public NewsFeedbackDialog(Context context, Travel.Feedlist.Feed mfeed, int i, int[] location) {
        super(context, R.style.FeedbackDialog);
        this.context = context;
        feed = mfeed;
        position = i;
        this.location = location;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(context).inflate(R.layout.goout_feedback_layout, null);
        setContentView(rootView);
        bindViews();
        // Must precede configureWindow, because computeDialogHeight reads the tagPositions filled
        // here.
        setupAttentionList();
        setupClickListeners();
        // Must precede updateArrowPosition, which reads the showAbove flag set while computing the
        // window's y.
        configureWindow();
        updateArrowPosition();

    }

    private void bindViews() {
        findViews();
    }

    private void findViews() {
        dialogLayout = (LinearLayout) rootView.findViewById(R.id.goout_dialog_layout);
        titleView = (TextView) rootView.findViewById(R.id.goout_dialog_title);
        confirmView = (TextView) rootView.findViewById(R.id.goout_dialog_confirm);
        topArrow = (ImageView) rootView.findViewById(R.id.goout_dialog_top_arrow);
        bottomArrow = (ImageView) rootView.findViewById(R.id.goout_dialog_bottom_arrow);
        gridView = (GridView) rootView.findViewById(R.id.goout_dialog_gridview);
    }


    private void setupAttentionList(){
        ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
        List<String> attentionlist = feed.getNewsAttentionList();
        // Sized to the full list, so tags past the sixth stay at the default 0 and are sent
        // unselected.
        selectedStates = new int[attentionlist.size()];
        tagPositions = new ArrayList<Integer>();


        // tagPositions is already created, so an empty list still gives computeDialogHeight a size
        // of 0.
        if(attentionlist.size() > 0) {
            gridView.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.GONE);
            return;
        }



        // At most the first six tags are shown
        Iterator<String> iterator = attentionlist.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            if (i > 5){
                break;
            }
            // An empty tag still advances i, so for tags ["a", "", "b"] the grid holds a and b and
            // tagPositions is [0, 2].
            String tag = iterator.next();
            if(!TextUtils.isEmpty(tag)) {
                HashMap<String, Object> listItem = new HashMap<String, Object>();
                listItem.put("tag", tag);
                listItems.add(listItem);
                tagPositions.add(i);
            }
            selectedStates[i]  = 0;
            i++;
        }
        SimpleAdapter simple_adapter;
        simple_adapter = new SimpleAdapter(AppContextHolder.getContext(), listItems,
                R.layout.goout_feedback_item, new String[]{"tag"},
                new int[]{R.id.goout_feedback_item_text});
        gridView.setAdapter(simple_adapter);
        gridView.setOnItemClickListener(new TagClickListener());
    }


    private void updateArrowPosition() {

        // Left margin of location[0] minus 12dp in total; at 2 px per dp an anchor x of 200 gives
        // 200 + 6 - 30 = 176.
        int arrowsX = location[0] + DisplayUtil.dipToPxDefault(3) - DisplayUtil.dipToPxDefault(15);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(arrowsX, 0, 0, 0);

        if (showAbove) {
            topArrow.setLayoutParams(lp);
            topArrow.setVisibility(View.VISIBLE);
            bottomArrow.setVisibility(View.GONE);
        } else {
            bottomArrow.setLayoutParams(lp);
            topArrow.setVisibility(View.GONE);
            bottomArrow.setVisibility(View.VISIBLE);
        }
    }




    private void setupClickListeners() {
        confirmView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ControlLogStatistics.getInstance().addLog("NewsAssistantPG.DislikeConfirmationButtonClick");
                dismiss();
                MToast.show(context, "将为您减少推荐类似内容");
                controller.submitDislike(feed, selectedStates);
                listener.onDislike(position);
            }
        });
    }

    class TagClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            TextView textView = (TextView)view.findViewById(R.id.goout_feedback_item_text);
            // The grid position i is translated through tagPositions so the toggle lands on the
            // right attention index.
            if(selectedStates[tagPositions.get(i)] == 1) {
                selectedStates[tagPositions.get(i)] = 0;
                textView.setTextColor(Color.parseColor("#666666"));
                textView.setBackgroundResource(R.drawable.goout_news_feedback_default_shape);

            } else {
                selectedStates[tagPositions.get(i)] = 1;
                textView.setTextColor(Color.parseColor("#3c76ff"));
                textView.setBackgroundResource(R.drawable.goout_news_feedback_selected_shape);
            }
            // Re-evaluated after every toggle so the button label tracks whether any tag is still
            // selected.
            updateConfirmText();
        }
    }

    /**
     * Shows one label as soon as any tag is selected and falls back to the other label when none
     * is.
     */
    private void updateConfirmText() {
        for(int i = 0; i < selectedStates.length; i++) {
            if(selectedStates[i] == 1){
                confirmView.setText("确定");
                return;
            }
        }
        confirmView.setText("不感兴趣");
    }


    private void configureWindow() {
        // Measures the content with no size limits before the window attributes are set.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED));

        Window dialogWindow = getWindow();
        dialogWindow.setDimAmount(0.3f);
        dialogWindow.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        // With top gravity, this y is an offset from the top of the screen area below the status
        // bar, matching computeDialogY's subtraction.
        lp.y = computeDialogY(); // 新位置Y坐标
        // Leaves 15dp of margin on each side of the screen.
        lp.width = DisplayUtil.getScreenWidth(context) - DisplayUtil.dipToPxDefault(30); // 宽度

        dialogWindow.setAttributes(lp);
    }


    /**
     * Estimates the height from the visible tag count, each step of two tags adding 39dp: 0 gives
     * 60dp, 1–2 give 102dp, 3–4 give 141dp, 5–6 give 180dp.
     */
    private int computeDialogHeight() {

        int height = 0;
        int size = tagPositions.size();
        if(size == 0) {
            height = DisplayUtil.dipToPxDefault(60);
        } else if(size > 0 && size <= 2) {
            height = DisplayUtil.dipToPxDefault(102);
        } else if(size > 2 && size <= 4) {
            height = DisplayUtil.dipToPxDefault(141);
        } else if(size > 4 && size <= 6) {
            height = DisplayUtil.dipToPxDefault(180);
        }
        return height;
    }



    // Places the dialog below the anchor when it fits, otherwise above it
    private int computeDialogY() {
        int statusBarHeight = DisplayUtil.getStatusBarHeight(context);
        int positionY = location[1] - statusBarHeight;
        int dialogHeight = computeDialogHeight();
        int windowHeight = DisplayUtil.getUsableHeight(context);
        int actualY = 0;

        // Taking 1dp as 1px, with usable height 800, positionY 600 and dialog height 180: 800 -
        // 600 - 25 = 175 is not above 180, so y = 600 - 180 - 5 = 415 and the bottom arrow is
        // used.
        if((windowHeight - positionY - DisplayUtil.dipToPxDefault(25)) > dialogHeight){
            showAbove = true;
            actualY = positionY + DisplayUtil.dipToPxDefault(20);
        } else {
            showAbove = false;
            actualY = positionY - dialogHeight - DisplayUtil.dipToPxDefault(5);
        }
        return actualY;
    }

    /**
     * Receives the feed item's position after a confirmed dislike.
     */
    public interface DislikeListener{
        public void onDislike(int i);
    };

    /**
     * Must be called before the confirm button is tapped, since the click handler calls the
     * listener directly.
     */
    public void setListener(DislikeListener listener){
        this.listener = listener;
    }

    /**
     * Must be called before the confirm button is tapped, since the click handler submits the
     * selection through this controller.
     */
    public void setController(UserCenterController controller){
        this.controller = controller;
    }

}
