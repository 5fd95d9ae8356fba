/*
 * Returns the outcome of publishing an evaluation container: the container's id and its version
 * number, both nullable. The getter, setter and chainable setter of each field touch only that
 * field. equals, hashCode and toString read both fields, so two responses are equal exactly when
 * id and version match, nulls included.
 */
package com.galnonia.performance.assessment.api.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * A representation of the response from publishing an evaluation container. Includes the unique identifier, and version of the evaluation container.
 */
public class PublishEvaluationContainerResponse implements Serializable {
  private static final long serialVersionUID = 1L;
  

  @JsonProperty("evaluationContainerId")
  private String evaluationContainerId = null;
  /**
   * Boxed Integer, where null means the version was absent; unboxing it to int without a check
   * throws NullPointerException.
   */
  @JsonProperty("evaluationContainerVersion")
  private Integer evaluationContainerVersion = null;

  /**
   * The unique identifier of the evaluation container.
   * @return evaluationContainerId
  **/
 @ApiModelProperty(value = "")
  public String getEvaluationContainerId() {
    return evaluationContainerId;
  }

  public void setEvaluationContainerId(String evaluationContainerId) {
    this.evaluationContainerId = evaluationContainerId;
  }

  /**
   * Chainable and returns this instance, so id and version can be set in one expression.
   */
  public PublishEvaluationContainerResponse evaluationContainerId(String evaluationContainerId) {
    this.evaluationContainerId = evaluationContainerId;
    return this;
  }

  /**
   * The version of the evaluation container.
   * @return evaluationContainerVersion
  **/
 @ApiModelProperty(value = "")
  public Integer getEvaluationContainerVersion() {
    return evaluationContainerVersion;
  }

  public void setEvaluationContainerVersion(Integer evaluationContainerVersion) {
    this.evaluationContainerVersion = evaluationContainerVersion;
  }

  public PublishEvaluationContainerResponse evaluationContainerVersion(Integer evaluationContainerVersion) {
    this.evaluationContainerVersion = evaluationContainerVersion;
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
    PublishEvaluationContainerResponse publishEvaluationContainerResponse = (PublishEvaluationContainerResponse) o;
    // Integer versions compare by value through Objects.equals, not by reference, so 3 and a
    // separately boxed 3 match.
    return Objects.equals(this.evaluationContainerId, publishEvaluationContainerResponse.evaluationContainerId) &&
        Objects.equals(this.evaluationContainerVersion, publishEvaluationContainerResponse.evaluationContainerVersion);
  }

  @Override
  public int hashCode() {
    // Matches equals field for field; with both fields null the result is 961.
    return Objects.hash(evaluationContainerId, evaluationContainerVersion);
  }


  @Override
  public String toString() {
    return new StringBuilder().append("class PublishEvaluationContainerResponse {\n").append("    evaluationContainerId: ")
         .append(toIndentedString(evaluationContainerId)).append("\n")
         .append("    evaluationContainerVersion: ").append(toIndentedString(evaluationContainerVersion)).append("\n")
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
    // Only multi-line values are affected; a newline inside an id would be printed followed by
    // four spaces, while single-line values print unchanged.
    return o.toString().replace("\n", "\n    ");
  }

}
