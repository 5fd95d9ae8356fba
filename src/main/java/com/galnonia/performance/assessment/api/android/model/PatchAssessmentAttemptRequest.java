/*
 * Carries a request to change one performance assessment attempt: the target attempt state and the
 * enrollment id. The nested enum converts the state to and from its JSON string, and the fluent
 * setters allow chained building. equals, hashCode and toString all use both fields. This class
 * requires neither field, so either may be sent as null.
 */
package com.galnonia.performance.assessment.api.android.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * A request for patching a performance assessment attempt.
 */
@ApiModel(description = "A request for patching a performance assessment attempt.")
public class PatchAssessmentAttemptRequest implements Serializable {
  private static final long serialVersionUID = 1L;
  
  /**
   * The state to update the performance assessment attempt to.
   */
  public enum AttemptStateEnum {
    
    /**
     * Each constant holds the exact string used in JSON; INPROGRESS is written as "inProgress", so
     * the constant name and the wire value differ.
     */
    FAILED("failed"),
    
    INPROGRESS("inProgress"),
    
    PASSED("passed");

    public String value;

    AttemptStateEnum(String value) {
      this.value = value;
    }

    /**
     * Jackson writes a state as this value, e.g. INPROGRESS becomes "inProgress".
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
     * The comparison is exact and case-sensitive: "inProgress" maps to INPROGRESS, while
     * "INPROGRESS" or "in_progress" match nothing.
     */
    @JsonCreator
    public static AttemptStateEnum fromValue(String text) {
      for (AttemptStateEnum b : AttemptStateEnum.values()) {
        if (String.valueOf(b.value).equals(text)) {
          return b;
        }
      }
      // No match, including null text, returns null, so an unknown state in JSON becomes a null
      // attemptState rather than an error thrown here.
      return null;
    }
  }
  

  /**
   * Null unless set or present in the JSON; callers must check it before reading its value.
   */
  @JsonProperty("attemptState")
  private AttemptStateEnum attemptState = null;
  @JsonProperty("enrollmentId")
  private String enrollmentId = null;

  /**
   * The state to update the performance assessment attempt to.
   * @return attemptState
  **/
 @ApiModelProperty(value = "The state to update the performance assessment attempt to.")
  public AttemptStateEnum getAttemptState() {
    return attemptState;
  }

  public void setAttemptState(AttemptStateEnum attemptState) {
    this.attemptState = attemptState;
  }

  public PatchAssessmentAttemptRequest attemptState(AttemptStateEnum attemptState) {
    this.attemptState = attemptState;
    return this;
  }

  /**
   * The id of the enrollment associated with the performance assessment attempt.
   * @return enrollmentId
  **/
 @ApiModelProperty(value = "The id of the enrollment associated with the performance assessment attempt.")
  public String getEnrollmentId() {
    return enrollmentId;
  }

  public void setEnrollmentId(String enrollmentId) {
    this.enrollmentId = enrollmentId;
  }

  public PatchAssessmentAttemptRequest enrollmentId(String enrollmentId) {
    this.enrollmentId = enrollmentId;
    return this;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    // The cast cannot fail because the getClass check above has already matched the exact class.
    PatchAssessmentAttemptRequest patchAssessmentAttemptRequest = (PatchAssessmentAttemptRequest) o;
    return Objects.equals(this.attemptState, patchAssessmentAttemptRequest.attemptState) &&
        Objects.equals(this.enrollmentId, patchAssessmentAttemptRequest.enrollmentId);
  }

  @Override
  public int hashCode() {
    return Objects.hash(attemptState, enrollmentId);
  }


  @Override
  public String toString() {
    return new StringBuilder().append("class PatchAssessmentAttemptRequest {\n").append("    attemptState: ")
         .append(toIndentedString(attemptState)).append("\n")
         .append("    enrollmentId: ").append(toIndentedString(enrollmentId)).append("\n")
         .append("}")
         .toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // Null prints as null; otherwise every newline in the value is followed by four spaces.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
