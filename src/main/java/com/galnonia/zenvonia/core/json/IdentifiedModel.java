package com.galnonia.zenvonia.core.json;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.net.URI;

/**
 * JSON representation of a {@link Model model's} basic data
 */
@JsonDeserialize(as = JSONModel.class)
public interface IdentifiedModel {

    /**
     * {@link Model#getType() the model type name}
     */
    public String getType();

    /**
     * {@link Model#getUri() the design uri of the model}
     */
    public URI getUri();

    /**
     * {@link Model#getVersion()}
     */
    public String getVersion();
}
