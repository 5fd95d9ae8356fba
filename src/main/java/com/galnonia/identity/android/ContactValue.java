/*
 * A Jackson-mapped value with three nullable fields. Lombok @Data supplies the accessors, equals
 * and hashCode, and unknown JSON properties are skipped.
 */
package com.galnonia.identity.android;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.Data;

/**
 * One email address or telephone number of a Person.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class ContactValue implements Serializable {

    @JsonProperty("value")
    private String value = null;

    @JsonProperty("type")
    private String type = null;

    /**
     * Boxed, so an absent flag stays null rather than false.
     */
    @JsonProperty("primary")
    private Boolean primary = null;
}
