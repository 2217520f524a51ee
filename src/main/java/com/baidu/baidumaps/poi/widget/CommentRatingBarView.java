/*
 * Base class for five-segment touch rating bars. Each subclass names a layout through
 * getLayoutResourceId and draws the segments in updateViews. This class inflates that layout,
 * collects five segment views and four divider views by id, and turns horizontal touches into a
 * score from 0 to 5. A touch that changes the score redraws the bar and then calls
 * OnRatingChangeListener; setRating only redraws.
 */
package com.baidu.baidumaps.poi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.R;

import java.util.ArrayList;
import java.util.List;

public abstract class CommentRatingBarView extends LinearLayout {

    protected List<View> ratingViews = null;
    protected List<View> divisionViews = null;
    protected int rating = 0;
    private OnRatingChangeListener ratingListener;

    public CommentRatingBarView(Context context) {
        super(context);
        // Both calls reach subclass overrides during construction, before the subclass's own
        // instance fields are set, so overrides may use only static constants and the fields
        // declared here.
        LayoutInflater.from(context).inflate(this.getLayoutResourceId(), this, true);
        initChildViews();
    }

    public CommentRatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(this.getLayoutResourceId(), this, true);
        initChildViews();
    }

    public void setOnRatingBarChangeListener(OnRatingChangeListener l) {
        this.ratingListener = l;
    }

    public OnRatingChangeListener getOnRatingBarChangeListener() {
        return this.ratingListener;
    }

    public int getRating() {
        return this.rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
        updateViews();
    }

    /**
     * ************************* Inner Logic *****************************
     */
    private void initChildViews() {
        ratingViews = new ArrayList<View>();
        ratingViews.add(findViewById(R.id.tv_ratio_1));
        ratingViews.add(findViewById(R.id.tv_ratio_2));
        ratingViews.add(findViewById(R.id.tv_ratio_3));
        ratingViews.add(findViewById(R.id.tv_ratio_4));
        ratingViews.add(findViewById(R.id.tv_ratio_5));

        divisionViews = new ArrayList<View>();
        divisionViews.add(findViewById(R.id.v_division_1));
        divisionViews.add(findViewById(R.id.v_division_2));
        divisionViews.add(findViewById(R.id.v_division_3));
        divisionViews.add(findViewById(R.id.v_division_4));

        // Draws the initial state with rating 0, because this class's field initializers have
        // already run at this point.
        updateViews();
    }

    protected abstract void updateViews();

    protected abstract int getLayoutResourceId();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so the touch is not consumed and the score stays
        // unchanged.
        if (!this.isEnabled()) {
            return false;
        }
        // Raw screen X is compared with the bar's screen position, so a drag that leaves the bar
        // still maps to 0 or 5.
        float touchPositionX = event.getRawX();
        updateRatingFromTouch(touchPositionX);
        return true;
    }

    /**
     * Update rating given the current touch position on screen.
     */
    private void updateRatingFromTouch(float touchPositionX) {
        int rating = this.rating;
        float thisWidth = getWidth();
        int[] locations = new int[2];
        getLocationOnScreen(locations);
        float thisX = locations[0];
        float maxX = thisX + thisWidth;
        // Determine the value of rating
        if (touchPositionX < thisX) {
            // Touch position is before this RatingBar.
            rating = 0;
        } else if (touchPositionX > maxX) {
            // Touch position is after this RatingBar.
            rating = MAX_RATING;
        } else {
            // Touch position is inside this RatingBar.
            float xInThis = touchPositionX - thisX;
            float ratio = xInThis / thisWidth;
            // Example: a bar 500 px wide at screen x 100, touched at 320, gives ratio 0.44; 5 ×
            // 0.44 = 2.2 truncates to 2 and is raised to 3. The left edge gives 1, and the right
            // edge gives ratio 1 and so 5, which is not raised further.
            rating = (int) (MAX_RATING * ratio);
            // Round up to the segment that was touched.
            if (rating == MAX_RATING) {
                rating = MAX_RATING;
            } else {
                rating++;
            }
        }
        // Update if rating has changed.
        if (this.rating != rating) {
            this.rating = rating;
            updateViews();
            if (ratingListener != null) {
                ratingListener.onRatingChanged(this.rating);
            }
        }
    }

    private static final int MAX_RATING = 5;

    public interface OnRatingChangeListener {
        void onRatingChanged(int rating);
    }
}
