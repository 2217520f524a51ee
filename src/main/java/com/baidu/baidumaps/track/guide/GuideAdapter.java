/*
 * PagerAdapter for a fixed three-page guide. Each page is inflated lazily on first request and
 * cached in pages, so later requests for the same position reuse the same View. Each page reports
 * clicks, with its position, to the GuideClickListener given at construction, and a null listener
 * simply drops them. instantiateItem returns the View itself as the page key, which
 * isViewFromObject and destroyItem rely on.
 */
package com.baidu.baidumaps.track.guide;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.BaiduMap.R;
import com.baidu.platform.comapi.AppContextHolder;

public class GuideAdapter extends PagerAdapter{
    private static final int PAGE_COUNT = 3;
    private View[] pages;
    private GuideClickListener listener;

    public GuideAdapter(GuideClickListener listener){
        pages = new View[PAGE_COUNT];
        this.listener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        if (position < 0 || position > PAGE_COUNT) {
            return null;
        }
        if (pages[position] == null) {
            LayoutInflater inflater = LayoutInflater.from(AppContextHolder.getContext());
            // The pages are inflated in the order track_guide_page1, track_guide_page3,
            // track_guide_page2, so position 1 shows page3's layout.
            switch (position) {
                case 0:
                    pages[position] = inflater.inflate(R.layout.track_guide_page1, null);
                    break;
                case 1:
                    pages[position] = inflater.inflate(R.layout.track_guide_page3, null);
                    break;
                case 2:
                    pages[position] = inflater.inflate(R.layout.track_guide_page2, null);
                    break;
            }
            // The listener is attached only once, on first inflation. position is captured from
            // that call, and it always matches because each cached view belongs to a single
            // position.
            pages[position].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onPageClick(position);
                    }
                }
            });
        }
        // The cached view must be detached from any previous container before this call.
        // destroyItem's removeView handles that for the normal pager cycle.
        container.addView(pages[position]);
        return pages[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is removed only when it is the cached page for that position. The cache is
        // kept, so a later instantiateItem re-adds the same View without inflating it again.
        if (object != null && object.equals(pages[position])) {
            container.removeView((View)object);
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Because instantiateItem returns the page View itself as the key, a key matches only its
        // own view.
        return object != null && object.equals(view);
    }

    public interface GuideClickListener{
        void onPageClick(int index);
    }
}
