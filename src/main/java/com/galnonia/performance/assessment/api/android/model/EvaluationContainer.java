/*
 * Holds one evaluation container as a Jackson-mapped data object with six nullable fields. Each
 * field has a getter, a setter and a chainable setter that returns this, so callers can write new
 * EvaluationContainer().id("c1").scope(ScopeEnum.COURSE). The nested enum converts the scope to
 * and from its JSON string. equals, hashCode and toString all read the same six fields, so two
 * instances with equal fields behave alike as map keys. Nothing is validated, and any field may
 * stay null.
 */
package com.galnonia.performance.assessment.api.android.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * Represents an evaluation container in the system.
 */
public class EvaluationContainer implements Serializable {
  private static final long serialVersionUID = 1L;
  
  /**
   * Gets or Sets scope
   */
  public enum ScopeEnum {
    
    /**
     * The only constant; its lowercase string, not the constant name, is what goes into and comes
     * out of JSON.
     */
    COURSE("course");

    public String value;

    ScopeEnum(String value) {
      this.value = value;
    }

    /**
     * Marks this getter as the JSON form, so COURSE is written as "course".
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
     * Jackson calls this with the JSON text; the match is exact and case-sensitive, so "Course"
     * finds nothing.
     */
    @JsonCreator
    public static ScopeEnum fromValue(String text) {
      for (ScopeEnum b : ScopeEnum.values()) {
        if (String.valueOf(b.value).equals(text)) {
          return b;
        }
      }
      // Unknown or null text ends here with null instead of an exception, so a scope the enum
      // lacks becomes a null field after reading.
      return null;
    }
  }
  

  /**
   * Jackson maps each annotated field by the quoted name, which matches the Java name here; every
   * field starts null, so an absent JSON property leaves it null.
   */
  @JsonProperty("id")
  private String id = null;
  @JsonProperty("scope")
  private ScopeEnum scope = null;
  @JsonProperty("scopedId")
  private String scopedId = null;
  @JsonProperty("teamId")
  private String teamId = null;
  @JsonProperty("tenantId")
  private String tenantId = null;
  @JsonProperty("workId")
  private String workId = null;

  /**
   * Evaluation Container Id
   * @return id
  **/
 @ApiModelProperty(value = "Evaluation Container Id")
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  /**
   * Chainable form of setId; it assigns the same field and returns this instance, not a copy.
   */
  public EvaluationContainer id(String id) {
    this.id = id;
    return this;
  }

  /**
   * Scope of the container. e.g. 'course'
   * @return scope
  **/
 @ApiModelProperty(value = "Scope of the container. e.g. 'course'")
  public ScopeEnum getScope() {
    return scope;
  }

  public void setScope(ScopeEnum scope) {
    this.scope = scope;
  }

  public EvaluationContainer scope(ScopeEnum scope) {
    this.scope = scope;
    return this;
  }

  /**
   * Id of the work evaluation container is tied to. e.g. 'courseId'
   * @return scopedId
  **/
 @ApiModelProperty(value = "Id of the work evaluation container is tied to. e.g. 'courseId'")
  public String getScopedId() {
    return scopedId;
  }

  public void setScopedId(String scopedId) {
    this.scopedId = scopedId;
  }

  public EvaluationContainer scopedId(String scopedId) {
    this.scopedId = scopedId;
    return this;
  }

  /**
   * Owning Team Id
   * @return teamId
  **/
 @ApiModelProperty(value = "Owning Team Id")
  public String getTeamId() {
    return teamId;
  }

  public void setTeamId(String teamId) {
    this.teamId = teamId;
  }

  public EvaluationContainer teamId(String teamId) {
    this.teamId = teamId;
    return this;
  }

  /**
   * Owning Tenant Id
   * @return tenantId
  **/
 @ApiModelProperty(value = "Owning Tenant Id")
  public String getTenantId() {
    return tenantId;
  }

  public void setTenantId(String tenantId) {
    this.tenantId = tenantId;
  }

  public EvaluationContainer tenantId(String tenantId) {
    this.tenantId = tenantId;
    return this;
  }

  /**
   * The work id of the associated evaluation container builder work.
   * @return workId
  **/
 @ApiModelProperty(value = "The work id of the associated evaluation container builder work.")
  public String getWorkId() {
    return workId;
  }

  public void setWorkId(String workId) {
    this.workId = workId;
  }

  public EvaluationContainer workId(String workId) {
    this.workId = workId;
    return this;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // The getClass test, unlike instanceof, means a subclass instance never equals an
    // EvaluationContainer, which keeps equals symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    EvaluationContainer evaluationContainer = (EvaluationContainer) o;
    // Objects.equals treats two nulls as equal, so two freshly built containers are equal.
    return Objects.equals(this.id, evaluationContainer.id) &&
        Objects.equals(this.scope, evaluationContainer.scope) &&
        Objects.equals(this.scopedId, evaluationContainer.scopedId) &&
        Objects.equals(this.teamId, evaluationContainer.teamId) &&
        Objects.equals(this.tenantId, evaluationContainer.tenantId) &&
        Objects.equals(this.workId, evaluationContainer.workId);
  }

  @Override
  public int hashCode() {
    // Uses the same six fields as equals, keeping the equals and hashCode contract; with every
    // field null, Objects.hash gives 31 to the sixth power, 887503681.
    return Objects.hash(id, scope, scopedId, teamId, tenantId, workId);
  }


  @Override
  public String toString() {
    // Each field goes on its own four-space-indented line; a null field prints as null, and the
    // scope prints through ScopeEnum.toString, e.g. scope: course.
    return new StringBuilder().append("class EvaluationContainer {\n").append("    id: ")
         .append(toIndentedString(id)).append("\n")
         .append("    scope: ").append(toIndentedString(scope)).append("\n")
         .append("    scopedId: ").append(toIndentedString(scopedId)).append("\n")
         .append("    teamId: ").append(toIndentedString(teamId)).append("\n")
         .append("    tenantId: ").append(toIndentedString(tenantId)).append("\n")
         .append("    workId: ").append(toIndentedString(workId)).append("\n")
         .append("}")
         .toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  public final String toIndentedString(java.lang.Object o) {
    // A null argument returns the text null rather than failing on o.toString().
    if (o == null) {
      return "null";
    }
    // Every newline inside the value gains four spaces, so a nested object's lines line up under
    // this one's fields, e.g. "a\nb" becomes "a\n    b".
    return o.toString().replace("\n", "\n    ");
  }

}
