package com.baidu.baidumaps.common;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

/**
 * Click listener of lists made of sections: tells which section was tapped and where inside it.
 * Subclasses override either of the two section callbacks.
 */
public abstract class SectionItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter adapter = parent.getAdapter();
        int adjusted = position;
        if (adapter instanceof HeaderViewListAdapter) {
            adjusted -= ((HeaderViewListAdapter) adapter).getHeadersCount();
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        String section = null;
        int positionInSection = adjusted;
        if (adapter instanceof SectionAdapter) {
            section = ((SectionAdapter) adapter).getSectionName(adjusted);
            positionInSection = ((SectionAdapter) adapter).getPositionInSection(adjusted);
        }
        if (positionInSection < 0) {
            return;
        }
        onSectionItemClick(parent, view, position, section, positionInSection, id);
        onItemClick(parent, view, position, section, positionInSection, id);
    }

    public void onSectionItemClick(AdapterView<?> parent, View view, int positionInAll, String section,
                                   int positionInSection, long id) {
    }

    public void onItemClick(AdapterView<?> parent, View view, int positionInAll, String section,
                            int positionInSection, long id) {
    }
}
