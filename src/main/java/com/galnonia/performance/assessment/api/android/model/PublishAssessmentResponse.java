/*
 * Returns the outcome of publishing a performance assessment: the assessment id and the published
 * version number, both nullable. Fluent setters support chained building, and equals, hashCode and
 * toString use exactly these two fields.
 */
package com.galnonia.performance.assessment.api.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * A representation of the response from publishing a performance assessment.
 */
public class PublishAssessmentResponse implements Serializable {
  private static final long serialVersionUID = 1L;
  

  @JsonProperty("assessmentId")
  private String assessmentId = null;
  /**
   * Boxed Integer, so a response without the version leaves null rather than 0; callers unboxing
   * it must check for null first.
   */
  @JsonProperty("publishedAssessmentVersion")
  private Integer publishedAssessmentVersion = null;

  /**
   * The unique identifier of the performance assessment.
   * @return assessmentId
  **/
 @ApiModelProperty(value = "")
  public String getAssessmentId() {
    return assessmentId;
  }

  public void setAssessmentId(String assessmentId) {
    this.assessmentId = assessmentId;
  }

  public PublishAssessmentResponse assessmentId(String assessmentId) {
    this.assessmentId = assessmentId;
    return this;
  }

  /**
   * The published version of the performance assessment.
   * @return publishedAssessmentVersion
  **/
 @ApiModelProperty(value = "")
  public Integer getPublishedAssessmentVersion() {
    return publishedAssessmentVersion;
  }

  public void setPublishedAssessmentVersion(Integer publishedAssessmentVersion) {
    this.publishedAssessmentVersion = publishedAssessmentVersion;
  }

  /**
   * Returns this, e.g. new
   * PublishAssessmentResponse().assessmentId("a1").publishedAssessmentVersion(3).
   */
  public PublishAssessmentResponse publishedAssessmentVersion(Integer publishedAssessmentVersion) {
    this.publishedAssessmentVersion = publishedAssessmentVersion;
    return this;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // The exact-class test makes subclass instances unequal to this class, keeping equals
    // symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    PublishAssessmentResponse publishAssessmentResponse = (PublishAssessmentResponse) o;
    return Objects.equals(this.assessmentId, publishAssessmentResponse.assessmentId) &&
        Objects.equals(this.publishedAssessmentVersion, publishAssessmentResponse.publishedAssessmentVersion);
  }

  @Override
  public int hashCode() {
    // Uses the same two fields as equals; when both are null, Objects.hash returns 31 squared,
    // 961.
    return Objects.hash(assessmentId, publishedAssessmentVersion);
  }


  @Override
  public String toString() {
    // With id a1 and version 3 this prints class PublishAssessmentResponse { then assessmentId: a1
    // and publishedAssessmentVersion: 3 on indented lines, then }.
    return new StringBuilder().append("class PublishAssessmentResponse {\n").append("    assessmentId: ")
         .append(toIndentedString(assessmentId)).append("\n")
         .append("    publishedAssessmentVersion: ").append(toIndentedString(publishedAssessmentVersion)).append("\n")
         .append("}")
         .toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
