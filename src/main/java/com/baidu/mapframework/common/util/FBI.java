package com.baidu.mapframework.common.util;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * View lookup and show-when-set helpers.
 */
public class FBI {
    private FBI() {
    }

    /**
     * The view with id under root, or null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T $(View root, int id) {
        return root == null ? null : (T) root.findViewById(id);
    }

    /**
     * Shows text in view, or hides view when text is empty.
     */
    public static void judgeTextView(TextView view, String text) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows text, read as HTML with tagHandler for the tags Html does not know, in view, or hides
     * view when text is empty.
     */
    public static void judgeTextView(TextView view, String text, Html.TagHandler tagHandler) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(Html.fromHtml(text, null, tagHandler));
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the rating (a number as text) in bar, or hides bar when there is none.
     */
    public static void judgeRatingBar(RatingBar bar, String rating) {
        if (bar == null) {
            return;
        }
        float value;
        try {
            value = TextUtils.isEmpty(rating) ? -1 : Float.parseFloat(rating.trim());
        } catch (NumberFormatException e) {
            value = -1;
        }
        if (value < 0) {
            bar.setVisibility(View.GONE);
        } else {
            bar.setRating(value);
            bar.setVisibility(View.VISIBLE);
        }
    }
}
