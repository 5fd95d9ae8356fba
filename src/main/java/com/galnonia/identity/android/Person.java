/*
 * Plain data record for a person's profile, read from and written to JSON by Jackson. Lombok @Data
 * generates the getters, setters, equals, hashCode and toString. The email and phone lists start
 * empty, while customData and inputData start null until JSON or a setter fills them. The single
 * emailAddress is accepted on input but never emitted.
 */
package com.galnonia.identity.android;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Because unknown properties are ignored, payloads carrying extra fields still map onto this class
 * instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class Person implements Serializable {

    /**
     * Email address (only read from JSON, never written to it)
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private String emailAddress = null;

    /**
     * Email addresses
     */
    @JsonProperty("emailAddresses")
    private List<ContactValue> emailAddresses = new ArrayList<>();

    @JsonProperty("familyName")
    private String familyName = null;

    @JsonProperty("gender")
    private String gender = null;

    @JsonProperty("givenName")
    private String givenName = null;

    @JsonProperty("honorificPrefix")
    private String honorificPrefix = null;

    @JsonProperty("id")
    private String id = null;

    @JsonProperty("image")
    private String image = null;

    @JsonProperty("jobTitle")
    private String jobTitle = null;

    /**
     * The full name is kept separately from givenName and familyName, and nothing here derives one
     * from the others.
     */
    @JsonProperty("name")
    private String name = null;

    /**
     * Phone numbers
     */
    @JsonProperty("telephoneNumbers")
    private List<ContactValue> telephoneNumbers = new ArrayList<>();

    /**
     * Nationality of the person (left out of JSON when null)
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("nationality")
    private String nationality = null;

    /**
     * Custom key-value data
     */
    @JsonProperty("customData")
    private Map<String, Object> customData = null;

    /**
     * Key-value input data
     */
    @JsonProperty("inputData")
    private Map<String, Object> inputData = null;
}
