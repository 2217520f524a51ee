package com.baidu.platform.comapi.map;

/** The indoor map the engine has in focus: a building and the floor shown. */
public class IndoorMapInfo {
    private String buildingId;
    private String floorId;
    private String[] floors = new String[0];
    /** Kind of indoor map (0 a building; other values special venues). */
    private int indoorType;

    public IndoorMapInfo(String buildingId, String floorId) {
        this.buildingId = buildingId;
        this.floorId = floorId;
    }

    public IndoorMapInfo(String buildingId, String floorId, String[] floors) {
        this(buildingId, floorId);
        if (floors != null) {
            this.floors = floors;
        }
    }

    public String getBuildingId() {
        return buildingId;
    }

    public String getFloorId() {
        return floorId;
    }

    public int getIndoorType() {
        return indoorType;
    }

    public String[] getFloors() {
        return floors;
    }
}
