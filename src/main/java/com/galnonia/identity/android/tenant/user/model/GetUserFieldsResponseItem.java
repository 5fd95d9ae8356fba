/*
 * Describes one user field as JSON: its id, key, label, help and placeholder text, required and
 * course flags, tenant, domain link with optional domain items, validations, and a type drawn from
 * a nested enum. Jackson maps each field through its @JsonProperty name and skips unknown keys.
 * The enum converts to and from its lowercase wire string. Every property starts null, and each
 * can be set through a setter or a fluent method that returns this. equals, hashCode and toString
 * cover all fourteen fields the same way.
 */
package com.galnonia.identity.android.tenant.user.model;

import com.galnonia.identity.android.DomainItem;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetUserFieldsResponseItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The type of the user field.
     */
    public enum UserFieldTypeEnum {
        /**
         * Each constant carries the lowercase string used in JSON, and both getValue and toString
         * return that string rather than the constant name.
         */
        STANDARD("standard"),

        CUSTOM("custom"),

        INPUT("input");

        public String value;

        UserFieldTypeEnum(String value) {
            this.value = value;
        }

        @JsonValue
        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }

        /**
         * Jackson calls this when reading userFieldType. It walks the three constants in
         * declaration order and returns the first whose string equals the text exactly. The match
         * is case-sensitive, so "custom" gives CUSTOM but "Custom" or any unlisted word returns
         * null.
         */
        @JsonCreator
        public static UserFieldTypeEnum fromValue(String text) {
            for (UserFieldTypeEnum b : UserFieldTypeEnum.values()) {
                if (String.valueOf(b.value).equals(text)) {
                    return b;
                }
            }
            // Reached only when no constant matched; null is returned rather than an exception
            // being thrown.
            return null;
        }
    }

    /**
     * All fields start null, so a missing JSON key and an explicit JSON null both leave the field
     * null.
     */
    @JsonProperty("domain")
    private String domain = null;

    @JsonProperty("domainId")
    private String domainId = null;

    /**
     * Stays null until set or until addDomainItemsItem creates a list; an absent key does not
     * become an empty list.
     */
    @JsonProperty("domainItems")
    private List<DomainItem> domainItems = null;

    @JsonProperty("fieldValidations")
    private FieldValidations fieldValidations = null;

    @JsonProperty("helpDescription")
    private String helpDescription = null;

    @JsonProperty("id")
    private String id = null;

    /**
     * The three flags are Boolean wrappers, so each has three states: true, false, or null when
     * the JSON left it out.
     */
    @JsonProperty("isCourseUserField")
    private Boolean isCourseUserField = null;

    @JsonProperty("isRequired")
    private Boolean isRequired = null;

    @JsonProperty("isStandardDomain")
    private Boolean isStandardDomain = null;

    @JsonProperty("key")
    private String key = null;

    @JsonProperty("label")
    private String label = null;

    @JsonProperty("placeholderText")
    private String placeholderText = null;

    @JsonProperty("tenantId")
    private String tenantId = null;

    /**
     * Read through UserFieldTypeEnum.fromValue, so an unrecognised type string leaves this null.
     */
    @JsonProperty("userFieldType")
    private UserFieldTypeEnum userFieldType = null;

    /**
     * Creates an ArrayList on the first call and then appends, returning this for chaining. If
     * domainItems() or setDomainItems supplied the list, the item is added to the caller's list
     * itself.
     */
    public GetUserFieldsResponseItem addDomainItemsItem(DomainItem domainItemsItem) {
        if (this.domainItems == null) {
            this.domainItems = new ArrayList<>();
        }
        this.domainItems.add(domainItemsItem);
        return this;
    }

    public GetUserFieldsResponseItem domain(String domain) {

        this.domain = domain;
        return this;
    }

    public GetUserFieldsResponseItem domainId(String domainId) {

        this.domainId = domainId;
        return this;
    }

    /**
     * Stores the given reference unchanged, null included; no copy is made.
     */
    public GetUserFieldsResponseItem domainItems(List<DomainItem> domainItems) {

        this.domainItems = domainItems;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses exact class equality, so a subclass instance is never equal to this class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GetUserFieldsResponseItem getUserFieldsResponseItem = (GetUserFieldsResponseItem) o;
        // All fourteen fields must match through Objects.equals, including the list and the nested
        // validations object. A field that is null on one side and set on the other makes the two
        // unequal, so a false flag differs from a missing one.
        return Objects.equals(this.domain, getUserFieldsResponseItem.domain) &&
                Objects.equals(this.domainId, getUserFieldsResponseItem.domainId) &&
                Objects.equals(this.domainItems, getUserFieldsResponseItem.domainItems) &&
                Objects.equals(this.fieldValidations, getUserFieldsResponseItem.fieldValidations) &&
                Objects.equals(this.helpDescription, getUserFieldsResponseItem.helpDescription) &&
                Objects.equals(this.id, getUserFieldsResponseItem.id) &&
                Objects.equals(this.isCourseUserField, getUserFieldsResponseItem.isCourseUserField) &&
                Objects.equals(this.isRequired, getUserFieldsResponseItem.isRequired) &&
                Objects.equals(this.isStandardDomain, getUserFieldsResponseItem.isStandardDomain) &&
                Objects.equals(this.key, getUserFieldsResponseItem.key) &&
                Objects.equals(this.label, getUserFieldsResponseItem.label) &&
                Objects.equals(this.placeholderText, getUserFieldsResponseItem.placeholderText) &&
                Objects.equals(this.tenantId, getUserFieldsResponseItem.tenantId) &&
                Objects.equals(this.userFieldType, getUserFieldsResponseItem.userFieldType);
    }

    public GetUserFieldsResponseItem fieldValidations(FieldValidations fieldValidations) {

        this.fieldValidations = fieldValidations;
        return this;
    }

    /**
     * The URL for the domain. This endpoint provides domain details along with the domain items.
     * @return domain
     */
    @ApiModelProperty(value = "The URL for the domain. This endpoint provides domain details along with the domain items.")
    public String getDomain() {
        return domain;
    }

    /**
     * The domainId for the user field. It will map to a domain in the domain-model-service.
     * @return domainId
     */
    @ApiModelProperty(value = "The domainId for the user field. It will map to a domain in the domain-model-service.")
    public String getDomainId() {
        return domainId;
    }

    /**
     * domain items.
     * @return domainItems
     */
    @ApiModelProperty(value = "domain items.")
    public List<DomainItem> getDomainItems() {
        // Returns the live list, so edits through it change this item and its hash code.
        return domainItems;
    }

    /**
     * Custom validations for the field. Only available for the input user field
     * @return fieldValidations
     */
    @ApiModelProperty(value = "Custom validations for the field. Only available for the input user field")
    public FieldValidations getFieldValidations() {
        return fieldValidations;
    }

    /**
     * help description to indicate field content or error message.
     * @return helpDescription
     */
    @ApiModelProperty(value = "help description to indicate field content or error message.")
    public String getHelpDescription() {
        return helpDescription;
    }

    /**
     * The unique id for the user field.
     * @return id
     */
    @ApiModelProperty(value = "The unique id for the user field.")
    public String getId() {
        return id;
    }

    /**
     * The key for the user field. It is used to save user data on the user itself. This must be a valid JSON key.
     * @return key
     */
    @ApiModelProperty(value = "The key for the user field. It is used to save user data on the user itself. This must be a valid JSON key.")
    public String getKey() {
        return key;
    }

    /**
     * The label for the user field.
     * @return label
     */
    @ApiModelProperty(value = "The label for the user field.")
    public String getLabel() {
        return label;
    }

    /**
     * Placeholder text for the input field.
     * @return placeholderText
     */
    @ApiModelProperty(value = "Placeholder text for the input field.")
    public String getPlaceholderText() {
        return placeholderText;
    }

    /**
     * tenantId
     * @return tenantId
     */
    @ApiModelProperty(value = "tenantId")
    public String getTenantId() {
        return tenantId;
    }

    /**
     * The type of the user field.
     * @return userFieldType
     */
    @ApiModelProperty(value = "Type of the user field.")
    public UserFieldTypeEnum getUserFieldType() {
        return userFieldType;
    }

    @Override
    public int hashCode() {
        // Takes the same fourteen fields as equals in one Objects.hash call, keeping equal items
        // on the same hash code.
        return Objects.hash(domain, domainId, domainItems, fieldValidations, helpDescription, id, isCourseUserField, isRequired, isStandardDomain, key, label, placeholderText, tenantId, userFieldType);
    }

    public GetUserFieldsResponseItem helpDescription(String helpDescription) {

        this.helpDescription = helpDescription;
        return this;
    }

    public GetUserFieldsResponseItem id(String id) {

        this.id = id;
        return this;
    }

    public GetUserFieldsResponseItem isCourseUserField(Boolean isCourseUserField) {

        this.isCourseUserField = isCourseUserField;
        return this;
    }

    /**
     * A flag specifying if the user field is a required course field.
     * @return isCourseUserField
     */
    @ApiModelProperty(value = "A flag specifying if the user field is a required course field.")
    public Boolean isIsCourseUserField() {
        // Returns a Boolean that may be null, so assigning it directly to a primitive boolean
        // throws NullPointerException when the flag was absent.
        return isCourseUserField;
    }

    /**
     * A flag specifying if the user field is a required user field. Only input user field can be required.
     * @return isRequired
     */
    @ApiModelProperty(value = "A flag specifying if the user field is a required user field. Only input user field can be required.")
    public Boolean isIsRequired() {
        // Same null rule as the other flags: test for null before unboxing.
        return isRequired;
    }

    /**
     * A flag specifying if the user field is a standard domain field.
     * @return isStandardDomain
     */
    @ApiModelProperty(value = "A flag specifying if the user field is a standard domain field.")
    public Boolean isIsStandardDomain() {
        return isStandardDomain;
    }

    public GetUserFieldsResponseItem isRequired(Boolean isRequired) {

        this.isRequired = isRequired;
        return this;
    }

    public GetUserFieldsResponseItem isStandardDomain(Boolean isStandardDomain) {

        this.isStandardDomain = isStandardDomain;
        return this;
    }

    public GetUserFieldsResponseItem key(String key) {

        this.key = key;
        return this;
    }

    public GetUserFieldsResponseItem label(String label) {

        this.label = label;
        return this;
    }

    public GetUserFieldsResponseItem placeholderText(String placeholderText) {

        this.placeholderText = placeholderText;
        return this;
    }

    /**
     * The plain setters only assign. Nothing here checks the rules written on the getters, such as
     * the key being a valid JSON key or only input fields being required.
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public void setDomainItems(List<DomainItem> domainItems) {
        this.domainItems = domainItems;
    }

    public void setFieldValidations(FieldValidations fieldValidations) {
        this.fieldValidations = fieldValidations;
    }

    public void setHelpDescription(String helpDescription) {
        this.helpDescription = helpDescription;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsCourseUserField(Boolean isCourseUserField) {
        this.isCourseUserField = isCourseUserField;
    }

    public void setIsRequired(Boolean isRequired) {
        this.isRequired = isRequired;
    }

    public void setIsStandardDomain(Boolean isStandardDomain) {
        this.isStandardDomain = isStandardDomain;
    }

    public void setKey(String key) {
        this.key = key;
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

    public void setUserFieldType(UserFieldTypeEnum userFieldType) {
        this.userFieldType = userFieldType;
    }

    public GetUserFieldsResponseItem tenantId(String tenantId) {

        this.tenantId = tenantId;
        return this;
    }

    /**
     * Prints every field on its own line in declaration order. Nested values such as domainItems
     * and fieldValidations use their own toString, re-indented by toIndentedString, and absent
     * ones print as null.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class GetUserFieldsResponseItem {\n");
        sb.append("    domain: ").append(this.toIndentedString(this.domain)).append("\n");
        sb.append("    domainId: ").append(this.toIndentedString(this.domainId)).append("\n");
        sb.append("    domainItems: ").append(this.toIndentedString(this.domainItems)).append("\n");
        sb.append("    fieldValidations: ").append(this.toIndentedString(this.fieldValidations)).append("\n");
        sb.append("    helpDescription: ").append(this.toIndentedString(this.helpDescription)).append("\n");
        sb.append("    id: ").append(this.toIndentedString(this.id)).append("\n");
        sb.append("    isCourseUserField: ").append(this.toIndentedString(this.isCourseUserField)).append("\n");
        sb.append("    isRequired: ").append(this.toIndentedString(this.isRequired)).append("\n");
        sb.append("    isStandardDomain: ").append(this.toIndentedString(this.isStandardDomain)).append("\n");
        sb.append("    key: ").append(this.toIndentedString(this.key)).append("\n");
        sb.append("    label: ").append(this.toIndentedString(this.label)).append("\n");
        sb.append("    placeholderText: ").append(this.toIndentedString(this.placeholderText)).append("\n");
        sb.append("    tenantId: ").append(this.toIndentedString(this.tenantId)).append("\n");
        sb.append("    userFieldType: ").append(this.toIndentedString(this.userFieldType)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    public GetUserFieldsResponseItem userFieldType(UserFieldTypeEnum userFieldType) {

        this.userFieldType = userFieldType;
        return this;
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces (except the first line).
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        // Adds 4 spaces after every newline, so a nested block's inner lines sit one level deeper
        // than the field label that precedes them.
        return o.toString().replace("\n", "\n    ");
    }
}
