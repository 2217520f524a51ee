package com.baidu.baidumaps.route.bus.segmap;

import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.platform.comapi.AppContextHolder;

/**
 * Adapter for segment map view pager.
 */
public class SegmentMapAdapter extends PagerAdapter {

    @Override
    public int getCount() {
        // when the segment count > 1, pager has 2 more items.
        int realCount = RouteSegmentData.getInstance().segmentTitles.size();

        // With more than one segment, one padding page is added at each end so paging wraps
        // around: 3 segments give 5 pages, with 0 and 4 as padding. A single segment gets no
        // padding.
        return realCount + (realCount>1?2:0);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(AppContextHolder.getContext(),
                R.layout.route_segment_map_page_item, null);

        // Set segment info as title.
        TextView tvSegmentInfo = ((TextView) view.findViewById(R.id.tv_buslinedetail_map_route_info));
        tvSegmentInfo.setText(Html.fromHtml(RouteSegmentData.getInstance().segmentTitles.get(getRealPosition(position))));

        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Get the segment index shown at the given pager position.
     * Padding positions are first normalized to the real page they stand for.
     *
     * @param position pager position
     */
    public int getRealPosition(int position) {
        // With padding, pager position p shows segment p - 1 after normalizing: for 3 segments,
        // position 2 is segment 1 and position 4 is segment 0.
        if (getCount() == 1) {
            return 0;
        } else {
            position = normalizePosition(position);
            return position - 1;
        }
    }

    /**
     * Get the position to set the normal position.
     * If the real position is 0 and its actual count > 1, the pager needs to
     * jump to the position (count -2), but do not care about count = 1
     * If the real position is (Max count -1) and its actual count > 1, the pager
     * needs to jump to the position 1, but do not care about count = 1
     *
     * @param position pager position
     */
    public int normalizePosition(int position) {
        if (getCount() != 1) {
            // For 3 segments (5 pages), 0 becomes 3, the last real page, and 4 becomes 1, the
            // first one.
            if (position == 0) {
                position = getCount() - 2;
            } else if (position == getCount() - 1) {
                position = 1;
            }
        }
        return position;
    }

    /**
     * Get the next position to set as.
     *
     * @return next position in adapter item with given previous position
     */
    public int getNextPosition(int preIndex) {
        // Called with a segment index, this gives that segment's pager position: with padding,
        // segment i sits at i + 1, e.g. segment 0 of 3 is position 1.
        int next = 0;
        if (getCount() == 1) {
            next = 0;
        } else if (preIndex + 1 == getCount()) {
            next = 1;
        } else {
            next = preIndex + 1;
        }

        return next;
    }

    private View.OnClickListener clickListener = null;
}
