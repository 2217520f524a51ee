/*
 * Three optional strings, each paired with a flag that records whether it was set, so hasX can
 * tell an explicit "" apart from a field never set. Setters raise the flag and return this for
 * chaining. Clearers restore "" and lower the flag. setLongitude and setLatitude store into name
 * and tag.
 */
package com.baidu.baidumaps.track.model;

public class OptionalFields {
    private String name = "";
    private boolean nameSet;
    
    private String tag = "";
    private boolean tagSet;
    
    private String summary = "";
    private boolean summarySet;
    
    public String getName() {
        return name;
    }
    
    public boolean hasName() {
        return nameSet;
    }
    
    /**
     * setName(null) still marks the field as set, and getName then returns null.
     */
    public OptionalFields setName(String value) {
        nameSet = true;
        name = value;
        return this;
    }
    
    public OptionalFields clearName() {
        nameSet = false;
        name = "";
        return this;
    }
    
    public OptionalFields setTag(String value) {
        tagSet = true;
        tag = value;
        return this;
    }
    
    public String getTag() {
        return tag;
    }
    
    public boolean hasTag() {
        return tagSet;
    }
    
    public OptionalFields clearTag() {
        tagSet = false;
        tag = "";
        return this;
    }
    
    public OptionalFields setSummary(String value) {
        summarySet = true;
        summary = value;
        return this;
    }
    
    public String getSummary() {
        return summary;
    }
    
    public boolean hasSummary() {
        return summarySet;
    }
    
    public OptionalFields clearSummary() {
        summarySet = false;
        summary = "";
        return this;
    }
    
    /**
     * Resets all three fields and flags; it is final, so subclasses cannot change it.
     */
    public final OptionalFields clearAll() {
        clearName();
        clearTag();
        clearSummary();
        return this;
    }

    /**
     * A point keeps its longitude as the name (see the track point convention).
     */
    public OptionalFields setLongitude(String value) {
        return setName(value);
    }

    /**
     * A point keeps its latitude as the tag.
     */
    public OptionalFields setLatitude(String value) {
        return setTag(value);
    }
}
