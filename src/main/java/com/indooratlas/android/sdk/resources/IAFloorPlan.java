package com.indooratlas.android.sdk.resources;

/**
 * A floor plan: its id, name and the URL of its image.
 */
public class IAFloorPlan {
    private final String id;
    private final String name;
    private final String url;

    public IAFloorPlan(String id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
