package com.galnonia.identity.android;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * The option list served at a user field's domain URL. The list is mutable; callers insert a
 * placeholder option at its head.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class DomainItemList implements Serializable {

    @JsonProperty("items")
    private List<DomainItem> items = new ArrayList<>();
}
