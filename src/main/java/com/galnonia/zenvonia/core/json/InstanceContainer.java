package com.galnonia.zenvonia.core.json;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * Class representation that allows for nesting of a {@link JSONInstance} in a container decoration object
 */
@JsonDeserialize(as = JSONInstanceContainer.class)
public interface InstanceContainer extends Container {
    /**
     * The nested instance
     */
    public JSONInstance getInstance();
}
