package com.baidu.platform.comapi.search;

/** Bus line detail answer. */
public class BusDetailResult {
    public static class OneLineInfo {

        public static class Station {
        }

        public static class PairLine {
        }

        public static class UgcInfo {
        }
    }
}
