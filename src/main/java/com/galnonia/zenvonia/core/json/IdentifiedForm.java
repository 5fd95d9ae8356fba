package com.galnonia.zenvonia.core.json;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.net.URI;

/**
 * JSON representation of a {@link Form form's} basic data
 */
@JsonDeserialize(as = JSONForm.class)
public interface IdentifiedForm {

    /**
     * a code that indicates the form's language or locale
     */
    public String getLanguage();

    /**
     * {@link Form#getType() the form type name}
     */
    public String getType();

    /**
     * {@link Form#getUri() the design uri of the form}
     */
    public URI getUri();

    /**
     * {@link Form#getVersion()}
     */
    public String getVersion();
}
