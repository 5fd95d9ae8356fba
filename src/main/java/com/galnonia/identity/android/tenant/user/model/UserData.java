/*
 * Jackson reads this from JSON by the @JsonProperty names and skips unknown properties, and Lombok
 * @Data gives accessors and equality. It holds the same two maps as the user data requests, plus
 * an id.
 */
package com.galnonia.identity.android.tenant.user.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

/**
 * A user's stored field values, keyed by field key.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class UserData implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("id")
    private String id = null;

    @JsonProperty("tenantId")
    private String tenantId = null;

    /**
     * Each value is whatever Jackson built from the JSON: a map, list, string, number or boolean.
     */
    @JsonProperty("customData")
    private Map<String, Object> customData = null;

    @JsonProperty("inputData")
    private Map<String, Object> inputData = null;
}
