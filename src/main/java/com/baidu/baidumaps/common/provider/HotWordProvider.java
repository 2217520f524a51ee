package com.baidu.baidumaps.common.provider;

import com.baidu.baidumaps.common.hotword.HotWord;
import com.baidu.baidumaps.common.hotword.HotWordResult;

/**
 * The quick-search words shown when no words were received for the city.
 */
public class HotWordProvider {
    private static final String[] PRIMARY = {"美食", "酒店", "景点", "加油站"};
    private static final String[] NORMAL = {"银行", "超市", "公交站", "停车场", "医院", "电影院", "KTV", "厕所"};
    private static final HotWordProvider INSTANCE = new HotWordProvider();

    public static HotWordProvider getInstance() {
        return INSTANCE;
    }

    private HotWordProvider() {
    }

    public HotWordResult getDefaultResult() {
        HotWordResult result = new HotWordResult();
        for (String word : PRIMARY) {
            HotWord hotWord = new HotWord(word);
            hotWord.setHot(true);
            result.getPrimaryWords().add(hotWord);
        }
        for (String word : NORMAL) {
            result.getNormalWords().add(new HotWord(word));
        }
        return result;
    }

    /** Words to fill a row when the city's own normal words are too few. */
    public HotWordResult getFallbackResult() {
        return getDefaultResult();
    }
}
