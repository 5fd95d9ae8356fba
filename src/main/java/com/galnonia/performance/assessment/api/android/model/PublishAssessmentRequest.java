/*
 * Carries a performance assessment to be published: its id, label, description, owning team and
 * tenant, and a list of PublishableChecklist entries. Checklists can be given as a whole list or
 * appended one by one, and the list is created on the first append. equals, hashCode and toString
 * cover all six fields. Through the list they reach each checklist's own equals, hashCode and
 * toString, so comparing two requests compares their checklists in order.
 */
package com.galnonia.performance.assessment.api.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A representation of a publishable performance assessment.
 */
@ApiModel(description = "A representation of a publishable performance assessment.")
public class PublishAssessmentRequest implements Serializable {
  private static final long serialVersionUID = 1L;
  

  /**
   * Null, not empty, until a list is set or an item is added; readers must handle both null and
   * empty.
   */
  @JsonProperty("checklists")
  private List<PublishableChecklist> checklists = null;
  @JsonProperty("description")
  private String description = null;
  @JsonProperty("id")
  private String id = null;
  @JsonProperty("label")
  private String label = null;
  @JsonProperty("teamId")
  private String teamId = null;
  @JsonProperty("tenantId")
  private String tenantId = null;

  /**
   * List of checklists
   * @return checklists
  **/
 @ApiModelProperty(value = "List of checklists")
  public List<PublishableChecklist> getChecklists() {
    return checklists;
  }

  /**
   * Stores the caller's list itself rather than a copy, so later changes made through either
   * reference show up in both.
   */
  public void setChecklists(List<PublishableChecklist> checklists) {
    this.checklists = checklists;
  }

  public PublishAssessmentRequest checklists(List<PublishableChecklist> checklists) {
    this.checklists = checklists;
    return this;
  }

  /**
   * Creates an ArrayList on the first call when the field is null, then appends. When a list came
   * in through setChecklists, the item is added to that caller's list, and a fixed-size or
   * unmodifiable list there makes add throw UnsupportedOperationException.
   */
  public PublishAssessmentRequest addChecklistsItem(PublishableChecklist checklistsItem) {
    if (this.checklists == null) {
      this.checklists = new ArrayList<PublishableChecklist>();
    }
    // Nothing here filters duplicates or null items; they are appended as given.
    this.checklists.add(checklistsItem);
    return this;
  }

  /**
   * The description of the Assessment
   * @return description
  **/
 @ApiModelProperty(value = "The description of the Assessment")
  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public PublishAssessmentRequest description(String description) {
    this.description = description;
    return this;
  }

  /**
   * Assessment Id
   * @return id
  **/
 @ApiModelProperty(value = "Assessment Id")
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public PublishAssessmentRequest id(String id) {
    this.id = id;
    return this;
  }

  /**
   * The label of the Assessment
   * @return label
  **/
 @ApiModelProperty(value = "The label of the Assessment")
  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public PublishAssessmentRequest label(String label) {
    this.label = label;
    return this;
  }

  /**
   * The team Id
   * @return teamId
  **/
 @ApiModelProperty(value = "The tenant Id")
  public String getTeamId() {
    return teamId;
  }

  public void setTeamId(String teamId) {
    this.teamId = teamId;
  }

  public PublishAssessmentRequest teamId(String teamId) {
    this.teamId = teamId;
    return this;
  }

  /**
   * The tenant Id
   * @return tenantId
  **/
 @ApiModelProperty(value = "The tenant Id")
  public String getTenantId() {
    return tenantId;
  }

  public void setTenantId(String tenantId) {
    this.tenantId = tenantId;
  }

  public PublishAssessmentRequest tenantId(String tenantId) {
    this.tenantId = tenantId;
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
    PublishAssessmentRequest publishAssessmentRequest = (PublishAssessmentRequest) o;
    // List.equals compares element by element in order, so the same checklists in a different
    // order make two requests unequal.
    return Objects.equals(this.checklists, publishAssessmentRequest.checklists) &&
        Objects.equals(this.description, publishAssessmentRequest.description) &&
        Objects.equals(this.id, publishAssessmentRequest.id) &&
        Objects.equals(this.label, publishAssessmentRequest.label) &&
        Objects.equals(this.teamId, publishAssessmentRequest.teamId) &&
        Objects.equals(this.tenantId, publishAssessmentRequest.tenantId);
  }

  @Override
  public int hashCode() {
    // Hashes the list through List.hashCode, which folds in each checklist's hashCode, keeping
    // this in step with equals.
    return Objects.hash(checklists, description, id, label, teamId, tenantId);
  }


  @Override
  public String toString() {
    // The checklist list prints through its toString as comma-separated elements in brackets.
    // toIndentedString then indents every nested line by four more spaces, so each checklist's
    // fields appear one level deeper.
    return new StringBuilder().append("class PublishAssessmentRequest {\n").append("    checklists: ")
         .append(toIndentedString(checklists)).append("\n")
         .append("    description: ").append(toIndentedString(description)).append("\n")
         .append("    id: ").append(toIndentedString(id)).append("\n")
         .append("    label: ").append(toIndentedString(label)).append("\n")
         .append("    teamId: ").append(toIndentedString(teamId)).append("\n")
         .append("    tenantId: ").append(toIndentedString(tenantId)).append("\n")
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
