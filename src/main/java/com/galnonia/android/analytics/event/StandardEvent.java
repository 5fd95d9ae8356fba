/*
 * Event with a fixed name and attributes added through chained withAttribute calls; readers get an
 * unmodifiable view of the backing map.
 */
package com.galnonia.android.analytics.event;

import com.galnonia.android.analytics.Event;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class StandardEvent implements Event {

    private String name;
    private Map<String, Object> attributes;


    public StandardEvent(String name) {
        this.name = name;
        this.attributes = new HashMap<>();
    }


    @Override
    public Map<String, Object> getAttributes() {
        // The view follows the live map, so attributes added after this call still appear in it.
        return Collections.unmodifiableMap(this.attributes);
    }


    @Override
    public String getName() {
        return name;
    }


    /**
     * Putting an existing key replaces its value. Returning this lets calls chain, as in new
     * StandardEvent("x").withAttribute("a", 1).
     */
    public StandardEvent withAttribute(String key, String value) {
        this.attributes.put(key, value);
        return this;
    }


    public StandardEvent withAttribute(String key, Number value) {
        this.attributes.put(key, value);
        return this;
    }


}
