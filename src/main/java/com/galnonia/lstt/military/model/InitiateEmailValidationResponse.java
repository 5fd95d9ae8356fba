/*
 * Carries the page address that the validator returns once a validation has started. Jackson fills
 * userValidationUrl and ignores unknown fields, so extra server fields do not break reading. The
 * URL stays a plain String and is neither parsed nor checked here.
 */
package com.galnonia.lstt.military.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * Answer to an initiated email validation: the page where the user can follow it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InitiateEmailValidationResponse implements Serializable {
  private static final long serialVersionUID = 1L;

  @JsonProperty("userValidationUrl")
  private String userValidationUrl = null;

  public String getUserValidationUrl() {
    return userValidationUrl;
  }

  public void setUserValidationUrl(String userValidationUrl) {
    this.userValidationUrl = userValidationUrl;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // A null or foreign object, including a subclass, returns false before the cast, so the cast
    // cannot fail.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    InitiateEmailValidationResponse other = (InitiateEmailValidationResponse) o;
    return Objects.equals(this.userValidationUrl, other.userValidationUrl);
  }

  @Override
  public int hashCode() {
    // Objects.hash wraps the value in an array, so a null URL hashes to 31 rather than 0.
    return Objects.hash(userValidationUrl);
  }

  @Override
  public String toString() {
    return "class InitiateEmailValidationResponse {\n"
        + "    userValidationUrl: " + userValidationUrl + "\n"
        + "}";
  }
}
