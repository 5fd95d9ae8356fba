/*
 * Jackson-mapped checklist, with each private field bound by its JsonProperty name. The getters
 * and setters only store and return values, with no checks. The fixed serialVersionUID keeps
 * Java-serialized copies compatible while the fields stay the same.
 */
package com.galnonia.performance.assessment.api.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * A checklist of an assessment: its labels, how many attempts it allows and its steps.
 */
public class Checklist implements Serializable {
  private static final long serialVersionUID = 1L;

  @JsonProperty("id")
  private String id = null;

  @JsonProperty("label")
  private String label = null;

  @JsonProperty("evaluationLabel")
  private String evaluationLabel = null;

  /**
   * Null when the JSON omits it, since no default limit is applied here.
   */
  @JsonProperty("maxChecklistAttempts")
  private Integer maxChecklistAttempts = null;

  /**
   * Top-level steps only. Each Step may hold its own nested steps, so the whole structure is a
   * tree.
   */
  @JsonProperty("steps")
  private List<Step> steps = null;


  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public String getEvaluationLabel() {
    return evaluationLabel;
  }

  public void setEvaluationLabel(String evaluationLabel) {
    this.evaluationLabel = evaluationLabel;
  }

  public Integer getMaxChecklistAttempts() {
    return maxChecklistAttempts;
  }

  public void setMaxChecklistAttempts(Integer maxChecklistAttempts) {
    this.maxChecklistAttempts = maxChecklistAttempts;
  }

  public List<Step> getSteps() {
    return steps;
  }

  public void setSteps(List<Step> steps) {
    this.steps = steps;
  }
}
