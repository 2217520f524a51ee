/*
 * Draws a horizontal option selector: a row of text labels above a line with one dot per option.
 * The selected option shows a larger indicator image over its dot and bold, darker text. The
 * option list and callback are static and must be set through setItems before construction, since
 * the constructors build views only when items is non-null. The views for each option are kept in
 * itemViews by index; the click listener finds the tapped index there, restyles it, resets the
 * rest through setOtherItem2Normal and notifies the listener. onLayout then trims the line so its
 * ends sit half a dot frame in from each side.
 */
package com.baidu.baidumaps.poi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选项选择控件
 * 
 * @dependency 调用本控件需先通过setItems设置选项列表和选择监听
 * @usage
 * 
 * 
 */
public class PoilistDisSelectBar extends LinearLayout {

    private ItemClickListener itemClickListener;
    /**
     * Static like items, so it is shared by every bar and replaced by each setItems call.
     */
    private static OnDisSelectListener listener;
    // 选定文字大小
    private static final int SELECTED_TEXT_SIZE = 14;
    // 正常文字大小
    private static final int NORMAL_TEXT_SIZE = 12;
    // 选定文字颜色
    private static final String SELECTED_TEXT_COLOR = "#333333";
    // 正常文字颜色
    private static final String NORMAL_TEXT_COLOR = "#737373";

    /**
     * These four dp sizes are converted to pixels once per bar in initDimens.
     */
    private static final int TEXT_HEIGHT_DP = 25;// 文字高度
    private static final int TEXT_MARGIN_TOP_DP = 15;// 文字顶部边距
    private static final int LINE_MARGIN_DP = 5;// 黑色横线两端位置
    private static final int ITEM_WIDTH_DP = 50;// 每个选项的宽度

    private static final String TEXT_KEY = "text";
    private static final String BIG_ICON_KEY = "big_icon";
    private static final String ICON_CONTAINER_KEY = "icon_container";
    /**
     * Read only while a bar is being built; later changes do not rebuild bars that already exist.
     */
    private static List<String> items = null;
    private int textHeight;
    private int textMarginTop;
    private int lineMargin;
    private int itemWidth;

    private int screenWidth;

    /**
     * Set while building the dot row; with one option both refer to the same frame. onLayout reads
     * the last one.
     */
    private View firstIconContainer;
    private View lastIconContainer;
    private ImageView lineImage;// 黑色横线

    private int itemCount;
    /**
     * One map per option, in the same order as items; entries are added as the label and dot frame
     * for that index are created.
     */
    private List<HashMap<String, View>> itemViews;
    /**
     * Starts at 0, so building styles option 0 as selected.
     */
    private int selectedIndex = 0;

    private Context context;

    public PoilistDisSelectBar(Context context) {
        super(context);
        this.context = context;
        // With no items set beforehand the bar stays empty, and onLayout returns early because
        // lineImage stays null.
        if (items != null) {
            initDimens();
            initViews();
        }
    }

