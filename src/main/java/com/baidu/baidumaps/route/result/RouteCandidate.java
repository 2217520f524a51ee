/*
 * Holds one candidate route with its endpoints, a weight and a priority used for sorting, highest
 * priority first.
 */
package com.baidu.baidumaps.route.result;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class RouteCandidate implements Comparable {

    public String name;
    public String summary;
    public String tag;
    public int priority;
    public boolean enabled;

    public GeoPoint origin;
    public GeoPoint destination;
    public GeoPoint via;
    public int weight;
    public boolean isDefault;

    public RouteCandidate() {
        name = null;
        summary = null;
        tag = null;
        priority = 0;
        enabled = false;

        origin = null;
        destination = null;
        via = null;
        weight = 0;
        isDefault = false;
    }

    @Override
    public String toString() {
        // Fields are joined with no separator: name "A", summary "B", tag "C", priority 3 and
        // enabled true give "ABC3true", and null strings print as "null".
        String str = String.format("%s%s%s%d%b", name, summary, tag,
                priority, enabled);
        return str;
    }

    @Override
    public int compareTo(Object object) {
        int result = 0;
        if (object != null) {
            RouteCandidate obj = (RouteCandidate) object;
            if (this.priority < obj.priority) {
                result = 1;
            } else if (this.priority > obj.priority) {
                result = -1;
            }
        }
        return result;
    }
}
