/*
 * Holds one place-filter configuration as parallel name and value lists for distance, sort,
 * keyword and global sort, plus tab names, a price tag and a subway-search flag. The constructor
 * stores the lists as given, and where a value list is missing or empty it reuses the matching
 * name list, so the names double as values. The index getters turn a selected position into the
 * value to send and return null for an out-of-range index instead of throwing. Keyword entries are
 * HierPlace trees, so keyword lookups take an optional sub-index into the chosen entry's children.
 */
package com.baidu.mapframework.place;

import java.util.List;

/**
 * 对底图数据的抽象：Tabs标签，下标即tab index，对应的标签名称,
 * 1. 分两组数据(以显示为准)，期望值为kv，兼容中存在没有kv用名称代替
 * 2. 需要级联筛选的一组数据
 * 3. 其他按照一组数值筛选
 *
 */
public class PlaceCfgInfo implements PlaceCfgInterface {
    /**
     * Keyword display entries; hasCascadingTypeIndex scans this list for any entry that has
     * children.
     */
    private List<HierPlace> keywordNameList;
    /**
     * Source for every keyword lookup; it points at keywordNameList when the object is built
     * without a keyword value list.
     */
    private List<HierPlace> keywordValueList;
    private List<String> distanceNameList;
    private List<String> distanceValueList;
    private List<String> sortRuleList;
    private List<String> sortNameList;
    private List<String> sortValueList;
    private List<String> globalSortNameList;
    private List<String> globalSortValueList;
    private List<String> globalSortRuleList;
    private List<String> tabsName;
    private String priceTag;
    private boolean subwaySearch = false;

    /**
     * The lists are kept by reference, so later changes the caller makes to them show through
     * here. Position i of a value list is read as the value for name i.
     */
    public PlaceCfgInfo(List<String> aDistanceNameList,
                        List<String> aDistanceValueList,
                        List<String> aSortNameList,
                        List<String> aSortValueList,
                        List<HierPlace> aKeywordNameList,
                        List<HierPlace> aKeywordValueList,
                        List<String> aSortRuleList,
                        List<String> aSortNameListForGlobal,
                        List<String> aSortValueListForGlobal, List<String> aSortRuleListForGloabal, String aPriceTag) {
        distanceNameList = aDistanceNameList;
        sortNameList = aSortNameList;
        keywordNameList = aKeywordNameList;

        distanceValueList = aDistanceValueList;
        sortValueList = aSortValueList;
        keywordValueList = aKeywordValueList;

        sortRuleList = aSortRuleList;

        globalSortNameList = aSortNameListForGlobal;
        globalSortValueList = aSortValueListForGlobal;
        globalSortRuleList = aSortRuleListForGloabal;
        priceTag = aPriceTag;

        // Fallback example: with distance names 1km and 3km and a null value list,
        // getDistanceValueAt(1) returns 3km. The rule lists and global lists get no such fallback.
        if (null == distanceValueList || 0 == distanceValueList.size()) {
            distanceValueList = distanceNameList;
        }

        if (null == sortValueList || 0 == sortValueList.size()) {
            sortValueList = sortNameList;
        }
        if (null == keywordValueList || 0 == keywordValueList.size()) {
            keywordValueList = keywordNameList;
        }
    }

    @Override
    public void setTabsName(List<String> names) {
        tabsName = names;
    }

    @Override
    public List<String> getTabsName() {
        return tabsName;
    }

    @Override
    public void setSubwaySearch(boolean isSupport) {
        subwaySearch = isSupport;
    }

    @Override
    public boolean getSubwaySearch() {
        return subwaySearch;
    }

    @Override
    public List<String> getDistanceNameList() {
        return distanceNameList;
    }

    @Override
    public List<String> getSortNameList() {
        return sortNameList;
    }

    @Override
    public List<HierPlace> getKeywordNameList() {
        return keywordNameList;
    }

    /**
     * Returns null for a null or empty list and for any index below 0 or at or past the size; the
     * other single-index getters follow the same pattern.
     */
    @Override
    public String getDistanceValueAt(int index) {
        String value = null;
        int nSize = null == distanceValueList ? 0 : distanceValueList.size();
        if (0 != nSize) {
            if (index < 0 || index >= nSize) {
                value = null;
            } else {
                value = distanceValueList.get(index);
            }
        }
        return value;
    }