    public PoilistDisSelectBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (items != null) {
            initDimens();
            initViews();
        }
    }

    /**
     * 重置被选项为第一项
     * 
     * @return void
     */
    public void resetSelection() {
        // Views already built show the first item as selected, and no listener is called.
        selectedIndex = 0;
        if (itemViews != null && !itemViews.isEmpty()) {
            TextView tView = (TextView) itemViews.get(0).get(TEXT_KEY);
            if (tView != null) {
                tView.setTextSize(SELECTED_TEXT_SIZE);
                tView.getPaint().setFakeBoldText(true);
                tView.setTextColor(Color.parseColor(SELECTED_TEXT_COLOR));
            }
            ImageView imageView = (ImageView) itemViews.get(0).get(BIG_ICON_KEY);
            if (imageView != null) {
                imageView.setVisibility(VISIBLE);
            }
            setOtherItem2Normal(0);
        }
    }

    public static void setItems(List<String> itemList,
                                OnDisSelectListener selectListener) {
        // Only stores the values, so it must run before a bar is constructed to affect that bar.
        items = itemList;
        listener = selectListener;
    }

    /**
     * 将dp转化为像素
     * 
     * @param dpValue
     * @return int
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 25dp at density 2.0 gives 25 * 2 + 0.5 = 50.5, cast to 50;
        // at density 1.5 it gives 37.5 + 0.5 = 38.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 初始化各种尺寸大小
     * 
     * @return void
     */
    void initDimens() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();

        // 保存设备的显示屏参数
        wm.getDefaultDisplay().getMetrics(dm);

        textHeight = dpToPx(context, TEXT_HEIGHT_DP);
        textMarginTop = dpToPx(context, TEXT_MARGIN_TOP_DP);
        lineMargin = dpToPx(context, LINE_MARGIN_DP);
        itemWidth = dpToPx(context, ITEM_WIDTH_DP);
    }

    /**
     * 初始化部分view
     * 
     * @return void
     */
    @SuppressLint("NewApi")
    void initViews() {
        // One listener instance serves every label and dot frame and works out the option from the
        // tapped view.
        itemClickListener = new ItemClickListener();
        itemCount = items.size();
        // itemViews must exist before the labels and dots are created, because creating them
        // stores each view into it by index.
        initItemViewList();
        // 创建文字显示区域
        LinearLayout upLinearLayout = createTextLayout();
        // 消费触摸事件，不向下传递
        upLinearLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // 创建底部指示按钮区域
        FrameLayout lowerFrameLayoutframe = createIndicatorFrame();
        // The dot row also consumes touches, so touches between items do not pass to views behind
        // the bar.
        lowerFrameLayoutframe.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Added in this order under vertical orientation, so labels sit above the dot row.
        addView(upLinearLayout);
        addView(lowerFrameLayoutframe);

        setOrientation(LinearLayout.VERTICAL);

        // Must follow view creation, since the views are looked up in itemViews.
        bindItemClickListeners();
    }

    /**
     * 初始化每个选项对应的view，指定index为键值，使用itemViews.get(index).get("text")
     * 或itemViews.get(index).get("icon_container")来使用对应的view
     * 
     * @return void
     */
    void initItemViewList() {
        itemViews = new ArrayList<HashMap<String, View>>();
        // Maps are created empty, one per option, so later puts by index stay in bounds.
        for (int i = 0; i < itemCount; i++) {
            itemViews.add(new HashMap<String, View>());
        }
    }

    /**
     * 绑定点击监听事件
     * 
     * @return void
     */
    void bindItemClickListeners() {
        for (int i = 0; i < itemViews.size(); i++) {
            TextView tView = (TextView) itemViews.get(i).get(TEXT_KEY);
            if (tView != null) {
                tView.setOnClickListener(itemClickListener);
            }
            FrameLayout iconContainer = (FrameLayout) itemViews.get(i)
                    .get(ICON_CONTAINER_KEY);
            if (iconContainer != null) {
                iconContainer.setOnClickListener(itemClickListener);
            }

        }
    }

    /**
     * 创建并获取文字显示的容器
     * 
     * @return LinearLayout
     */
    LinearLayout createTextLayout() {
        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(HORIZONTAL);
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        textLayout.setLayoutParams(params);
        textLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        for (int i = 0; i < itemCount; i++) {
            TextView tvView = createTextView(i, items.get(i));
            textLayout.addView(tvView);

        }
        return textLayout;
    }

    /**
     * 创建每个选项对应的TextView
     * 
     * @param index
     * @param strItem
     * @return TextView
     */
    TextView createTextView(int index, String strItem) {
        TextView tv = new TextView(context);
        // Each label has base width itemWidth and weight 1, as the dot frames below do, so labels
        // and dots share the width in the same proportions.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth,
                textHeight, 1f);
        params.setMargins(0, textMarginTop, 0, 0);
        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        tv.setLayoutParams(params);
        // The initial style follows selectedIndex.
        if (index == selectedIndex) {
            tv.setTextSize(SELECTED_TEXT_SIZE);
            tv.setTextColor(Color.parseColor(SELECTED_TEXT_COLOR));
            tv.getPaint().setFakeBoldText(true);
        } else {
            tv.setTextSize(NORMAL_TEXT_SIZE);
            tv.setTextColor(Color.parseColor(NORMAL_TEXT_COLOR));
        }

        tv.setText(strItem);
        // In initViews every index is in range; the check only skips storing for indexes past the
        // list.
        if (index < itemViews.size()) {
            itemViews.get(index).put(TEXT_KEY, tv);
        }
        return tv;
    }

    /**
     * 创建显示指示按钮的区域
     * 
     * @return FrameLayout
     */
    FrameLayout createIndicatorFrame() {
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        frame.setBackgroundColor(Color.parseColor("#ffffff"));
        LinearLayout bgLineContainer = createLineContainer();
        LinearLayout bgIconContainer = createIconContainer();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Both rows share one params object and are centred vertically in the frame, so the line
        // runs through the middle of the dots.
        params.gravity = Gravity.CENTER;
        bgLineContainer.setLayoutParams(params);
        bgIconContainer.setLayoutParams(params);
        // The line is added first, so the dots draw on top of it.
        frame.addView(bgLineContainer);
        frame.addView(bgIconContainer);

        return frame;
    }

    /**
     * 创建并获取黑色横线的区域
     * 
     * @return LinearLayout
     */
    LinearLayout createLineContainer() {
        LinearLayout bgLineContainer = new LinearLayout(context);
        lineImage = new ImageView(context);
        lineImage.setBackgroundDrawable(
                context.getResources().getDrawable(R.drawable.icon_poilist_dis_line));
        // The line height is a fixed 10 pixels, not dp.
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                10);
        params.gravity = Gravity.CENTER;
        params.setMargins(lineMargin, 0, lineMargin, 0);
        lineImage.setLayoutParams(params);
        bgLineContainer.addView(lineImage);
        return bgLineContainer;
    }

    /**
     * 创建并获取指示按钮的容器
     * 
     * @return LinearLayout
     */
    LinearLayout createIconContainer() {
        // One params object is reused for every dot frame: itemWidth square as base size, weight
        // 1.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth,
                itemWidth, 1f);
        params.setMargins(0, 0, 0, 0);
        LinearLayout bgIconContainer = new LinearLayout(context);
        for (int i = 0; i < itemCount; i++) {
            FrameLayout iconFrame = createIconFrame(i);

            iconFrame.setLayoutParams(params);
            bgIconContainer.addView(iconFrame);
            // 只有一个选项时首尾为同一个
            if (itemCount == 1) {
                lastIconContainer = iconFrame;
                firstIconContainer = iconFrame;
            } else if (i == 0) {
                firstIconContainer = iconFrame;
            } else if (i == (itemCount - 1)) {
                lastIconContainer = iconFrame;
            }

        }
        return bgIconContainer;
    }

    /**
     * 创建并获取指示按钮
     * 
     * @param index
     * @return FrameLayout
     */
    FrameLayout createIconFrame(int index) {
        FrameLayout iconFrame = new FrameLayout(context);
        ImageView small = new ImageView(context);
        small.setBackgroundDrawable(
                context.getResources().getDrawable(R.drawable.icon_poilist_dis_dot));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        small.setLayoutParams(params);
        small.setScaleType(ScaleType.CENTER_INSIDE);

        ImageView big = new ImageView(context);
        big.setBackgroundDrawable(
                context.getResources().getDrawable(R.drawable.icon_poilist_seekbar_index));
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER;
        big.setLayoutParams(params1);
        big.setScaleType(ScaleType.CENTER_INSIDE);
        // Only the selected option's large indicator starts visible; the small dot is always drawn
        // beneath it.
        if (index != selectedIndex) {
            big.setVisibility(View.GONE);
        }

        iconFrame.addView(small);
        iconFrame.addView(big);
        if (index < itemViews.size()) {
            Map<String, View> map = itemViews.get(index);
            map.put(BIG_ICON_KEY, big);
            map.put(ICON_CONTAINER_KEY, iconFrame);
        }
        return iconFrame;

    }

    class ItemClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Defaults to 0, so a view not found in itemViews counts as the first option; each
            // option is matched on both its dot frame and its label.
            int index = 0;
            for (int i = 0; i < itemViews.size(); i++) {
                if (v == itemViews.get(i).get(ICON_CONTAINER_KEY)) {
                    index = i;
                } else if (v == itemViews.get(i).get(TEXT_KEY)) {
                    index = i;
                }
            }
            // Example: with option 1 selected, tapping option 1's label does nothing; tapping
            // option 2's dot restyles 2, resets 0 and 1, and calls onItemSelected(2).
            if (index != selectedIndex) {
                TextView tView = (TextView) itemViews.get(index).get(TEXT_KEY);
                if (tView != null) {
                    tView.setTextSize(SELECTED_TEXT_SIZE);
                    tView.getPaint().setFakeBoldText(true);
                    tView.setTextColor(Color.parseColor(SELECTED_TEXT_COLOR));
                }
                ImageView imageView = (ImageView) itemViews.get(index)
                        .get(BIG_ICON_KEY);
                if (imageView != null) {
                    imageView.setVisibility(VISIBLE);
                }
                selectedIndex = index;
                setOtherItem2Normal(index);
                // Uses the static listener set through setItems, called only after the styles and
                // selectedIndex are updated.
                listener.onItemSelected(index);
            }
        }

    }

    /**
     * 将不是选项外的其他选项设置为正常的样式
     * 
     * @param currentItem
     * @return void
     */
    private void setOtherItem2Normal(int currentItem) {
        // Every index except currentItem gets the normal size and colour, no bold, and a hidden
        // large indicator.
        for (int i = 0; i < itemViews.size(); i++) {
            if (i != currentItem) {
                TextView tView = (TextView) itemViews.get(i).get(TEXT_KEY);
                if (tView != null) {
                    tView.setTextSize(NORMAL_TEXT_SIZE);
                    tView.getPaint().setFakeBoldText(false);
                    tView.setTextColor(Color.parseColor(NORMAL_TEXT_COLOR));
                }
                ImageView imageView = (ImageView) itemViews.get(i)
                        .get(BIG_ICON_KEY);
                if (imageView != null) {
                    imageView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // No line exists when the bar was built without items.
        if (lineImage == null) {
            return;
        }
        int margin = 0;
        if (itemCount != 0) {
            // Example: a 100-pixel dot frame on a bar from l = 0 to r = 600 lays the line out from
            // 50 to 550.
            margin = lastIconContainer.getWidth() / 2;
        } else {
            margin = getWidth();
        }
        // Replaces the line's horizontal bounds after the normal layout pass while keeping its top
        // and bottom.
        lineImage.layout(margin, lineImage.getTop(), r - l - margin, lineImage.getBottom());
    }

    /**
     * 选项点击事件接口，当选项一发生变化，即触发onItemSelected方法
     * 
     * 
     */
    public interface OnDisSelectListener {
        void onItemSelected(int index);
    }

}
