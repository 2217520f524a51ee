package com.baidu.baidumaps.common.hotword;

import android.text.TextUtils;

/**
 * One quick-search word of the nearby and "more" pages: the word searched, the text shown for
 * it, its colour, and whether it is an ad, a hot word or still marked new. Two hot words are the
 * same when their words are.
 */
public class HotWord {
    public static final int DEFAULT_TEXT_COLOR = 0xFF333333;

    private String word;
    private String showText;
    private String searchKey;
    private int textColor = DEFAULT_TEXT_COLOR;
    private boolean adv;
    private boolean hot;
    private boolean isNew;
    private String vSign;

    public HotWord() {
    }

    public HotWord(String word) {
        this.word = word;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    /** Same as the word. */
    public String getName() {
        return word;
    }

    /** Text shown on the button; empty means the word itself is shown. */
    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public String getTitle() {
        return showText;
    }

    /** The query sent when the word is tapped; the word unless a separate key was given. */
    public String getSearchKey() {
        return TextUtils.isEmpty(searchKey) ? word : searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public boolean getAdv() {
        return adv;
    }

    public void setAdv(boolean adv) {
        this.adv = adv;
    }

    /** Same as {@link #getAdv()}. */
    public boolean isAdvertisement() {
        return adv;
    }

    /**
     * Version sign of an operation word; a banner closed by the user stays closed until the sign
     * changes.
     */
    public String getVSign() {
        return vSign;
    }

    public void setVSign(String vSign) {
        this.vSign = vSign;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public boolean isNew() {
        return isNew;
    }

    /** The red "new" point on the word; cleared once the user tapped it. */
    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setShowRedPoint(boolean show) {
        this.isNew = show;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HotWord)) {
            return false;
        }
        return TextUtils.equals(word, ((HotWord) o).word);
    }

    @Override
    public int hashCode() {
        return word == null ? 0 : word.hashCode();
    }

    @Override
    public String toString() {
        return word;
    }
}
