/*
 * Element of type "custom" in JSONElement's subtype list. It carries a free-form map of settings
 * and a customType string, both stored and returned as given.
 */
package com.galnonia.zenvonia.core.json;

import java.util.Map;

public class JSONCustomElement extends JSONElement {

    private static final long serialVersionUID = 1L;

    private Map<String, Object> custom;

    private String customType;

    public Map<String, Object> getCustom() {
        return custom;
    }

    public String getCustomType() {
        return customType;
    }

    public void setCustom(final Map<String, Object> custom) {
        this.custom = custom;
    }

    public void setCustomType(String customType) {
        this.customType = customType;
    }
}
