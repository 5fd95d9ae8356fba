/*
 * Jackson writes and reads this body under the names in each @JsonProperty and skips unknown
 * properties when reading. Lombok @Data adds accessors, equals, hashCode and toString. Every field
 * starts null.
 */
package com.galnonia.identity.android.tenant.user.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.Data;

/**
 * The representation of create custom user field request.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class CreateCustomUserFieldRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("key")
    private String key = null;

    @JsonProperty("label")
    private String label = null;

    @JsonProperty("helpDescription")
    private String helpDescription = null;

    @JsonProperty("placeholderText")
    private String placeholderText = null;

    /**
     * A boxed Boolean, so an unset value stays null, distinct from false. Lombok names the
     * accessors getIsRequired and setIsRequired, while the JSON name stays "isRequired".
     */
    @JsonProperty("isRequired")
    private Boolean isRequired = null;

    @JsonProperty("isCourseUserField")
    private Boolean isCourseUserField = null;

    @JsonProperty("tenantId")
    private String tenantId = null;
}
