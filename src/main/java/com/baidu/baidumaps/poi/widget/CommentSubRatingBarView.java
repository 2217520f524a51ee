/*
 * A segmented rating bar with five text segments and four dividers between them, filled from the
 * left up to the rating. On each change updateViews recolors every segment and divider. The two
 * outer segments get rounded drawables from createCornerDrawable, and the inner ones get flat
 * colors.
 */
package com.baidu.baidumaps.poi.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;

public class CommentSubRatingBarView extends CommentRatingBarView {

    private static final int MAX_RATING = 5;
    private static final int RATING_MID = 3;

    public CommentSubRatingBarView(Context context) {
        super(context);
    }

    public CommentSubRatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.custom_comment_ratingbar;
    }

    @Override
    protected void updateViews() {
        int i;
        for (i = 0; i < rating; i++) {
            // Segments 0 and 4 are the outer ends and need a rounded drawable; setBackgroundColor
            // would replace it and lose the corners.
            if (i == 0 || i == 4) {
                GradientDrawable gd = createCornerDrawable(i == 0);
                gd.setColor(Color.parseColor("#FB9543"));
                // setBackground exists only from API 16, so older versions use
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ratingViews.get(i).setBackground(gd);
                } else {
                    ratingViews.get(i).setBackgroundDrawable(gd);
                }
            } else {
                ratingViews.get(i).setBackgroundColor(Color.parseColor("#FB9543"));
            }
            ((TextView) ratingViews.get(i)).setTextColor(Color.parseColor("#FFFFFF"));
        }
        for (i = rating; i < MAX_RATING; i++) {
            if (i == 0 || i == 4) {
                GradientDrawable gd = createCornerDrawable(i == 0);
                gd.setColor(Color.parseColor("#DDDDDD"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ratingViews.get(i).setBackground(gd);
                } else {
                    ratingViews.get(i).setBackgroundDrawable(gd);
                }
            } else {
                ratingViews.get(i).setBackgroundColor(Color.parseColor("#DDDDDD"));
            }
            ((TextView) ratingViews.get(i)).setTextColor(Color.parseColor("#666666"));
        }
        // A divider takes the filled color only when the segments on both sides are filled. For
        // rating 3, dividers 0 and 1 are filled and dividers 2 and 3 are plain.
        for (i = 0; i < rating - 1; i++) {
            divisionViews.get(i).setBackgroundColor(Color.parseColor("#FCAA69"));
        }
        // For rating 0 the start is held at 0, so every divider gets the plain color and the index
        // never goes negative.
        for (i = (rating == 0 ? 0 : rating - 1); i < MAX_RATING - 1; i++) {
            divisionViews.get(i).setBackgroundColor(Color.parseColor("#E7E7E7"));
        }
    }

    private GradientDrawable createCornerDrawable(boolean isRoundLeft) {
        GradientDrawable gd = new GradientDrawable();
        if (isRoundLeft) {
            // GradientDrawable radii are four x/y pairs for top-left, top-right, bottom-right and
            // bottom-left; here only the two left corners get 3 dp.
            gd.setCornerRadii(new float[] { DisplayUtil.dipToPx(3, getContext()),
                    DisplayUtil.dipToPx(3, getContext()), 0, 0, 0, 0,
                    DisplayUtil.dipToPx(3, getContext()), DisplayUtil.dipToPx(3, getContext()) });
        } else {
            // Here only the two right corners get 3 dp, for the last segment.
            gd.setCornerRadii(new float[] { 0, 0, DisplayUtil.dipToPx(3, getContext()),
                    DisplayUtil.dipToPx(3, getContext()), DisplayUtil.dipToPx(3, getContext()),
                    DisplayUtil.dipToPx(3, getContext()), 0, 0 });
        }
        return gd;
    }
}
