/*
 * Feeds a ViewPager with PoiDetailFragment views, one per data item, each built on first request
 * and cached by position. setData replaces the data and drops the cache. getItemPosition returns
 * POSITION_NONE, so on notifyDataSetChanged the pager throws away its pages and asks for them
 * again from the new data. The scroll status is kept here and pushed to every cached fragment when
 * it changes.
 */
package com.baidu.baidumaps.poi.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidumaps.poi.item.PoiStateHolder;
import com.baidu.baidumaps.poi.widget.PoiDetailFragment;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.PageScrollStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PoiDetailPagerAdapter extends PagerAdapter {

    private List<Object> datas = new ArrayList<>();
    private PoiStateHolder stateHolder;
    private PoiDetailCallback listener;
    private View.OnClickListener cardListener;
    private PageScrollStatus scrollStatus;

    private HashMap<Integer,PoiDetailFragment> fragments = new HashMap<>();

    public PoiDetailPagerAdapter(PoiDetailCallback listener){
        this.listener = listener;
    }

    /**
     * Does not notify the pager itself. The caller must call notifyDataSetChanged after this, or
     * the pager keeps stale pages.
     */
    public void setData(List<?> datas, PoiStateHolder stateHolder, PageScrollStatus status, View.OnClickListener cardListener){
        fragments.clear();
        this.datas.clear();
        this.datas.addAll(datas);
        this.stateHolder = stateHolder;
        this.cardListener = cardListener;
        this.scrollStatus = status;
    }

    /**
     * Updates only fragments already cached. Ones built later get the status in getFragment.
     */
    public void setScrollStatus(PageScrollStatus pageScrollStatus) {
        this.scrollStatus = pageScrollStatus;
        for(int i : fragments.keySet()){
            PoiDetailFragment fragment = fragments.get(i);
            fragment.setScrollStatus(pageScrollStatus);
        }
    }

    public Object getItemAt(int pos){
        // Null when pos is at or past the end.
        return datas.size()>pos?datas.get(pos):null;
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * Builds, sets up and caches a fragment the first time a valid position is asked for. A
     * position past the end that is not cached returns null.
     */
    public PoiDetailFragment getFragment(int position){
        if(!fragments.containsKey(position) && datas.size()>position){
            PoiDetailFragment fragment = new PoiDetailFragment(TaskManagerFactory.getTaskManager().getContainerActivity());
            fragment.setBottomViewListener(listener);
            fragment.bind(position,datas.get(position),stateHolder,cardListener);
            fragment.inflateCard();
            fragment.setScrollStatus(scrollStatus);
            fragments.put(position,fragment);
        }
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PoiDetailFragment fragment = getFragment(position);
        container.addView(fragment);
        return fragment;
    }

    /**
     * Removes the view but keeps it cached, so moving back to the page re-adds the same fragment.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
