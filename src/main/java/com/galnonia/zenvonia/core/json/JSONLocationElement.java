/*
 * Element of type "location" that stores which Representation its location value uses. The value
 * is set and returned unchanged. The class is Serializable both through JSONElement and by its own
 * declaration.
 */
package com.galnonia.zenvonia.core.json;

import com.galnonia.zenvonia.core.form.types.LocationType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JSONLocationElement extends JSONElement implements LocationType, Serializable {

    private static final long serialVersionUID = 1L;

    private Representation locationRepresentation;

    @Override
    public Representation getLocationRepresentation() {
        return locationRepresentation;
    }

    public void setLocationRepresentation(Representation representation) {
        locationRepresentation = representation;
    }

}
