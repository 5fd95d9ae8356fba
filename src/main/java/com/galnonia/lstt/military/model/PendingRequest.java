/*
 * Holds one address that is still waiting for confirmation. It has the same shape as
 * ValidatedRequest, and only the class tells them apart. Because equals compares getClass, a
 * pending and a validated request with the same address are never equal.
 */
package com.galnonia.lstt.military.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * A validation request for an address whose confirmation is still awaited.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PendingRequest implements Serializable {
  private static final long serialVersionUID = 1L;

  @JsonProperty("emailAddress")
  private String emailAddress = null;

  public String getEmailAddress() {
    return emailAddress;
  }

  public void setEmailAddress(String emailAddress) {
    this.emailAddress = emailAddress;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    PendingRequest other = (PendingRequest) o;
    return Objects.equals(this.emailAddress, other.emailAddress);
  }

  @Override
  public int hashCode() {
    return Objects.hash(emailAddress);
  }

  @Override
  public String toString() {
    return "class PendingRequest {\n"
        + "    emailAddress: " + emailAddress + "\n"
        + "}";
  }
}
