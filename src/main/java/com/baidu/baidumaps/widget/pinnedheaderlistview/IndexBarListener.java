package com.baidu.baidumaps.widget.pinnedheaderlistview;

/**
 * Told by the index bar which entry is touched: the touch height on the bar, the list position
 * of the section, and the letter to preview.
 */
public interface IndexBarListener {
    void onIndexChanged(float indexBarY, int position, String previewText);
}
