/*
 * Binds nine small diamond views, five in a first line and four in a second, to the first nine
 * cards of the inherited dataList. The base class uses the key "enjoy_xiaojingang_default" for its
 * one-time fallback request. Local and online card lists come from EnjoyCardManager; with fewer
 * than nine cards nothing is bound, and the base class requests more. refresh asks each view to
 * report, reset clears the pressed state, and getType returns 1 where the big panel returns 0.
 */
package com.baidu.baidumaps.nearby.panel;

import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.nearby.enjoy.EnjoyCardManager;
import com.baidu.baidumaps.nearby.enjoy.EnjoyMaterial;
import com.baidu.baidumaps.nearby.view.NearbySmallDiamondView;

import java.util.ArrayList;
import java.util.List;

public class SmallDiamondPanel extends AbstractNearbyPanel {

    private List<NearbySmallDiamondView> diamondViews = new ArrayList<>();

    public SmallDiamondPanel(View root) {
        super(root);
        initViews();
    }

    @Override
    protected int getItemCount() {
        // Must equal the nine views added in initViews. Binding needs at least this many cards, so
        // eight cards show nothing.
        return 9;
    }

    protected NearbySmallDiamondView getDiamond(int i) {
        // Returns null for a negative index or when there is no root view.
        if (i < 0 || i > getItemCount() || rootView == null) {
            return null;
        }
        return diamondViews.get(i);
    }

    @Override
    protected void refreshViews() {
        if (dataList != null && dataList.size() >= getItemCount()) {
            // Binds from a snapshot, so the loop indexes a copy and not the list that
            // onCardsLoaded clears and refills.
            List<EnjoyMaterial> tmpData = new ArrayList<>(dataList);
            if (tmpData.size() == 0 || tmpData.size() < getItemCount()) {
                return;
            }
            for (int i = 0; i < getItemCount(); i++) {
                NearbySmallDiamondView view = getDiamond(i);
                EnjoyMaterial data = tmpData.get(i);
                if (view != null && data != null) {
                    // Every bind uses the SMALL_JINGANG type, unlike the big panel, whose type is
                    // set from outside.
                    view.setType(NearbySmallDiamondView.ViewType.SMALL_JINGANG);
                    view.bindData(data);
                }
            }
        }
    }

    @Override
    protected String getDataKey() {
        return "enjoy_xiaojingang_default";
    }

    @Override
    public int getType() {
        return 1;
    }

    private void initViews() {
        diamondViews.add((NearbySmallDiamondView) rootView.findViewById(R.id.nearby_small_diamond_line1_frist));
        diamondViews.add((NearbySmallDiamondView) rootView.findViewById(R.id.nearby_small_diamond_line1_second));
        diamondViews.add((NearbySmallDiamondView) rootView.findViewById(R.id.nearby_small_diamond_line1_third));
        diamondViews.add((NearbySmallDiamondView) rootView.findViewById(R.id.nearby_small_diamond_line1_fourth));
        diamondViews.add((NearbySmallDiamondView) rootView.findViewById(R.id.nearby_small_diamond_line1_fifth));

        diamondViews.add((NearbySmallDiamondView) rootView.findViewById(R.id.nearby_small_diamond_line2_frist));
        diamondViews.add((NearbySmallDiamondView) rootView.findViewById(R.id.nearby_small_diamond_line2_second));
        diamondViews.add((NearbySmallDiamondView) rootView.findViewById(R.id.nearby_small_diamond_line2_third));
        diamondViews.add((NearbySmallDiamondView) rootView.findViewById(R.id.nearby_small_diamond_line2_fourth));
    }

    @Override
    public void loadLocalData() {
        // Errors are swallowed after the clear, leaving dataList empty so that load falls through
        // to the fallback request.
        try {
            dataList.clear();
            dataList.addAll(EnjoyCardManager.getInstance().getXiaoNolocalCards());
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    protected void loadDefaultData() {
        try {
            dataList.clear();
            dataList.addAll(EnjoyCardManager.getInstance().getXiaoOnlineCards());
        } catch (Exception e) {
            // ignore
        }
    }

    public void refresh() {
        if (diamondViews == null || diamondViews.isEmpty()) {
            return;
        }
        // Index loop up to nine that calls reportAction(false) on each view that is present.
        for (int i = 0; i < getItemCount(); i++) {
            NearbySmallDiamondView view = getDiamond(i);
            if (view != null) {
                view.reportAction(false);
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
        for (NearbySmallDiamondView view : diamondViews) {
            if (view != null) {
                view.setPressed(false);
            }
        }
    }
}
