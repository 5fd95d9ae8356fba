/*
 * JSON-read enumeration restriction that extends JsonRestriction and exposes its allowed items as
 * a collection of plain objects, returned as stored and null until set.
 */
package com.galnonia.zenvonia.core.json;

import com.galnonia.zenvonia.core.json.restrictions.EnumerationRestriction;

import java.util.Collection;

import app.restriction.json.JsonRestriction;

public class JSONEnumerationRestriction extends JsonRestriction implements EnumerationRestriction {

    private static final long serialVersionUID = 1L;

    private Collection<Object> items;

    @Override
    public Collection<Object> getItems() {
        return items;
    }

    public void setItems(Collection<Object> items) {
        this.items = items;
    }

}
