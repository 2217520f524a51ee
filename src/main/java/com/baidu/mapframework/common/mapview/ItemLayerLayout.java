/*
 * A row in the layer list that shows an icon, a label, a new-item marker and a check box bound to
 * a MapLayerModel. Toggling the box hides the marker, writes the new state into the model's layer
 * event and posts that event. It also logs a statistics entry when the model has a statistics key,
 * and posts the model's optional button event. setMapLayerModel must be called before the box can
 * change state, including through setLayerIsChecked, because the change handler reads the model
 * without a null check.
 */
package com.baidu.mapframework.common.mapview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.common.beans.LayerButtonEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.util.BMEventBus;

public class ItemLayerLayout extends RelativeLayout implements CompoundButton.OnCheckedChangeListener {
    private ImageView layerIcon;
    private TextView layerText;
    private ImageView hotIcon;
    private CompoundButton layerCheckBox;
    private MapLayerModel layerModel;

    public ItemLayerLayout(Context context) {
        this(context, null);
    }
    public ItemLayerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public ItemLayerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.item_layer_layout, this);
        layerIcon = (ImageView) findViewById(R.id.iv_layer);
        layerText = (TextView) findViewById(R.id.tv_layer);
        hotIcon = (ImageView) findViewById(R.id.iv_hot);
        layerCheckBox = (CompoundButton) findViewById(R.id.cb_layer);
        // With state saving off, the framework does not restore the box, so its checked state is
        // set only through this class.
        layerCheckBox.setSaveEnabled(false);
        layerCheckBox.setOnCheckedChangeListener(this);
    }

    public void setLayerIcon(int iconId){
        layerIcon.setImageResource(iconId);
    }

    public void setLayerText(String text){
        layerText.setText(text);
        layerText.setContentDescription(text);
        layerCheckBox.setContentDescription(text);
    }

    /**
     * CompoundButton calls the change listener only when the value actually changes, so when this
     * flips the state it posts the layer events just like a user tap.
     */
    public void setLayerIsChecked(boolean isChecked){
        layerCheckBox.setChecked(isChecked);
    }

    public void setIsLayerNew(boolean isNew){
        hotIcon.setVisibility(isNew ? View.VISIBLE : View.GONE);
    }

    public void setMapLayerModel(MapLayerModel mapLayerModel){
        layerModel = mapLayerModel;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //添加点击统计打点
        hotIcon.setVisibility(View.GONE);
        // The flag is written into the event object the model returns, and that same object is
        // then posted.
        layerModel.getmLayerEvent().isShow = isChecked;
        BMEventBus.getInstance().post(layerModel.getmLayerEvent());
        if(TextUtils.isEmpty(layerModel.getStaticsStr())){

        }else {
            ControlLogStatistics.getInstance().addArg("cat", layerCheckBox.isChecked() ? "open" : "close");
            ControlLogStatistics.getInstance().addArg("c", GlobalConfig.getInstance().getLastLocationCityCode());
            // Only the favorite-button layer also logs the map's center city. For example, the key
            // showFavoriteButton logs BaseMapPG.showFavoriteButton with the arguments cat, c and
            // mapCityId.
            if(layerModel.getStaticsStr().equals("showFavoriteButton")){
                ControlLogStatistics.getInstance().addArg("mapCityId", MapInfoProvider.getMapInfo().getMapCenterCity());
            }
            ControlLogStatistics.getInstance().addLog("BaseMapPG."+layerModel.getStaticsStr());
        }

        if(layerModel.getButtonEvent() != null){
            LayerButtonEvent event = layerModel.getButtonEvent();
            event.setChecked(layerCheckBox.isChecked());
            BMEventBus.getInstance().post(layerModel.getButtonEvent());
        }

    }
}
