/*
 * Carries the changes sent to update a custom user field: help description, placeholder text,
 * label, tenant id and the course and required flags, with no validations property. Jackson maps
 * it through the @JsonProperty names and ignores unknown keys when reading. Each property starts
 * null and can be set with a plain setter or a chaining fluent method. equals, hashCode and
 * toString all cover the same six fields.
 */
package com.galnonia.identity.android.tenant.user.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * When this class is read from JSON, keys other than the six listed fields are skipped instead of
 * causing an error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateCustomUserFieldRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null by default, so a request that never sets a property sends or holds null for it.
     */
    @JsonProperty("helpDescription")
    private String helpDescription = null;

    /**
     * Boolean wrapper, so it can be true, false or null, and the three states compare as different
     * in equals.
     */
    @JsonProperty("isCourseUserField")
    private Boolean isCourseUserField = null;

    @JsonProperty("isRequired")
    private Boolean isRequired = null;

    @JsonProperty("label")
    private String label = null;

    @JsonProperty("placeholderText")
    private String placeholderText = null;

    @JsonProperty("tenantId")
    private String tenantId = null;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class comparison: an instance of a subclass is never equal to this class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UpdateCustomUserFieldRequest updateCustomUserFieldRequest = (UpdateCustomUserFieldRequest) o;
        // Every one of the six fields must match through Objects.equals, and null matches only
        // null. For example, isRequired null against isRequired false makes two requests unequal.
        return Objects.equals(this.helpDescription, updateCustomUserFieldRequest.helpDescription) &&
                Objects.equals(this.isCourseUserField, updateCustomUserFieldRequest.isCourseUserField) &&
                Objects.equals(this.isRequired, updateCustomUserFieldRequest.isRequired) &&
                Objects.equals(this.label, updateCustomUserFieldRequest.label) &&
                Objects.equals(this.placeholderText, updateCustomUserFieldRequest.placeholderText) &&
                Objects.equals(this.tenantId, updateCustomUserFieldRequest.tenantId);
    }

    /**
     * helpDescription
     * @return helpDescription
     */
    @ApiModelProperty(value = "helpDescription")
    public String getHelpDescription() {
        return helpDescription;
    }

    /**
     * label
     * @return label
     */
    @ApiModelProperty(required = true, value = "label")
    public String getLabel() {
        // The required = true flag on label, like the one on tenantId, only marks the Swagger
        // model; this class accepts and keeps a null label.
        return label;
    }

    /**
     * placeholderText
     * @return placeholderText
     */
    @ApiModelProperty(value = "placeholderText")
    public String getPlaceholderText() {
        return placeholderText;
    }

    /**
     * tenantId
     * @return tenantId
     */
    @ApiModelProperty(required = true, value = "tenantId")
    public String getTenantId() {
        return tenantId;
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields equals compares, so equal requests share a hash code.
        return Objects.hash(helpDescription, isCourseUserField, isRequired, label, placeholderText, tenantId);
    }

    public UpdateCustomUserFieldRequest helpDescription(String helpDescription) {

        this.helpDescription = helpDescription;
        return this;
    }

    /**
     * Each fluent method assigns its field and returns this, so a request can be built in a single
     * chained expression.
     */
    public UpdateCustomUserFieldRequest isCourseUserField(Boolean isCourseUserField) {

        this.isCourseUserField = isCourseUserField;
        return this;
    }

    /**
     * isCourseUserField
     * @return isCourseUserField
     */
    @ApiModelProperty(value = "isCourseUserField")
    public Boolean isIsCourseUserField() {
        // Returns a Boolean that may be null; unboxing it into a boolean throws
        // NullPointerException when it was never set.
        return isCourseUserField;
    }

    /**
     * isRequired
     * @return isRequired
     */
    @ApiModelProperty(value = "isRequired")
    public Boolean isIsRequired() {
        return isRequired;
    }

    public UpdateCustomUserFieldRequest isRequired(Boolean isRequired) {

        this.isRequired = isRequired;
        return this;
    }

    public UpdateCustomUserFieldRequest label(String label) {

        this.label = label;
        return this;
    }

    public UpdateCustomUserFieldRequest placeholderText(String placeholderText) {

        this.placeholderText = placeholderText;
        return this;
    }

    /**
     * The setters assign without any checks, so null, blank or overlong values are stored as
     * given.
     */
    public void setHelpDescription(String helpDescription) {
        this.helpDescription = helpDescription;
    }

    public void setIsCourseUserField(Boolean isCourseUserField) {
        this.isCourseUserField = isCourseUserField;
    }

    public void setIsRequired(Boolean isRequired) {
        this.isRequired = isRequired;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPlaceholderText(String placeholderText) {
        this.placeholderText = placeholderText;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public UpdateCustomUserFieldRequest tenantId(String tenantId) {

        this.tenantId = tenantId;
        return this;
    }

    @Override
    public String toString() {
        // Prints the six fields one per line in declaration order, and null ones print as the word
        // null.
        StringBuilder sb = new StringBuilder();
        sb.append("class UpdateCustomUserFieldRequest {\n");
        sb.append("    helpDescription: ").append(this.toIndentedString(this.helpDescription)).append("\n");
        sb.append("    isCourseUserField: ").append(this.toIndentedString(this.isCourseUserField)).append("\n");
        sb.append("    isRequired: ").append(this.toIndentedString(this.isRequired)).append("\n");
        sb.append("    label: ").append(this.toIndentedString(this.label)).append("\n");
        sb.append("    placeholderText: ").append(this.toIndentedString(this.placeholderText)).append("\n");
        sb.append("    tenantId: ").append(this.toIndentedString(this.tenantId)).append("\n");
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
        // Puts 4 spaces after each newline so multi-line values stay indented under their label.
        // For example, "a\nb" becomes "a\n    b".
        return o.toString().replace("\n", "\n    ");
    }
}
