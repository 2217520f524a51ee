/*
 * A star-style rating bar: it supplies the base class's layout and redraws its five icons on every
 * rating change.
 */
package com.baidu.baidumaps.poi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.BaiduMap.R;

public class CommentMainRatingBarView extends CommentRatingBarView {

    private static final int MAX_RATING = 5;

    public CommentMainRatingBarView(Context context) {
        super(context);
    }

    public CommentMainRatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.custom_main_comment_ratingbar;
    }

    @Override
    protected void updateViews() {
        // The first rating icons get the selected drawable and the rest, up to five, get the other
        // one, so rating must stay within 0 to 5. For example, 3 gives three selected icons and
        // two plain ones.
        for (int i = 0; i < rating; i++) {
            ImageView view = (ImageView) ratingViews.get(i);
            view.setImageResource(R.drawable.quick_common_select);
        }
        for (int i = rating; i < MAX_RATING; i++) {
            ImageView view = (ImageView) ratingViews.get(i);
            view.setImageResource(R.drawable.quick_common_start);
        }
    }

}
