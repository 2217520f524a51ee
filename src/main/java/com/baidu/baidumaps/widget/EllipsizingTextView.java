/*
 * A TextView that fits its text into maxLines by cutting it and adding "...", then appends a
 * rich-text tail and an optional bitmap icon after the cut text. Text passed to setText is saved
 * as fullText; the tail comes from setRichText, which stores a string that may contain HTML.
 * Changes to the text, maxLines or spacing set a recompute flag. The next onDraw then measures
 * with StaticLayout at the view's content width, truncates, and sets the final text while
 * updatingText is on, so that its own setText does not replace fullText. Listeners are told only
 * when the ellipsized state flips.
 */
package com.baidu.baidumaps.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.Template;
import com.baidu.mapframework.place.PoiResultMapping;

import java.util.ArrayList;
import java.util.List;

public class EllipsizingTextView extends TextView {
    private static final String ELLIPSIS = "...";

    /**
     * Ellipsize文字变化的监听
     *
     */
    public interface EllipsizeListener {
        void onEllipsizeChanged(boolean ellipsized);
    }

    /**
     * These listeners are notified in ellipsize when the truncated state differs from the previous
     * state.
     */
    private final List<EllipsizeListener> listeners = new ArrayList<>();
    /**
     * This is true only while ellipsize sets the display text, so that onTextChanged ignores that
     * change.
     */
    private boolean updatingText;
    /**
     * The untruncated text most recently passed to setText from outside; each truncation starts
     * again from it.
     */
    private CharSequence fullText;
    private boolean ellipsized;
    private boolean needsRecompute;
    /**
     * The tail string, which may hold HTML, is shown after the possibly truncated fullText and is
     * never truncated itself.
     */
    private String text;
    private Bitmap icon;

    /**
     * A value of -1 means no line limit, so ellipsize skips truncation; only the one-argument
     * constructor leaves it at -1.
     */
    private int maxLines = -1;
    private float lineSpacingMultiplier = 1.0F;
    private float lineSpacingExtra = 0.0F;

    public void setRichText(Template.RichText richText, PoiResult.Contents poi) {
        resolveText(richText, poi);
    }

    private void resolveText(Template.RichText r, PoiResult.Contents contents) {
        // A positive getOriValue is used as a key for a PoiResultMapping lookup on the contents,
        // and the result is cast to String; otherwise the literal value is used. Neither branch
        // sets the recompute flag or changes the shown text.
        if (r.getOriValue() > 0) {
            this.text = (String) PoiResultMapping.getInstance().getValue(r.getOriValue(), contents);
        } else {
            this.text = r.getValue();
        }
    }

    public void clearText() {
        // setText goes through onTextChanged, so fullText becomes empty and a recompute is
        // scheduled; the tail and the icon are cleared after it.
        this.setText("");
        this.text = "";
        icon = null;
    }

    private Context context;