    @Override
    public String getSortValueAt(int index) {
        String value = null;
        int nSize = null == sortValueList ? 0 : sortValueList.size();
        if (0 != nSize) {
            if (index < 0 || index >= nSize) {
                value = null;
            } else {
                value = sortValueList.get(index);
            }
        }
        return value;
    }

    /**
     * A leaf entry returns its own key value and ignores subIndex. A parent returns the key value
     * of its child at subIndex, or null when subIndex is out of range; for example index 2 with
     * three children and subIndex 1 gives the second child's value.
     */
    @Override
    public String getKeywordValueAt(int index, int subIndex) {
        String value = null;
        int nSize = null == keywordValueList ? 0 : keywordValueList.size();
        if (0 != nSize) {
            if (index < 0 || index >= nSize) {
                value = null;
            } else {
                if (!keywordValueList.get(index).hasSubPlaces())
                    value = keywordValueList.get(index).getKeyValue();
                else if (subIndex >= 0 && subIndex < keywordValueList.get(index).getSubPlacesList().size())
                    value = keywordValueList.get(index).getSubPlacesList().get(subIndex).getKeyValue();
            }
        }
        return value;
    }

    /**
     * Reads only the top-level entry's key value, even when that entry has children.
     */
    @Override
    public String getKeywordValueAt(int index) {
        String value = null;
        int nSize = null == keywordValueList ? 0 : keywordValueList.size();
        if (0 != nSize) {
            if (index < 0 || index >= nSize) {
                value = null;
            } else {
                value = keywordValueList.get(index).getKeyValue();
            }
        }
        return value;
    }

    @Override
    @Deprecated
    public String getSortRuleAt(int index) {
        String rule = null;
        if (null != sortRuleList && 0 != sortRuleList.size()) {
            if (index < 0 || index >= sortRuleList.size()) {
                rule = null;
            } else {
                rule = sortRuleList.get(index);
            }
        }
        return rule;
    }

    @Override
    public List<String> getGloablSortNameList() {
        return globalSortNameList;
    }

    @Override
    public String getGloabalSortValueAt(int index) {
        String value = null;
        int nSize = null == globalSortValueList ? 0 : globalSortValueList.size();
        if (0 != nSize) {
            if (index < 0 || index >= nSize) {
                value = null;
            } else {
                value = globalSortValueList.get(index);
            }
        }
        return value;
    }

    /**
     * Uses the same selection rules as the two-index getKeywordValueAt but returns the HierPlace
     * node itself, so callers also get its name, search key and icon.
     */
    @Override
    public HierPlace getKeywordItemAt(int index, int subIndex) {
        HierPlace keyword = null;
        int nSize = null == keywordValueList ? 0 : keywordValueList.size();
        if (0 != nSize) {
            if (index < 0 || index >= nSize) {
                keyword = null;
            } else {
                if (!keywordValueList.get(index).hasSubPlaces())
                    keyword = keywordValueList.get(index);
                else {
                    if (subIndex >= 0 && subIndex < keywordValueList.get(index).getSubPlacesList().size())
                        keyword = keywordValueList.get(index).getSubPlacesList().get(subIndex);
                    else
                        keyword = null;
                }
            }
        }
        return keyword;
    }

    @Override
    @Deprecated
    public String getGlobalSortRuleAt(int index) {
        String rule = null;
        int nSize = null == globalSortRuleList ? 0 : globalSortRuleList.size();
        if (0 != nSize) {
            if (index < 0 || index >= nSize) {
                rule = null;
            } else {
                rule = globalSortRuleList.get(index);
            }
        }
        return rule;
    }

    @Override
    public String getPriceTag() {
        return priceTag;
    }

    /**
     * True once any top-level keyword name entry has a non-empty child list, and the loop stops at
     * the first such entry. keywordNameList must be non-null here because it is iterated directly.
     */
    @Override
    public boolean hasCascadingTypeIndex() {
        for (HierPlace item : this.keywordNameList) {
            if (item.hasSubPlaces()) {
                return true;
            }
        }
        return false;
    }
}
