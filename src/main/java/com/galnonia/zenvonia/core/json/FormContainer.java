package com.galnonia.zenvonia.core.json;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * Class representation that allows for nesting of a {@link JSONForm} in a container decoration object
 */
@JsonDeserialize(as = JSONFormContainer.class)
@JsonSerialize(as = JSONFormContainer.class)
public interface FormContainer extends Container {
    /**
     * The nested form
     */
    public JSONForm getForm();
}
