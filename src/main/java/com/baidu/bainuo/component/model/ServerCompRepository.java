/*
 * Read-only component store over the "comps" entry of the configuration held by
 * EnvironmentService. listComponents uses a JSON array under that key when there is one and
 * otherwise a string value, parses either through ComponentParser, and turns an absent entry or a
 * parse failure into ConfigException. findComponent reparses the configuration on every call and
 * returns the first component with a matching id. getComponent and listAllComponents swallow
 * errors and return null, and the remaining methods return false.
 */
package com.baidu.bainuo.component.model;

import android.text.TextUtils;

import com.baidu.bainuo.component.config.EnvironmentService;
import com.baidu.bainuo.component.install.ComponentStore;
import com.baidu.bainuo.component.loader.ComponentParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonParseException;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

/**
 * <p>components configured by the server under the "comps" key.
 */
public final class ServerCompRepository implements ComponentStore {

    private EnvironmentService config;

    public ServerCompRepository(EnvironmentService environmentService) {
        this.config = environmentService;
    }

    @Override
    public final Component findComponent(String compid) throws ConfigException {
        // A null or empty id returns null without reading the configuration.
        if (!TextUtils.isEmpty(compid)) {
            List components = listComponents();
            if (components != null) {
                Iterator iterator = components.iterator();
                while (iterator.hasNext()) {
                    Component component = (Component) iterator.next();
                    // compid is the receiver of equals, so a component with a null id simply does
                    // not match.
                    if (compid.equals(component.getId())) {
                        return component;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public final Component getComponent(String compid) {
        Component component = null;
        try {
            component = findComponent(compid);
        } catch (Exception e) {
        }
        return component;
    }

    @Override
    public final List listComponents() throws ConfigException {
        // if no such config, throw exception.
        List result = null;
        // The array form is tried first; only when it is null is the string form read.
        JsonArray jsonArray = config.getJsonArray("comps");
        if (jsonArray == null) {
            String json = config.getString("comps");
            // A missing or empty string counts as no configuration and is signalled by
            // ConfigException, not by an empty list.
            if (TextUtils.isEmpty(json)) {
                throw new ConfigException("comp's config from server is not empty!");
            } else {
                try {
                    // The string form goes through the org.json parser, so its errors arrive as
                    // JSONException, while the array form's Gson errors arrive as
                    // JsonParseException below.
                    result = ComponentParser.parseComponents(json);
                } catch (JSONException e) {
                    throw new ConfigException(e);
                }
            }
        } else {
            try {
                result = ComponentParser.parseComponents(jsonArray);
            } catch (JsonParseException e) {
                throw new ConfigException(e);
            }
        }
        return result;
    }

    @Override
    public final boolean hasComponent(String compid) {
        return false;
    }

    @Override
    public final List listAllComponents() {
        List result = null;
        try {
            result = listComponents();
        } catch (Exception e2) {
        }
        return result;
    }

    @Override
    public final boolean saveComponent(Component component) {
        return false;
    }

    @Override
    public final boolean removeComponent(Component component) {
        return false;
    }
}
