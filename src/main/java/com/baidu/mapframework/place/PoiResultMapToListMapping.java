/*
 * Resolves a numeric component id to a value inside a list-show Template, so callers can address
 * template slots by number. Each id is STAND_NUM plus an offset: 101 to 109 select slots of the
 * normal section and 121 to 130 select slots of the image section. getValue is the only lookup,
 * and the lazily created singleton holds no state. Any id outside these ranges, a null template,
 * or a missing section or slot yields null.
 */
package com.baidu.mapframework.place;

import com.baidu.entity.pb.Template;

public class PoiResultMapToListMapping {
    /**
     * Keeps these ids above 100; the ids in PoiResultMapping run from 1 to 9, so the two sets do
     * not overlap.
     */
    public static final int STAND_NUM = 100;
    private static PoiResultMapToListMapping instance;

    /**
     * Normal-section ids form a dense block from 101 to 109.
     */
    private static final int NORMAL_1_C1_ID = STAND_NUM + 1;
    private static final int NORMAL_1_C2_ID = STAND_NUM + 2;
    private static final int NORMAL_1_C3_ID = STAND_NUM + 3;
    private static final int NORMAL_2_C1_ID = STAND_NUM + 4;
    private static final int NORMAL_2_C2_ID = STAND_NUM + 5;
    private static final int NORMAL_2_C3_ID = STAND_NUM + 6;
    private static final int NORMAL_3_ID = STAND_NUM + 7;
    private static final int NORMAL_4_ID = STAND_NUM + 8;
    private static final int NORMAL_5_ID = STAND_NUM + 9;

    /**
     * Image-section ids run from 121 to 130; 110 to 120 are left unassigned and fall through the
     * switch to null.
     */
    private static final int IMAGE_1_C1_ID = STAND_NUM + 21;
    private static final int IMAGE_1_C2_ID = STAND_NUM + 22;
    private static final int IMAGE_1_C3_ID = STAND_NUM + 23;
    private static final int IMAGE_2_C1_ID = STAND_NUM + 24;
    private static final int IMAGE_2_C2_ID = STAND_NUM + 25;
    private static final int IMAGE_2_C3_ID = STAND_NUM + 26;
    private static final int IMAGE_3_C1_ID = STAND_NUM + 27;
    private static final int IMAGE_3_C2_ID = STAND_NUM + 28;
    private static final int IMAGE_4_ID = STAND_NUM + 29;
    private static final int IMAGE_5_ID = STAND_NUM + 30;

    /**
     * Returns instance of the singleton.
     */
    public static PoiResultMapToListMapping getInstance() {
        // The instance is created on the first call; later calls return the same object.
        if (instance == null) {
            instance = new PoiResultMapToListMapping();
        }
         return instance;
    }

    /**
     * The return type varies by id. Most cases unwrap a slot with getValue, but some return a
     * whole list, a whole slot object or a link, so the caller must know which type each id
     * produces.
     */
    public Object getValue(int componentId, Template data) {
        Object value = null;
        if (null != data) {
            switch (componentId) {

                // Example: id 101 gives the value of the getNormall1C1 slot, or null when the
                // normal section or that slot is null.
                case NORMAL_1_C1_ID:
                    if (null != data.getNormal() && data.getNormal().getNormall1C1() != null) {
                        value = data.getNormal().getNormall1C1().getValue();
                    }
                    break;
                // Returns the whole getNormall1C2List list rather than unwrapped values, and
                // null-checks only the section.
                case NORMAL_1_C2_ID:
                    if (null != data.getNormal()) {
                        value = data.getNormal().getNormall1C2List();
                    }
                    break;
                case NORMAL_1_C3_ID:
                    if (null != data.getNormal() && data.getNormal().getNormall1C3() != null) {
                        value = data.getNormal().getNormall1C3().getValue();
                    }
                    break;
                // Example: id 104 returns the getNormall2C1 object itself rather than its value.
                case NORMAL_2_C1_ID:
                    if (null != data.getNormal()) {
                        value = data.getNormal().getNormall2C1();
                    }
                    break;
                case NORMAL_2_C2_ID:
                    if (null != data.getNormal() && data.getNormal().getNormall2C2() != null) {
                        value = data.getNormal().getNormall2C2().getValue();
                    }
                    break;
                case NORMAL_2_C3_ID:
                    if (null != data.getNormal() && data.getNormal().getNormall2C3() != null) {
                        value = data.getNormal().getNormall2C3().getValue();
                    }
                    break;
                case NORMAL_3_ID:
                    if (null != data.getNormal() && data.getNormal().getNormall3() != null) {
                        value = data.getNormal().getNormall3().getValue();
                    }
                    break;
                case NORMAL_4_ID:
                    if (null != data.getNormal() && data.getNormal().getNormall4() != null) {
                        value = data.getNormal().getNormall4().getValue();
                    }
                    break;
                // Returns the getNormall5 object itself; only the section is null-checked.
                case NORMAL_5_ID:
                    if (null != data.getNormal()) {
                        value = data.getNormal().getNormall5();
                    }
                    break;
                // Reads getLink instead of getValue, so id 121 yields the slot's link.
                case IMAGE_1_C1_ID:
                    if (null != data.getImage() && data.getImage().getImagel1C1() != null) {
                        value = data.getImage().getImagel1C1().getLink();
                    }
                    break;
                case IMAGE_1_C2_ID:
                    if (null != data.getImage() && data.getImage().getImagel1C2() != null) {
                        value = data.getImage().getImagel1C2().getValue();
                    }
                    break;
                // Returns the whole getImagel1C3List list.
                case IMAGE_1_C3_ID:
                    if (null != data.getImage()) {
                        value = data.getImage().getImagel1C3List();
                    }
                    break;
                // Returns the getImagel2C1 object itself.
                case IMAGE_2_C1_ID:
                    if (null != data.getImage()) {
                        value = data.getImage().getImagel2C1();
                    }
                    break;
                case IMAGE_2_C2_ID:
                    if (null != data.getImage() && data.getImage().getImagel2C2() != null) {
                        value = data.getImage().getImagel2C2().getValue();
                    }
                    break;
                case IMAGE_2_C3_ID:
                    if (null != data.getImage() && data.getImage().getImagel2C3() != null) {
                        value = data.getImage().getImagel2C3().getValue();
                    }
                    break;
                case IMAGE_3_C1_ID:
                    if (null != data.getImage() && data.getImage().getImagel3C1() != null) {
                        value = data.getImage().getImagel3C1().getValue();
                    }
                    break;
                case IMAGE_3_C2_ID:
                    if (null != data.getImage() && data.getImage().getImagel3C2() != null) {
                        value = data.getImage().getImagel3C2().getValue();
                    }
                    break;
                case IMAGE_4_ID:
                    if (null != data.getImage() && data.getImage().getImagel4() != null) {
                        value = data.getImage().getImagel4().getValue();
                    }
                    break;
                // Returns the getImagel5 object itself.
                case IMAGE_5_ID:
                    if (null != data.getImage()) {
                        value = data.getImage().getImagel5();
                    }
                    break;
            }
        }
        // Null here can mean an unknown id, a null template, a missing section or a missing slot;
        // callers cannot tell these apart.
        return value;
    }
}
