/*
 * Holds a user's validation status and maps it to and from JSON with Jackson: each field carries a
 * @JsonProperty key, and the nested state enum converts through its lowercase string. Every field
 * starts null. Callers fill fields through setters or through fluent methods that return this, and
 * the two add…Item methods create their list on first use. equals, hashCode and toString all cover
 * the same five fields, so a new field has to be added to all three.
 */
package com.galnonia.lstt.military.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * ValidationStatusResponse
 */
public class ValidationStatusResponse implements Serializable {
  /**
   * Keeping this constant fixed lets Java serialization read instances written before a compatible
   * change to the class; a different value makes those streams fail to deserialize.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Fields default to null rather than empty, so getters return null until something is set.
   */
  @JsonProperty("pendingRequests")
  private List<PendingRequest> pendingRequests = null;

  @JsonProperty("primaryValidation")
  private ValidatedRequest primaryValidation = null;

  @JsonProperty("userValidationUrl")
  private String userValidationUrl = null;

  @JsonProperty("validatedRequests")
  private List<ValidatedRequest> validatedRequests = null;

  /**
   * Gets or Sets validationState
   */
  public enum ValidationStateEnum {
    /**
     * The string in each constant is the JSON form; the constant names are never written.
     */
    NONE("none"),
    
    PENDING("pending"),
    
    CURRENT("current"),
    
    EXPIRED("expired");

    public String value;

    ValidationStateEnum(String v) {
      value = v;
    }

    /**
     * Makes Jackson write, for example, PENDING as "pending" instead of its constant name.
     */
    @JsonValue
    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

    /**
     * Jackson calls this to turn a JSON string back into a constant.
     */
    @JsonCreator
    public static ValidationStateEnum fromValue(String text) {
      // A linear scan with case-sensitive equals: "current" maps to CURRENT, but "CURRENT", an
      // unknown word or null text matches nothing and falls through to null instead of throwing.
      for (ValidationStateEnum b : ValidationStateEnum.values()) {
        if (String.valueOf(b.value).equals(text)) {
          return b;
        }
      }
      return null;
    }
  }

  @JsonProperty("validationState")
  private ValidationStateEnum validationState = null;

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  public final String toIndentedString(Object o) {
    // A null field is printed as the literal text "null".
    if (o == null) {
      return "null";
    }
    // Indents nested output under its label, so "a\nb" becomes "a\n    b".
    return o.toString().replace("\n", "\n    ");
  }
  
  public ValidationStatusResponse addPendingRequestsItem(PendingRequest pendingRequestsItem) {
    // The list is created on first use. A list passed to a setter or fluent method is stored by
    // reference, so adding here also changes the caller's list.
    if (this.pendingRequests == null) {
      this.pendingRequests = new ArrayList<>();
    }

    this.pendingRequests.add(pendingRequestsItem);
    return this;
  }

  public ValidationStatusResponse addValidatedRequestsItem(ValidatedRequest validatedRequestsItem) {
    if (this.validatedRequests == null) {
      this.validatedRequests = new ArrayList<>();
    }

    this.validatedRequests.add(validatedRequestsItem);
    return this;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) return true;
    // The getClass check makes instances of a subclass never equal to instances of this class.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ValidationStatusResponse validationStatusResponse = (ValidationStatusResponse) o;
    // Objects.equals counts two nulls as equal, while a null list and an empty list are unequal.
    return Objects.equals(this.pendingRequests, validationStatusResponse.pendingRequests)
        && Objects.equals(this.primaryValidation, validationStatusResponse.primaryValidation)
        && Objects.equals(this.userValidationUrl, validationStatusResponse.userValidationUrl)
        && Objects.equals(this.validatedRequests, validationStatusResponse.validatedRequests)
        && Objects.equals(this.validationState, validationStatusResponse.validationState);
  }

  /**
   * The most recent pending requests for each email associated with the user.
   * @return pendingRequests
  */
  @ApiModelProperty(value = "The most recent pending requests for each email associated with the user.")
  public List<PendingRequest> getPendingRequests() {
    return pendingRequests;
  }

  /**
   * The primary validated request for the user and the furthest from its expiration date.
   * @return primaryValidation
  */
  @ApiModelProperty(value = "The primary validated request for the user and the furthest from its expiration date.")
  public ValidatedRequest getPrimaryValidation() {
    return primaryValidation;
  }

  /**
   * The URL a user may use to access the validation page.
   * @return userValidationUrl
  */
  @ApiModelProperty(value = "The URL a user may use to access the validation page.")
  public String getUserValidationUrl() {
    return userValidationUrl;
  }

  /**
   * The most recent validated requests for each email associated with the user.
   * @return validatedRequests
  */
  @ApiModelProperty(value = "The most recent validated requests for each email associated with the user.")
  public List<ValidatedRequest> getValidatedRequests() {
    return validatedRequests;
  }

  /**
   * The overall validation state for the user.
   * @return validationState
  */
  @ApiModelProperty(value = "The overall validation state for the user.")
  public ValidationStateEnum getValidationState() {
    return validationState;
  }

  @Override
  public int hashCode() {
    // Hashes the same fields that equals compares, so equal objects get equal hash codes.
    return Objects.hash(pendingRequests, primaryValidation, userValidationUrl, validatedRequests, validationState);
  }

  public ValidationStatusResponse pendingRequests(List<PendingRequest> pendingRequests) {
    this.pendingRequests = pendingRequests;
    return this;
  }

  public ValidationStatusResponse primaryValidation(ValidatedRequest primaryValidation) {
    this.primaryValidation = primaryValidation;
    return this;
  }

  public void setPendingRequests(List<PendingRequest> pendingRequests) {
    this.pendingRequests = pendingRequests;
  }

  public void setPrimaryValidation(ValidatedRequest primaryValidation) {
    this.primaryValidation = primaryValidation;
  }

  public void setUserValidationUrl(String userValidationUrl) {
    this.userValidationUrl = userValidationUrl;
  }

  public void setValidatedRequests(List<ValidatedRequest> validatedRequests) {
    this.validatedRequests = validatedRequests;
  }

  public void setValidationState(ValidationStateEnum validationState) {
    this.validationState = validationState;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // The result looks like "class ValidationStatusResponse {\n    pendingRequests: null\n ... }",
    // with one line per field.
    sb.append("class ValidationStatusResponse {\n");

    sb.append("    pendingRequests: ").append(toIndentedString(pendingRequests)).append("\n");
    sb.append("    primaryValidation: ").append(toIndentedString(primaryValidation)).append("\n");
    sb.append("    userValidationUrl: ").append(toIndentedString(userValidationUrl)).append("\n");
    sb.append("    validatedRequests: ").append(toIndentedString(validatedRequests)).append("\n");
    sb.append("    validationState: ").append(toIndentedString(validationState)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  public ValidationStatusResponse userValidationUrl(String userValidationUrl) {
    this.userValidationUrl = userValidationUrl;
    return this;
  }

  public ValidationStatusResponse validatedRequests(List<ValidatedRequest> validatedRequests) {
    this.validatedRequests = validatedRequests;
    return this;
  }

  public ValidationStatusResponse validationState(ValidationStateEnum validationState) {
    this.validationState = validationState;
    return this;
  }
}
