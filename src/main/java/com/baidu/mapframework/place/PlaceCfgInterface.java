package com.baidu.mapframework.place;

import java.util.List;

/**
 * 列表筛选配置：标签、距离、排序和分类关键词
 */
public interface PlaceCfgInterface {

    void setTabsName(List<String> names);

    List<String> getTabsName();

    void setSubwaySearch(boolean isSupport);

    boolean getSubwaySearch();

    List<String> getDistanceNameList();

    List<String> getSortNameList();

    List<HierPlace> getKeywordNameList();

    String getDistanceValueAt(int index);

    String getSortValueAt(int index);

    String getKeywordValueAt(int index, int subIndex);

    String getKeywordValueAt(int index);

    String getSortRuleAt(int index);

    List<String> getGloablSortNameList();

    String getGloabalSortValueAt(int index);

    HierPlace getKeywordItemAt(int index, int subIndex);

    String getGlobalSortRuleAt(int index);

    String getPriceTag();

    boolean hasCascadingTypeIndex();
}
