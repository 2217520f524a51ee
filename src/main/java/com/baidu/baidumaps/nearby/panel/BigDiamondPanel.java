/*
 * Binds four big diamond views, found by id in the root view in the constructor, to the first four
 * cards of the inherited dataList. Card loading and the one-time fallback request come from the
 * base class, using the key "enjoy_dajingang_defaut". The view type from setViewType is applied on
 * every bind, so a type set after load takes effect only at the next rebind. A skin change rebinds
 * the views, refresh asks each view to log its stat, and reset clears their pressed state.
 */
package com.baidu.baidumaps.nearby.panel;

import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.nearby.enjoy.EnjoyCardManager;
import com.baidu.baidumaps.nearby.enjoy.EnjoyMaterial;
import com.baidu.baidumaps.nearby.view.NearbyBigDiamondView;
import com.baidu.mapframework.common.beans.map.BMSkinChangeEvent;

import java.util.ArrayList;
import java.util.List;

public class BigDiamondPanel extends AbstractNearbyPanel {

    private List<NearbyBigDiamondView> diamondViews = new ArrayList<>();
    private NearbyBigDiamondView.ViewType viewType;


    /**
     * Must match the four views added in initViews: getDiamond indexes diamondViews directly, so a
     * larger value would make get throw.
     */
    private final static int ITEM_COUNT = 4;

    public BigDiamondPanel(View root) {
        super(root);
        initViews();
    }

    @Override
    public int getItemCount() {
        return ITEM_COUNT;
    }

    @Override
    protected void refreshViews() {
        if (dataList != null && dataList.size() >= getItemCount()) {
            // Works on a snapshot of dataList, so the loop indexes the copy and not the shared
            // list that onCardsLoaded clears and refills.
            List<EnjoyMaterial> tmpData = new ArrayList<>(dataList);
            // Checked again on the copy, since dataList may have changed between the first check
            // and the copy.
            if (tmpData.size() == 0 || tmpData.size() < getItemCount()) {
                return;
            }
            for (int i = 0; i < getItemCount(); i++) {
                NearbyBigDiamondView view = getDiamond(i);
                EnjoyMaterial data = tmpData.get(i);
                // A view missing from the layout or a null card leaves that slot showing whatever
                // it had before.
                if (view != null && data != null) {
                    view.setType(viewType);
                    view.bind(data,i);
                }
            }
        }
    }

    @Override
    protected String getDataKey() {
        return "enjoy_dajingang_defaut";
    }

    @Override
    public int getType() {
        return 0;
    }

    /**
     * Returns the view at index 0 to 3 with no bounds check, so callers must stay below
     * getItemCount.
     */
    private NearbyBigDiamondView getDiamond(int i) {
        return diamondViews != null ? diamondViews.get(i) : null;
    }

    private void initViews() {
        // The order of these adds sets the card order: card 0 goes to the first diamond and card 3
        // to the fourth.
        diamondViews.add((NearbyBigDiamondView) rootView.findViewById(R.id.nearby_big_diamond_frist));
        diamondViews.add((NearbyBigDiamondView) rootView.findViewById(R.id.nearby_big_diamond_second));
        diamondViews.add((NearbyBigDiamondView) rootView.findViewById(R.id.nearby_big_diamond_third));
        diamondViews.add((NearbyBigDiamondView) rootView.findViewById(R.id.nearby_big_diamond_fourth));
    }

    @Override
    public void loadLocalData() {
        // Failures are swallowed after the clear, which can leave dataList empty; load's
        // refreshOrRequest then falls back to a request.
        try {
            dataList.clear();
            dataList.addAll(EnjoyCardManager.getInstance().getDaNolocalCards());
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    protected void loadDefaultData() {
        try {
            dataList.clear();
            dataList.addAll(EnjoyCardManager.getInstance().getDaOnlineCards());
        } catch (Exception e) {
            //ignore
        }
    }

    public void setViewType(NearbyBigDiamondView.ViewType viewType){
        this.viewType = viewType;
    }

    @Override
    public void onEvent(Object o) {
        // Other events are ignored. On a skin change, the current cards are bound to the views
        // again.
        if (o instanceof BMSkinChangeEvent){
            refreshViews();
        }
    }

    public void refresh() {
        if (diamondViews == null || diamondViews.isEmpty()) {
            return;
        }
        // Walks by index up to getItemCount and calls logStat(false) on each view that is present.
        for (int i = 0; i < getItemCount(); i++) {
            NearbyBigDiamondView view = getDiamond(i);
            if (view != null) {
                view.logStat(false);
            }
        }
    }

    /**
     * Clears a pressed state left on the diamonds, for when the page goes away or is shown
     * again.
     */
    public void reset() {
        if (diamondViews == null) {
            return;
        }
        for (NearbyBigDiamondView view : diamondViews) {
            if (view != null) {
                view.setPressed(false);
            }
        }
    }
}
