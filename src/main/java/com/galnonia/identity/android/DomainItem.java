package com.galnonia.identity.android;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One option of a user field: the label shown to the user and the value stored for it.
 * Serializable because option lists travel as intent extras.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DomainItem implements Serializable {

    @JsonProperty("label")
    private String label = null;

    @JsonProperty("value")
    private String value = null;
}
