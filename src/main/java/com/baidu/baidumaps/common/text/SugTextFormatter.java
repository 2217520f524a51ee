package com.baidu.baidumaps.common.text;

import com.baidu.entity.pb.SusvrResponse;

/**
 * Cleans the text of a suggestion item before it is shown as HTML: the server marks the part that
 * matches the input with &lt;b&gt; tags, which are kept; any other markup and line breaks are
 * removed so one item stays on one line.
 */
public class SugTextFormatter {
    private static final String OTHER_TAG_REGEX = "<(?!/?b>)[^>]*>";

    private SugTextFormatter() {
    }

    /**
     * text is a field of one item of response; null stays null.
     */
    public static String format(String text, SusvrResponse response) {
        if (text == null) {
            return null;
        }
        return text.replaceAll(OTHER_TAG_REGEX, "").replaceAll("[\\r\\n]+", " ").trim();
    }
}
