/*
 * Jackson fills items from the JSON "items" array and ignores other properties.
 */
package com.galnonia.identity.android.tenant.user.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * The available standard user fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class UserFieldContainer implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null when "items" is absent; an empty array gives an empty list.
     */
    @JsonProperty("items")
    private List<UserField> items = null;
}
