/*
 * Shows a place's address and phone number with a call button, hiding rows that have no data.
 * Callers store data with setData and listeners with the setters, then call bindClickListeners and
 * updateContent to apply them, because the setters only save values. updateContent puts a distance
 * text, computed from the stored geo object, in front of the address.
 */
package com.baidu.baidumaps.poi.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.poi.utils.PoiUtils;

/**
 * 无网Poi信息界面
 * 
 * 
 * 
 */
public class NoNetPoiInfoView extends LinearLayout {

    private TextView telText;
    private String address;
    private String tel;
    private OnClickListener addressClickListener;
    private OnClickListener telClickListener;
    private RelativeLayout addressLayout;
    private RelativeLayout telLayout;
    private TextView addressText;
    private View callButton;
    /**
     * Passed unchanged to PoiUtils.getDistanceText to build the distance shown before the address.
     */
    private Object geo;
    private View emptyView;
    private View divider;
    private OnClickListener noNetClickListener;

    public NoNetPoiInfoView(Context context) {
        super(context);

        initView();

    }

    /**
     * 初始化View
     * 
     * @return void
     */
    private void initView() {
        // Inflated with this view as parent, so the layout's children are attached here and
        // setUpView finds them in the returned view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.nonet_poiinfo, this);
        setUpView(view);
    }

    /**
     * Only stores the values; the screen changes when updateContent runs.
     */
    public void setData(String address, String tel, Object geo) {
        this.address = address;
        this.tel = tel;
        this.geo = geo;
    }

    public void setNoNetOnClickListner(OnClickListener clickListner) {
        noNetClickListener = clickListner;

    }

    public void setAddressOnClickListener(OnClickListener clickListener) {
        addressClickListener = clickListener;
    }

    public void setTelOnClickListener(OnClickListener clickListener) {
        telClickListener = clickListener;
    }

    public void setUpView(View view) {
        
        if (view != null) {
            emptyView = view.findViewById(R.id.vv_nonet_emptyview);
            addressLayout = (RelativeLayout)view.findViewById(R.id.ll_nonet_address);
            telLayout = (RelativeLayout)view.findViewById(R.id.ll_nonet_tel);
            telText = (TextView)view.findViewById(R.id.tv_nonet_tel);
            addressText = (TextView)view.findViewById(R.id.tv_nonet_address);
            divider = view.findViewById(R.id.vv_nonet_splite);
            callButton = view.findViewById(R.id.tv_nonet_btn);
        }

    }

    /**
     * Reads the listener fields at call time, so the setters must run first; a listener set
     * afterwards is not bound until this is called again.
     */
    public void bindClickListeners() {
        callButton.setOnClickListener(noNetClickListener);
        addressLayout.setOnClickListener(addressClickListener);
        telLayout.setOnClickListener(telClickListener);
    }

    public void updateContent() {
        // With neither address nor phone, the empty spacer view is hidden along with the divider.
        if (TextUtils.isEmpty(address) && TextUtils.isEmpty(tel)) {
            divider.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }

        // The divider separates the two rows, so it is shown only when both are present.
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(tel)) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(address)) {
            addressLayout.setVisibility(View.GONE);
        } else {
            // Example: a non-empty distance text D and address A display as D | A; an empty
            // distance shows A alone.
            String distance = PoiUtils.getDistanceText(geo);
            if (!TextUtils.isEmpty(distance)) {
                distance += " | ";
            }
            addressText.setText(distance + address);
        }
        if (TextUtils.isEmpty(tel)) {
            telLayout.setVisibility(View.GONE);
        } else {
            telText.setText(tel);

        }
    }

}
