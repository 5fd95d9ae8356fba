/*
 * Same shape as CreateUserDataRequest: a tenant id and two free-form maps. Jackson maps them by
 * their @JsonProperty names, and Lombok @Data supplies accessors and equality.
 */
package com.galnonia.identity.android.tenant.user.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

/**
 * The representation of update user data request.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class UpdateUserDataRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("tenantId")
    private String tenantId = null;

    /**
     * Object values can hold any JSON type; a missing map stays null rather than becoming empty.
     */
    @JsonProperty("customData")
    private Map<String, Object> customData = null;

    @JsonProperty("inputData")
    private Map<String, Object> inputData = null;
}
