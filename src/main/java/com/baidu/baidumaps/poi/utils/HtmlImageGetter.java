package com.baidu.baidumaps.poi.utils;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

import org.xml.sax.XMLReader;

/**
 * Tag handler for the rich text of search results and notices: handles the tags that
 * {@link Html#fromHtml} does not know. {@code <em>} marks a matched keyword (blue, and bold when
 * asked for); {@code <del>}, {@code <s>} and {@code <strike>} strike a text through, e.g. an old
 * price.
 */
public class HtmlImageGetter implements Html.TagHandler {
    private static final int HIGHLIGHT_COLOR = 0xFF3385FF;

    private final boolean boldHighlight;

    public HtmlImageGetter() {
        this(false);
    }

    public HtmlImageGetter(boolean boldHighlight) {
        this.boldHighlight = boldHighlight;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        String name = tag.toLowerCase();
        if ("em".equals(name)) {
            if (opening) {
                start(output, new EmMark());
            } else {
                EmMark mark = last(output, EmMark.class);
                if (mark != null) {
                    end(output, mark, new ForegroundColorSpan(HIGHLIGHT_COLOR));
                    if (boldHighlight) {
                        setSpan(output, mark, new StyleSpan(Typeface.BOLD));
                    }
                    output.removeSpan(mark);
                }
            }
        } else if ("del".equals(name) || "s".equals(name) || "strike".equals(name)) {
            if (opening) {
                start(output, new StrikeMark());
            } else {
                StrikeMark mark = last(output, StrikeMark.class);
                if (mark != null) {
                    end(output, mark, new StrikethroughSpan());
                    output.removeSpan(mark);
                }
            }
        }
    }

    private static void start(Editable output, Object mark) {
        int len = output.length();
        output.setSpan(mark, len, len, Spannable.SPAN_MARK_MARK);
    }

    private static void end(Editable output, Object mark, Object span) {
        setSpan(output, mark, span);
    }

    private static void setSpan(Editable output, Object mark, Object span) {
        int start = output.getSpanStart(mark);
        int end = output.length();
        if (start >= 0 && start < end) {
            output.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static <T> T last(Editable output, Class<T> kind) {
        T[] marks = output.getSpans(0, output.length(), kind);
        return marks.length == 0 ? null : marks[marks.length - 1];
    }

    private static class EmMark {
    }

    private static class StrikeMark {
    }
}
