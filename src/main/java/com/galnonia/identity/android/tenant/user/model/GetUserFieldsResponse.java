/*
 * Holds the user fields that come back as one JSON object with three arrays, custom, input and
 * standard, each a list of GetUserFieldsResponseItem. Jackson fills the fields through their
 * @JsonProperty names and ignores unknown keys. Each list stays null until a setter or fluent
 * method installs one, or an add*Item call creates one. equals, hashCode and toString all read the
 * same three fields, so they agree on which objects are equal and how they print.
 */
package com.galnonia.identity.android.tenant.user.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * With ignoreUnknown set, JSON keys other than custom, input and standard are skipped when
 * reading, instead of failing the whole response.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetUserFieldsResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Starts as null, not an empty list, so code reading getCustom must handle null when the JSON
     * had no custom key.
     */
    @JsonProperty("custom")
    private List<GetUserFieldsResponseItem> custom = null;

    @JsonProperty("input")
    private List<GetUserFieldsResponseItem> input = null;

    @JsonProperty("standard")
    private List<GetUserFieldsResponseItem> standard = null;

    /**
     * Creates an ArrayList on the first call and then appends to it, returning this so calls can
     * chain. If custom() or setCustom installed a caller's list, the item goes into that same
     * list, and List.add on an unmodifiable list throws UnsupportedOperationException.
     */
    public GetUserFieldsResponse addCustomItem(GetUserFieldsResponseItem customItem) {
        if (this.custom == null) {
            this.custom = new ArrayList<>();
        }
        this.custom.add(customItem);
        return this;
    }

    public GetUserFieldsResponse addInputItem(GetUserFieldsResponseItem inputItem) {
        if (this.input == null) {
            this.input = new ArrayList<>();
        }
        this.input.add(inputItem);
        return this;
    }

    public GetUserFieldsResponse addStandardItem(GetUserFieldsResponseItem standardItem) {
        if (this.standard == null) {
            this.standard = new ArrayList<>();
        }
        this.standard.add(standardItem);
        return this;
    }

    /**
     * Replaces the whole list with the given reference (null included) and returns this for
     * chaining; later add*Item calls append to this same list.
     */
    public GetUserFieldsResponse custom(List<GetUserFieldsResponseItem> custom) {

        this.custom = custom;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals a plain GetUserFieldsResponse.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GetUserFieldsResponse getUserFieldsResponse = (GetUserFieldsResponse) o;
        // Lists compare element by element, but null and empty differ: one response with custom =
        // null and another with custom = an empty list are unequal, since Objects.equals(null, [])
        // is false.
        return Objects.equals(this.custom, getUserFieldsResponse.custom) &&
                Objects.equals(this.input, getUserFieldsResponse.input) &&
                Objects.equals(this.standard, getUserFieldsResponse.standard);
    }

    /**
     * Get custom
     * @return custom
     */
    @ApiModelProperty(value = "")
    public List<GetUserFieldsResponseItem> getCustom() {
        // Returns the stored list itself, not a copy, so changes made through it show up in this
        // object's equals, hashCode and toString.
        return custom;
    }

    /**
     * Get input
     * @return input
     */
    @ApiModelProperty(value = "")
    public List<GetUserFieldsResponseItem> getInput() {
        return input;
    }

    /**
     * Get standard
     * @return standard
     */
    @ApiModelProperty(value = "")
    public List<GetUserFieldsResponseItem> getStandard() {
        return standard;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so two equal responses always get the same
        // hash code.
        return Objects.hash(custom, input, standard);
    }

    public GetUserFieldsResponse input(List<GetUserFieldsResponseItem> input) {
        this.input = input;
        return this;
    }

    public void setCustom(List<GetUserFieldsResponseItem> custom) {
        this.custom = custom;
    }

    public void setInput(List<GetUserFieldsResponseItem> input) {
        this.input = input;
    }

    public void setStandard(List<GetUserFieldsResponseItem> standard) {
        this.standard = standard;
    }

    public GetUserFieldsResponse standard(List<GetUserFieldsResponseItem> standard) {
        this.standard = standard;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class GetUserFieldsResponse {\n");
        sb.append("    custom: ").append(this.toIndentedString(this.custom)).append("\n");
        sb.append("    input: ").append(this.toIndentedString(this.input)).append("\n");
        sb.append("    standard: ").append(this.toIndentedString(this.standard)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces (except the first line).
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        // Pushes every line after the first 4 spaces right, so a nested block lines up under its
        // field name. For example, "class X {\n    a: 1\n}" becomes "class X {\n        a: 1\n
        // }".
        return o.toString().replace("\n", "\n    ");
    }
}
