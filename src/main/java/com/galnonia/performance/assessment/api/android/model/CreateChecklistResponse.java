/*
 * Jackson-mapped request body for creating a checklist response. Alongside the checklist id,
 * version, results, note and pass flag, it names the enrollment and the instructor, and it has no
 * creation time. Every field starts null and is sent as set through the plain setters.
 */
package com.galnonia.performance.assessment.api.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Map;

/**
 * The body that creates a checklist response for an enrollment in an assessment.
 */
public class CreateChecklistResponse implements Serializable {
  private static final long serialVersionUID = 1L;

  @JsonProperty("id")
  private String id = null;

  @JsonProperty("checklistId")
  private String checklistId = null;

  @JsonProperty("checklistVersion")
  private Integer checklistVersion = null;

  /**
   * Result values are boxed Booleans, so a key set to null is serialized with a null value.
   */
  @JsonProperty("data")
  private Map<String, Boolean> data = null;

  /**
   * Links the new response to the enrollment it evaluates.
   */
  @JsonProperty("enrollmentId")
  private String enrollmentId = null;

  @JsonProperty("evaluationNote")
  private String evaluationNote = null;

  /**
   * Names the instructor who records the response.
   */
  @JsonProperty("instructorId")
  private String instructorId = null;

  @JsonProperty("passed")
  private Boolean passed = null;


  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getChecklistId() {
    return checklistId;
  }

  public void setChecklistId(String checklistId) {
    this.checklistId = checklistId;
  }

  public Integer getChecklistVersion() {
    return checklistVersion;
  }

  public void setChecklistVersion(Integer checklistVersion) {
    this.checklistVersion = checklistVersion;
  }

  public Map<String, Boolean> getData() {
    return data;
  }

  public void setData(Map<String, Boolean> data) {
    this.data = data;
  }

  public String getEnrollmentId() {
    return enrollmentId;
  }

  public void setEnrollmentId(String enrollmentId) {
    this.enrollmentId = enrollmentId;
  }

  public String getEvaluationNote() {
    return evaluationNote;
  }

  public void setEvaluationNote(String evaluationNote) {
    this.evaluationNote = evaluationNote;
  }

  public String getInstructorId() {
    return instructorId;
  }

  public void setInstructorId(String instructorId) {
    this.instructorId = instructorId;
  }

  /**
   * Returns the boxed value, which stays null until setPassed is called.
   */
  public Boolean isPassed() {
    return passed;
  }

  public void setPassed(Boolean passed) {
    this.passed = passed;
  }
}
