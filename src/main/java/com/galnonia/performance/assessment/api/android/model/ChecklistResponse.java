/*
 * Jackson-mapped response to one checklist, holding per-key Boolean results, an evaluation note, a
 * pass flag and the time it was created. All fields are boxed or object types, so any of them can
 * be null when the JSON omits it. The accessors only store and return values.
 */
package com.galnonia.performance.assessment.api.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

import java.io.Serializable;
import java.util.Map;

/**
 * An instructor's response to one checklist: the step results, a note, and whether it passed.
 */
public class ChecklistResponse implements Serializable {
  private static final long serialVersionUID = 1L;

  @JsonProperty("id")
  private String id = null;

  @JsonProperty("checklistId")
  private String checklistId = null;

  /**
   * Together with checklistId, this names the exact checklist version that was answered.
   */
  @JsonProperty("checklistVersion")
  private Integer checklistVersion = null;

  /**
   * Reading this Joda DateTime requires the Jackson mapper in use to support Joda types.
   */
  @JsonProperty("createdAt")
  private DateTime createdAt = null;

  /**
   * Values are boxed Booleans, so a key can map to null as well as to true or false.
   */
  @JsonProperty("data")
  private Map<String, Boolean> data = null;

  @JsonProperty("evaluationNote")
  private String evaluationNote = null;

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

  public DateTime getCreatedAt() {
    return createdAt;
  }

  public void setCreatedAt(DateTime createdAt) {
    this.createdAt = createdAt;
  }

  public Map<String, Boolean> getData() {
    return data;
  }

  public void setData(Map<String, Boolean> data) {
    this.data = data;
  }

  public String getEvaluationNote() {
    return evaluationNote;
  }

  public void setEvaluationNote(String evaluationNote) {
    this.evaluationNote = evaluationNote;
  }

  /**
   * Returns null rather than false when passed is absent. Unboxing the result straight into a
   * boolean would throw a NullPointerException.
   */
  public Boolean isPassed() {
    return passed;
  }

  public void setPassed(Boolean passed) {
    this.passed = passed;
  }
}
