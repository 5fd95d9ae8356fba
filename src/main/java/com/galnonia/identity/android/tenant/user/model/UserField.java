/*
 * Jackson reads and writes this by the @JsonProperty names and skips unknown properties. Lombok
 * @Data provides accessors, equals, hashCode and toString, and the equality compares every field,
 * including the nested FieldValidations.
 */
package com.galnonia.identity.android.tenant.user.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.Data;

/**
 * A user field as the tenant field endpoints return it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class UserField implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("id")
    private String id = null;

    @JsonProperty("key")
    private String key = null;

    @JsonProperty("label")
    private String label = null;

    @JsonProperty("tenantId")
    private String tenantId = null;

    /**
     * A plain String, so any type value in the JSON is kept as it is rather than rejected.
     */
    @JsonProperty("userFieldType")
    private String userFieldType = null;

    @JsonProperty("helpDescription")
    private String helpDescription = null;

    @JsonProperty("placeholderText")
    private String placeholderText = null;

    /**
     * Boxed, so an absent value stays null; Lombok names the accessors getIsRequired and
     * setIsRequired.
     */
    @JsonProperty("isRequired")
    private Boolean isRequired = null;

    @JsonProperty("isCourseUserField")
    private Boolean isCourseUserField = null;

    @JsonProperty("domain")
    private String domain = null;

    @JsonProperty("fieldValidations")
    private FieldValidations fieldValidations = null;
}
