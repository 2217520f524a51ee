// Stand-in for the car-navigation SDK's road-event report layouts (which event kinds may be
// reported and how); a plain holder.
package com.baidu.navisdk.module.ugc.data.datarepository;

public class UgcDataProvider {
    /** The kinds of road event a user reports on the map, by position. */
    public static final String[] MAP_KINDS = {"拥堵", "事故", "施工", "封路"};

    /** The report form of one event kind. */
    public static class UgcLayout {
        private final int mType;
        private final int mSubType;

        public UgcLayout(int type, int subType) {
            mType = type;
            mSubType = subType;
        }

        public int getType() {
            return mType;
        }

        public int getSubType() {
            return mSubType;
        }
    }

    public static UgcLayout obtainUgcMapLayout() {
        return new UgcLayout(0, 0);
    }

    public static UgcLayout obtainUgcMapSubLayout(int position) {
        return new UgcLayout(0, position);
    }

    public static UgcLayout obtainDynamicUgcNaviSubLayoutByType(int type) {
        return new UgcLayout(type, type);
    }
}
