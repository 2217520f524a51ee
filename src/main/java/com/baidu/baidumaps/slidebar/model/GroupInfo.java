/*
 * Plain mutable holder for a group's name and id, both strings, with no validation in the setters.
 */
package com.baidu.baidumaps.slidebar.model;

public class GroupInfo {
    /**
     * 分组名称 groupName
     */
    private String groupName;

    /**
     * 分组Id groupId
     */
    private String groupId;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
