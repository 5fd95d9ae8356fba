/*
 * Carries the changes sent to update an input user field. It holds the same label, help,
 * placeholder, tenant and flag properties as the custom-field update, plus a FieldValidations
 * object. Jackson maps each field through its @JsonProperty name and skips unknown keys when
 * reading. Each property starts null and can be set with a setter or a chaining fluent method.
 * equals, hashCode and toString all read the same seven fields, so they agree on equality and
 * printing.
 */
package com.galnonia.identity.android.tenant.user.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * The representation of update input user field request
 */
@ApiModel(description = "The representation of update input user field request")
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateInputUserFieldRequest implements Serializable {
    /**
     * Serializable with a fixed serialVersionUID of 1; Java serialization compares this value when
     * an object is read back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until set, and stored by reference, so later changes to the passed-in FieldValidations
     * object show up in this request.
     */
    @JsonProperty("fieldValidations")
    private FieldValidations fieldValidations = null;

    @JsonProperty("helpDescription")
    private String helpDescription = null;

    /**
     * The flags are Boolean wrappers, so each of them may be true, false, or null when left unset.
     */
    @JsonProperty("isCourseUserField")
    private Boolean isCourseUserField = null;

    @JsonProperty("isRequired")
    private Boolean isRequired = null;

    @JsonProperty("label")
    private String label = null;

    @JsonProperty("placeholderText")
    private String placeholderText = null;

    /**
     * Stays null until set; nothing in this class makes it required.
     */
    @JsonProperty("tenantId")
    private String tenantId = null;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass equality, so subclasses never compare equal to this type.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UpdateInputUserFieldRequest updateInputUserFieldRequest = (UpdateInputUserFieldRequest) o;
        // Equal only when all seven fields match through Objects.equals. fieldValidations is
        // compared by its own equals, so two distinct validation objects count as equal only if
        // that method says so.
        return Objects.equals(this.fieldValidations, updateInputUserFieldRequest.fieldValidations) &&
                Objects.equals(this.helpDescription, updateInputUserFieldRequest.helpDescription) &&
                Objects.equals(this.isCourseUserField, updateInputUserFieldRequest.isCourseUserField) &&
                Objects.equals(this.isRequired, updateInputUserFieldRequest.isRequired) &&
                Objects.equals(this.label, updateInputUserFieldRequest.label) &&
                Objects.equals(this.placeholderText, updateInputUserFieldRequest.placeholderText) &&
                Objects.equals(this.tenantId, updateInputUserFieldRequest.tenantId);
    }

    /**
     * Stores the given reference, null included, and returns this so further fluent calls can
     * follow.
     */
    public UpdateInputUserFieldRequest fieldValidations(FieldValidations fieldValidations) {

        this.fieldValidations = fieldValidations;
        return this;
    }

    /**
     * fieldValidations
     * @return fieldValidations
     */
    @ApiModelProperty(value = "fieldValidations")
    public FieldValidations getFieldValidations() {
        // Returns the stored object itself, so changing it changes this request's equality and
        // hash code.
        return fieldValidations;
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
     * field label
     * @return label
     */
    @ApiModelProperty(required = true, value = "field label")
    public String getLabel() {
        // The required = true flag on label and tenantId only documents the Swagger model; nothing
        // here rejects a null label.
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
        // Hashes the seven fields in the same order equals checks them, keeping equal requests on
        // the same hash code.
        return Objects.hash(fieldValidations, helpDescription, isCourseUserField, isRequired, label, placeholderText,
                tenantId);
    }

    public UpdateInputUserFieldRequest helpDescription(String helpDescription) {

        this.helpDescription = helpDescription;
        return this;
    }

    public UpdateInputUserFieldRequest isCourseUserField(Boolean isCourseUserField) {

        this.isCourseUserField = isCourseUserField;
        return this;
    }

    /**
     * isCourseUserField
     * @return isCourseUserField
     */
    @ApiModelProperty(value = "isCourseUserField")
    public Boolean isIsCourseUserField() {
        // May return null, so test it before unboxing into a primitive boolean to avoid a
        // NullPointerException.
        return isCourseUserField;
    }

    /**
     * isRequired
     * @return isRequired
     */
    @ApiModelProperty(value = "isRequired")
    public Boolean isIsRequired() {
        // Same three-state rule as isIsCourseUserField: null means the flag was not set.
        return isRequired;
    }

    public UpdateInputUserFieldRequest isRequired(Boolean isRequired) {

        this.isRequired = isRequired;
        return this;
    }

    public UpdateInputUserFieldRequest label(String label) {

        this.label = label;
        return this;
    }

    public UpdateInputUserFieldRequest placeholderText(String placeholderText) {

        this.placeholderText = placeholderText;
        return this;
    }

    /**
     * The setters assign directly with no validation or copying, so the caller's object is shared.
     */
    public void setFieldValidations(FieldValidations fieldValidations) {
        this.fieldValidations = fieldValidations;
    }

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

    public UpdateInputUserFieldRequest tenantId(String tenantId) {

        this.tenantId = tenantId;
        return this;
    }

    @Override
    public String toString() {
        // Prints each field on its own line, with a nested fieldValidations block indented under
        // its label through toIndentedString.
        StringBuilder sb = new StringBuilder();
        sb.append("class UpdateInputUserFieldRequest {\n");
        sb.append("    fieldValidations: ").append(this.toIndentedString(this.fieldValidations)).append("\n");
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
        // Puts 4 spaces after each newline. For example, a value printing as "class V {\n    max:
        // 5\n}" becomes "class V {\n        max: 5\n    }", so the nested block lines up under its
        // label.
        return o.toString().replace("\n", "\n    ");
    }
}
