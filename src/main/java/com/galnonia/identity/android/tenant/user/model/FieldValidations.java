package com.galnonia.identity.android.tenant.user.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.Data;

/**
 * Rules an input user field's value must meet: a regular expression, length limits, and the
 * message shown when the value breaks them. equals and hashCode take every field, since
 * GetUserFieldsResponse.equals detects changed fields with them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class FieldValidations implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("message")
    private String message = null;

    @JsonProperty("pattern")
    private String pattern = null;

    @JsonProperty("minLength")
    private Integer minLength = null;

    @JsonProperty("maxLength")
    private Integer maxLength = null;
}
