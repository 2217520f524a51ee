/*
 * Holds the display mode chosen for a web view; mode stays null when the no-argument constructor
 * is used.
 */
package com.baidu.e.a.a.a.a.mode;

/**
 * 用于用户指定 webView 的显示模式
 */

public class ScreenConfig {

    public enum DisplayMode {
        /**
         * NONE has no label, so getLabel returns null for it.
         */
        NONE,
        FULL("full"),
        CARD("card"),
        HALF("half");

        private String label;
        private DisplayMode() {
        }

        private DisplayMode(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * 显示模式
     */
    public DisplayMode mode;


    public ScreenConfig() {
    }

    public ScreenConfig(DisplayMode mode) {
        this.mode = mode;
    }
}