    public EllipsizingTextView(Context context) {
        super(context);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Reads android:maxLines from the XML attributes and uses 2 when it is missing.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLines});
        setMaxLines(typedArray.getInt(0, 2));
        typedArray.recycle();
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLines});
        setMaxLines(typedArray.getInt(0, 2));
        typedArray.recycle();
    }

    public void addListener(EllipsizeListener listener) {
        // Null is rejected here so that the notification loop never calls a null listener.
        if (listener == null)
            throw new NullPointerException();
        this.listeners.add(listener);
    }

    public void removeListener(EllipsizeListener listener) {
        this.listeners.remove(listener);
    }

    public boolean isEllipsized() {
        return ellipsized;
    }

    @Override
    public void setMaxLines(int maxLine) {
        super.setMaxLines(maxLine);
        this.maxLines = maxLine;
        // The new limit takes effect at the next onDraw.
        this.needsRecompute = true;
    }

    public int getMaxLine() {
        return this.maxLines;
    }

    public int getTextLines() {
        if ((!TextUtils.isEmpty(text)) && (icon != null)) {
            return buildLayout(fullText + text + "Icon").getLineCount();
        } else if ((!TextUtils.isEmpty(text)) && icon == null) {
            return buildLayout(fullText + text).getLineCount();
        } else if ((TextUtils.isEmpty(text)) && (icon != null)) {

            return buildLayout(fullText + "Icon").getLineCount();
        } else {
            return buildLayout(fullText).getLineCount();
        }
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        // These values are stored so that buildLayout measures with the same spacing the view
        // draws with.
        this.lineSpacingExtra = add;
        this.lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        // Only changes from outside update fullText; the truncated text set by ellipsize leaves it
        // as it is.
        if (!this.updatingText) {
            this.fullText = text;
            this.needsRecompute = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Truncation waits until drawing because buildLayout needs the real view width, which is 0
        // before layout.
        if (this.needsRecompute)
            ellipsize();
        try {
            super.onDraw(canvas);

        } catch (Exception e) {
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.icon = bitmap;
    }

    private void ellipsize() {
        int maxLines = getMaxLine();

        if (text == null)
            text = "";

        String textIcon = "";
        // The tail is measured as plain text, with the HTML tags removed, because that is what it
        // shows as.
        if (!TextUtils.isEmpty(text) && Html.fromHtml(text) != null) {
            textIcon = Html.fromHtml(text).toString();
        }

        if (textIcon == null)
            textIcon = "";

        CharSequence workingText = this.fullText;
        boolean truncated = false;
        ImageSpan imageSpan = null;
        // A recycled bitmap is skipped, so no icon span is made and the text is shown without one.
        if (icon != null && (!icon.isRecycled())) {
            imageSpan = new ImageSpan(context, icon);
        }
        if (maxLines != -1) {
            // The 7-character "extIcon" placeholder stands in for the icon's width when counting
            // lines.
            Layout layout = buildLayout(workingText + textIcon + ((imageSpan != null) ? "extIcon" : ""));
            int lineCount = layout.getLineCount();
            if (lineCount > maxLines) {
                // Too many lines; keep only the text of the allowed lines.
                int end = Math.min(layout.getLineEnd(maxLines - 1), fullText.length());
                workingText = fullText.subSequence(0, end);

                // Recompute with space for ellipsis.
                layout = buildLayout(workingText + ELLIPSIS + " " + textIcon + ((imageSpan != null) ? "extIcon" : ""));
                // The loop removes one character at a time until the text, the "... " and the tail
                // fit; it stops at empty text even if the tail alone is still too long.
                while (layout.getLineCount() > maxLines && workingText.length() > 0) {
                    // Still too big. Truncate a character at a time.
                    workingText = workingText.subSequence(0, workingText.length() - 1);
                    layout = buildLayout(workingText + ELLIPSIS + " " + textIcon + ((imageSpan != null) ? "extIcon" : ""));
                }

                // Done. Add ellipsis.
                workingText = workingText + ELLIPSIS + " ";
                truncated = true;
            }
        }
        this.updatingText = true;
        try {
            if (imageSpan != null) {
                // The ImageSpan covers exactly the "extIcon" characters after the text and the
                // plain tail, so the bitmap is drawn in their place.
                SpannableString spannableString = new SpannableString(workingText + textIcon + "extIcon");
                spannableString.setSpan(imageSpan, workingText.length() + textIcon.length(),
                        workingText.length() + textIcon.length() + "extIcon".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                if (!TextUtils.isEmpty(textIcon)) {
                    Spanned richText = Html.fromHtml(text);
                    // The HTML styling of the tail is copied onto the plain tail, starting at its
                    // offset, so it keeps its formatting next to the icon.
                    TextUtils.copySpansFrom(richText, 0, richText.length(), Object.class,
                            spannableString, workingText.length());
                }
                setGravity(Gravity.TOP);
                setText(spannableString);
            } else {
                setGravity(Gravity.TOP);
                // Without an icon, the cut text and the raw tail are joined and parsed together as
                // HTML.
                setText(Html.fromHtml(workingText + text));
            }

        } catch (Exception e) {
            // If building the styled text throws, the plain joined string is shown instead.
            setText(workingText + text);
        } finally {
            this.updatingText = false;
        }
        this.needsRecompute = false;
        // Listeners fire only when the state flips, not on every recompute.
        if (truncated != this.ellipsized) {
            this.ellipsized = truncated;
            for (EllipsizeListener listener : this.listeners) {
                listener.onEllipsizeChanged(truncated);
            }
        }
    }

    private Layout buildLayout(CharSequence charSequence) {
        // The width is clamped at 0 so that a view that has not been laid out does not give
        // StaticLayout a negative width.
        int width = Math.max(0, getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight());
        StaticLayout staticLayout = new StaticLayout(charSequence, getPaint(), width
                , Layout.Alignment.ALIGN_CENTER, this.lineSpacingMultiplier, this.lineSpacingExtra, false);
        return staticLayout;
    }
}
