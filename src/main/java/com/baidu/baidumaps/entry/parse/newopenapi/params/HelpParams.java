/*
 * Reads the help-center options showhelp, source and faqChannel. Any key that is absent keeps its
 * default: false, DEFAULT_SOURCE and an empty string.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

/**
 * URL解析类 ：地图帮助中心
 */
public class HelpParams extends BaseUrlParams {
    public static final  int FAQ_SOURCE_CODE = 11; //常见问题的source code是11
    public static final  int DEFAULT_SOURCE = 1; //默认的source code是1

    private boolean showHelp = false;
    private int source = DEFAULT_SOURCE;
    private String faqChannel = "";

    public HelpParams(String url) {
        super(url);
        // All three reads share one try block, so a parse failure skips the keys after it. For
        // example, "showhelp=x" throws, which leaves source at 1 and faqChannel empty.
        try {
            if (params.get("showhelp") != null) {
                // True only when the value equals 0 as a number: "showhelp=0" gives true and
                // "showhelp=1" gives false.
                showHelp = Integer.valueOf(params.get("showhelp")) == 0;
            }
            if (params.get("source") != null) {
                source = Integer.valueOf(params.get("source"));
            }
            if (params.get("faqChannel") != null) {
                faqChannel= params.get("faqChannel");
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isShowHelp() {
        return showHelp;
    }

    public int getSource() {
        return source;
    }

    public String getFaqChannel() {
        return faqChannel;
    }

}
