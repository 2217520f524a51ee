/*
 * Simple title bar with a back button, a title and a right-side button area. Both buttons send
 * their clicks to one optional listener, and setters change the title and the right button's text,
 * icon and visibility. Each constructor inflates the layout into this bar before initViews looks
 * up the children, so that order is required.
 */
package com.baidu.mapframework.place.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;

/**
 * 标题栏，包含返回按钮、标题和右侧按钮
 *
 */
public class PlaceTitleBar extends LinearLayout implements View.OnClickListener {

    public interface PlaceTitleBarListener {
        void OnLeftBtnClick();
        void OnRightBtnClick();
    }

    private ImageView backButton = null;            //返回按钮
    private TextView titleView = null;              //标题
    private RelativeLayout rightButtonLayout = null;//地图按钮
    private TextView rightButtonText = null;        //地图按钮文字

    private PlaceTitleBarListener listener = null;

    private void initViews() {
        // The bar gives itself full width and the height of the search box dimension.
        LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                getResources().getDimensionPixelSize(R.dimen.common_searchbox_search_high));
        setLayoutParams(lp);

        backButton = (ImageView)findViewById(R.id.iv_topbar_left_back);
        titleView = (TextView)findViewById(R.id.tv_topbar_middle_detail);
        rightButtonLayout = (RelativeLayout)findViewById(R.id.tv_topbar_right_map_layout);
        rightButtonText = (TextView)findViewById(R.id.tv_topbar_right_map);

        backButton.setOnClickListener(this);
        rightButtonLayout.setOnClickListener(this);
    }

    public void setListener(PlaceTitleBarListener listener){
        this.listener = listener;
    }

    public PlaceTitleBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.common_topbar_view_map, this, true);
        initViews();
    }

    public PlaceTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_topbar_view_map, this, true);
        initViews();
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored while no listener is set.
        if (listener != null) {
            switch(view.getId()){
                case R.id.iv_topbar_left_back:
                    listener.OnLeftBtnClick();
                    break;
                case R.id.tv_topbar_right_map_layout:
                    listener.OnRightBtnClick();
                    break;
                default:break;
            }
        }

    }

    /**
     * 
     * 设置右侧按钮是否显示
     * @param visible visible
     */
    public void setRightButtonVisible(boolean visible) {
        if (visible) {
            rightButtonLayout.setVisibility(View.VISIBLE);
        }
        else {
            // Hidden with INVISIBLE rather than GONE, so the area keeps its space and the title
            // does not shift.
            rightButtonLayout.setVisibility(View.INVISIBLE);
        }
    }
    
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setRightButtonImage(Drawable drawable) {
        // The drawable goes at the start of the text at its intrinsic size; passing null removes
        // it.
        rightButtonText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setRightButtonText(String text){
        rightButtonText.setText(text);
    }
}
