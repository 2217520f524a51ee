/*
 * A detail card page for one POI result. A caller first hands in the item with bind and then calls
 * inflateCard. inflateCard inflates the inner layout, asks PoiDetailHolder for a holder that
 * matches the data, and places the holder's view in the card container. The scroll state is cached
 * here, forwarded to the holder, and also used to pick the page log tag.
 */
package com.baidu.baidumaps.poi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.poi.adapter.PoiDetailCallback;
import com.baidu.baidumaps.poi.adapter.PoiDetailHolder;
import com.baidu.baidumaps.poi.item.PoiStateHolder;
import com.baidu.mapframework.widget.PageScrollStatus;

public class PoiDetailFragment extends RelativeLayout {
    private int position;
    private Object data;
    private PoiStateHolder stateHolder;
    private OnClickListener cardClickListener;
    private PoiDetailHolder cardAdapter;
    private PoiDetailCallback bottomViewListener;

    private FrameLayout cardContainer;
    private View cardView;
    /**
     * Stays BOTTOM until setScrollStatus is called. A value set before inflateCard is kept and
     * applied once the holder exists.
     */
    private PageScrollStatus scrollStatus = PageScrollStatus.BOTTOM;

    public PoiDetailFragment(Context context) {
        this(context,null);
    }

    public PoiDetailFragment(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PoiDetailFragment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bind(int position, Object data, PoiStateHolder stateHolder, OnClickListener cardClickListener) {
        this.position = position;
        this.data = data;
        this.stateHolder = stateHolder;
        this.cardClickListener = cardClickListener;
    }

    /**
     * this method must be called after call bind() method
     */
    public void inflateCard() {
        LayoutInflater.from(getContext()).inflate(R.layout.poi_detail_fragment_inner, this);
        cardContainer = (FrameLayout) findViewById(R.id.ll_card);

        // A null holder means no card: the inner layout stays empty, and later setScrollStatus
        // calls only update the cached value.
        cardAdapter = PoiDetailHolder.create(data, position, stateHolder);
        if (cardAdapter != null) {
            // The listener is read here, so setBottomViewListener must be called before
            // inflateCard for the holder to receive it.
            cardAdapter.setBottomViewListener(bottomViewListener);
            cardView = cardAdapter.inflateView(LayoutInflater.from(getContext()));
            cardAdapter.bindButtons(findViewById(R.id.ll_buttons_first));
            cardAdapter.refresh();
            cardContainer.addView(cardView);
            if (cardClickListener != null) {
                cardContainer.setOnClickListener(cardClickListener);
            }
            // Enlarge the card container for larger item counts
            if (stateHolder.fixedCardHeight) {
                if (stateHolder.cardItemCount >= 5) {
                    cardContainer.getLayoutParams().height = DisplayUtil.dipToPx(135, this.getContext());
                    // setLayoutParams is called again so that the changed height triggers a new
                    // layout.
                    cardContainer.setLayoutParams(cardContainer.getLayoutParams());
                } else if (stateHolder.cardItemCount == 4) {
                    cardContainer.getLayoutParams().height = DisplayUtil.dipToPx(110, this.getContext());
                    cardContainer.setLayoutParams(cardContainer.getLayoutParams());
                }
            }
            setScrollStatus(scrollStatus);
            cardAdapter.updateProgressBar();
        }
    }

    public void setBottomViewListener(PoiDetailCallback bottomViewListener) {
        this.bottomViewListener = bottomViewListener;
    }

    public void setScrollStatus(PageScrollStatus status) {
        if (cardAdapter != null) {
            cardAdapter.setScrollStatus(status);
        }
        this.scrollStatus = status;
    }
    
    public String getPageLogTag(){
    	// BOTTOM gives PoiDMPG, and any other status gives PoiDPG.
    	return scrollStatus == PageScrollStatus.BOTTOM? "PoiDMPG": "PoiDPG";
    }
}
