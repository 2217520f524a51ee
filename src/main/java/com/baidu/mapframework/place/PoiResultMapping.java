/*
 * Resolves a small numeric component id to one field of a POI result entry, such as the address,
 * the telephone or a detail-info value. Ids 1 and 3 to 9 are mapped; id 2 and any other number
 * fall through to null. The singleton is created lazily and holds no state.
 */
package com.baidu.mapframework.place;

import com.baidu.entity.pb.PoiResult;

public class PoiResultMapping {

    private static PoiResultMapping instance;
    private static final int ADDR_ID = 1;
    private static final int POI_TYPE_TEXT_ID = 3;
    private static final int TEL_ID = 4;
    private static final int REC_REASON_ID = 5;
    private static final int IMAGE_ID = 6;
    private static final int OVERALL_RATING_ID = 7;
    private static final int PRICE_TEXT_ID = 8;
    private static final int TAG_ID = 9;

    public static PoiResultMapping getInstance() {
        if (instance == null) {
            instance = new PoiResultMapping();
        }
        return instance;
    }

    /**
     * Returns null for a null entry or an unmapped id. The detail-info ids also return null when
     * the ext block or its detail info is missing.
     */
    public Object getValue(int componentId, PoiResult.Contents data) {
        Object value = null;
        if (null != data) {
            switch (componentId) {
                case ADDR_ID:
                    value = data.getAddr();
                    break;
                case POI_TYPE_TEXT_ID:
                    value = data.getPoiTypeText();
                    break;
                case TEL_ID:
                    value = data.getTel();
                    break;
                // Reasons are joined with no separator, so ["quiet", "cheap"] becomes
                // "quietcheap"; with zero reasons the value stays null rather than an empty
                // string.
                case REC_REASON_ID:
                    if (data.getRecReasonCount() > 0) {
                        StringBuilder des = new StringBuilder();
                        for (String s : data.getRecReasonList()) {
                            des.append(s);
                        }
                        value = des.toString();
                    }
                    break;
                case IMAGE_ID:
                    if (null != data && data.getExt() != null && data.getExt().getDetailInfo() != null) {
                        value = data.getExt().getDetailInfo().getImage();
                    }
                    break;
                case OVERALL_RATING_ID:
                    if (null != data && data.getExt() != null && data.getExt().getDetailInfo() != null) {
                        value = data.getExt().getDetailInfo().getOverallRating();
                    }
                    break;
                case PRICE_TEXT_ID:
                    if (null != data && data.getExt() != null && data.getExt().getDetailInfo() != null) {
                        value = data.getExt().getDetailInfo().getPriceText();
                    }
                    break;
                case TAG_ID:
                    if (null != data && data.getExt() != null && data.getExt().getDetailInfo() != null) {
                        value = data.getExt().getDetailInfo().getTag();
                    }
                    break;
            }
        }

        return value;
    }
}
