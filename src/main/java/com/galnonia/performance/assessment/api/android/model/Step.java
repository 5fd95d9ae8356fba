/*
 * Jackson-mapped checklist step with an id, a label, a critical flag and nested sub-steps of the
 * same type, exposed through plain accessors.
 */
package com.galnonia.performance.assessment.api.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * One step of a checklist, which may be critical and may hold sub-steps.
 */
public class Step implements Serializable {
  private static final long serialVersionUID = 1L;

  @JsonProperty("id")
  private String id = null;

  @JsonProperty("label")
  private String label = null;

  @JsonProperty("critical")
  private Boolean critical = null;

  /**
   * The type is recursive, so walking a checklist means descending until a step's list is null or
   * empty.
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

  /**
   * Returns null when the JSON leaves out critical, so callers must handle null before unboxing.
   */
  public Boolean isCritical() {
    return critical;
  }

  public void setCritical(Boolean critical) {
    this.critical = critical;
  }

  public List<Step> getSteps() {
    return steps;
  }

  public void setSteps(List<Step> steps) {
    this.steps = steps;
  }
}
