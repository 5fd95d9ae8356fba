/*
 * Jackson-mapped holder of the checklist responses for one enrollment, with a single map field and
 * plain accessors.
 */
package com.galnonia.performance.assessment.api.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The checklist responses of one enrollment in an assessment, keyed by checklist id.
 */
public class ChecklistResponseContainer implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Each checklist id maps to a list, so one checklist can have several responses. The list keeps
   * the order given in the JSON.
   */
  @JsonProperty("checklistResponses")
  private Map<String, List<ChecklistResponse>> checklistResponses = null;


  public Map<String, List<ChecklistResponse>> getChecklistResponses() {
    return checklistResponses;
  }

  public void setChecklistResponses(Map<String, List<ChecklistResponse>> checklistResponses) {
    this.checklistResponses = checklistResponses;
  }
}
