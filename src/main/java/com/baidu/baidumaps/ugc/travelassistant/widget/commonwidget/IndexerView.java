/*
 * Draws a vertical strip of index labels and maps a finger's vertical position to the label under
 * it. onDraw splits the view height into equal rows, one per entry of letters. dispatchTouchEvent
 * maps the touch y to a row, and whenever the row changes, selectLetter tells the listener and
 * shows a centered popup with that label. On release or cancel the selection is cleared and a
 * Handler dismisses the popup 800 ms later. showPopup cancels that delayed dismissal if a new
 * selection arrives first.
 */
package com.baidu.baidumaps.ugc.travelassistant.widget.commonwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.ugc.travelassistant.util.TravelUtils;
import com.baidu.platform.comapi.AppContextHolder;

/**
 * 索引条控件
 */
public class IndexerView extends View {

	/**
	 * 27 entries: a leading group label, then A to Z. The row count, the hit testing and the
	 * drawing all derive from this length.
	 */
	String[] letters = new String[]{"热门", "A", "B", "C", "D", "E", "F", "G",  "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    // 弹出框的大小
    private static final int popupSize = DisplayUtil.dipToPxDefault(70);

    /**
     * -1 means no row is selected, so the first touch always counts as a change.
     */
    int selectedIndex = -1;
    Paint paint = new Paint();

    boolean touching = false;
    private PopupWindow popup;
    private TextView popupText;
    private OnLetterSelectListener listener;
    private Handler handler = new Handler();

    Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            if (popup != null) {
                popup.dismiss();
            }
        }
    };

    public IndexerView(Context context) {
        super(context);
    }

    public IndexerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 画按键布局
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
		/*
		 * 如果被触控，则背景变成透明色
		 */
        if (touching)
        	canvas.drawColor(Color.parseColor( "#00000000" ));

        int height = getHeight();
        int width = getWidth();
        // Rows are integer-sized: a 540 px view gives 540/27 = 20 px per row, and any remainder is
        // left unused at the bottom.
        int singleHeight = height / letters.length;
        
        /** 索引项布局 */
		for (int i = 0; i < letters.length; i++) {
			// The paint is reset at the end of each pass, so color, size and anti-aliasing must be
			// set again here.
			paint.setColor(TravelUtils.getColorById(R.color.trip_default));

			paint.setFakeBoldText(false);
			paint.setAntiAlias(true);
			paint.setTextSize(DisplayUtil.dipToPxDefault(10));

			/**
			 * 计算每个字母在具体的位置
			 */
			float xPos = width / 2 - paint.measureText(letters[i]) / 2;
			// Puts the text baseline at the bottom of its row, e.g. row 2 of 20 px rows draws at y
			// = 60.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(letters[i], xPos, yPos, paint);
			
			/**
			 * 重置
			 */
			paint.reset();
		}
	}

    /**
     * 处理触控，选中对应的索引项
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // touch坐标y
        final float y = event.getY();
        final int oldChoose = selectedIndex;
        // 根据触控点位置计算对应的索引
        final int index = (int) ((y / getHeight()) * letters.length);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;

                if (oldChoose != index && index < letters.length) {
                    selectLetter(index);
                    
                    selectedIndex = index;
                    // 重绘按键
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touching = false;
                selectedIndex = -1;
                scheduleDismiss();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldChoose != index && index < letters.length) {
                    selectLetter(index);
                    
                    // 赋值为本次按键pos
                    selectedIndex = index;
                    // 重绘整个View
                    invalidate();
                }
                break;
            default:
                break;
        }
        // Returning true claims every event of the gesture, so moves and the release keep arriving
        // here.
        return true;
    }

    /**
     * 放大镜处：显示item号（设定其在显示器中的位置）
     * @param item
     */
    private void showPopup(int item) {
        // Cancels a pending dismissal, so a popup shown again soon after a release stays open.
        handler.removeCallbacks(dismissTask);
        if (popup == null) {
            popupText = new TextView(getContext());
            popupText.setBackgroundColor(Color.GRAY);

            popupText.setTextColor(Color.CYAN);

            popupText.setTextSize(50);
            popupText.setGravity(Gravity.CENTER);
            popup = new PopupWindow(popupText, popupSize, popupSize);
        }

        // 设置显示在屏幕中的内容
        popupText.setText(letters[item]);
        // A popup that is already visible is only refreshed. Otherwise it is placed at the screen
        // center, e.g. a 210 px popup on a 1080 px wide screen sits at x = (1080-210)/2 = 435.
        if (popup.isShowing()) {
            popup.update();
        } else {
            // 放大镜的显示位置
            popup.showAtLocation(this.getRootView(), Gravity.LEFT | Gravity.TOP,
                    (DisplayUtil.getScreenWidth(AppContextHolder.getAppContext()) - popupSize) / 2,
                    (DisplayUtil.getScreenHeight(AppContextHolder.getAppContext()) - popupSize) / 2);
        }
    }

    /**
     * 延时关闭弹出框
     */
    private void scheduleDismiss() {
        handler.postDelayed(dismissTask, 800);
    }

    /**
     * 对外接口：索引字母位置选择监听器
     * @param l
     */
    public void setOnItemClickListener(OnLetterSelectListener l) {
        this.listener = l;
    }

    /**
     * 选中索引项：通知监听器并显示放大效果
     * @param item
     */
    private void selectLetter(int item) {
        // Without a listener nothing happens, not even the popup, though dispatchTouchEvent still
        // updates selectedIndex.
        if (listener != null && item >= 0 && item < letters.length) {
            listener.onLetterSelected(letters[item]);
            showPopup(item);
        }
    }

    /**
     * 索引字母位置选择监听器
     */
    public static interface OnLetterSelectListener {
        void onLetterSelected(String letter);
    }
	
}
