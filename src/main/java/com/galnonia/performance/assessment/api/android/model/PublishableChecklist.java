/*
 * Describes one checklist inside a publish request: an id, a label, an evaluation label and an
 * ordered list of PublishableStep entries. Steps can be set as a list or appended one at a time,
 * and the list is created on the first append. The three string fields carry required = true in
 * their Swagger annotations, but this class itself accepts and stores null for any of them.
 */
package com.galnonia.performance.assessment.api.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PublishableChecklist implements Serializable {
  private static final long serialVersionUID = 1L;
  

  /**
   * Each field starts null, so a JSON body without a property leaves it null regardless of the
   * required flag in the annotations.
   */
  @JsonProperty("evaluationLabel")
  private String evaluationLabel = null;
  @JsonProperty("id")
  private String id = null;
  @JsonProperty("label")
  private String label = null;
  @JsonProperty("steps")
  private List<PublishableStep> steps = null;

  /**
   * Publishable Checklist Evaluation Label
   * @return evaluationLabel
  **/
 @ApiModelProperty(required = true, value = "")
  public String getEvaluationLabel() {
    return evaluationLabel;
  }

  public void setEvaluationLabel(String evaluationLabel) {
    this.evaluationLabel = evaluationLabel;
  }

  public PublishableChecklist evaluationLabel(String evaluationLabel) {
    this.evaluationLabel = evaluationLabel;
    return this;
  }

  /**
   * Checklist Id
   * @return id
  **/
 @ApiModelProperty(required = true, value = "")
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public PublishableChecklist id(String id) {
    this.id = id;
    return this;
  }

  /**
   * Checklist Label
   * @return label
  **/
 @ApiModelProperty(required = true, value = "")
  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public PublishableChecklist label(String label) {
    this.label = label;
    return this;
  }

  /**
   * List of Steps
   * @return steps
  **/
 @ApiModelProperty(value = "")
  public List<PublishableStep> getSteps() {
    return steps;
  }

  /**
   * Keeps the caller's list by reference, so steps appended later through addStepsItem also appear
   * in that list.
   */
  public void setSteps(List<PublishableStep> steps) {
    this.steps = steps;
  }

  public PublishableChecklist steps(List<PublishableStep> steps) {
    this.steps = steps;
    return this;
  }

  /**
   * The first append on a null field creates an ArrayList, and later appends reuse it, preserving
   * insertion order, which is the order equals compares.
   */
  public PublishableChecklist addStepsItem(PublishableStep stepsItem) {
    if (this.steps == null) {
      this.steps = new ArrayList<PublishableStep>();
    }
    this.steps.add(stepsItem);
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
    PublishableChecklist publishableChecklist = (PublishableChecklist) o;
    // Steps compare with List.equals, element by element and in order, which relies on each
    // PublishableStep's own equals.
    return Objects.equals(this.evaluationLabel, publishableChecklist.evaluationLabel) &&
        Objects.equals(this.id, publishableChecklist.id) &&
        Objects.equals(this.label, publishableChecklist.label) &&
        Objects.equals(this.steps, publishableChecklist.steps);
  }

  @Override
  public int hashCode() {
    // Includes the step list so that hashCode follows equals; changing the steps after a checklist
    // is stored in a hash-based set or map changes its hash.
    return Objects.hash(evaluationLabel, id, label, steps);
  }


  @Override
  public String toString() {
    // Steps print as a bracketed list, and toIndentedString pushes each nested line of a step four
    // spaces deeper.
    return new StringBuilder().append("class PublishableChecklist {\n").append("    evaluationLabel: ")
         .append(toIndentedString(evaluationLabel)).append("\n")
         .append("    id: ").append(toIndentedString(id)).append("\n")
         .append("    label: ").append(toIndentedString(label)).append("\n")
         .append("    steps: ").append(toIndentedString(steps)).append("\n")
         .append("}")
         .toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  public final String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
