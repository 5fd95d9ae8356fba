/*
 * Describes an application registration with an applicationId, a platformType and a
 * platformApplicationArn, which Gson reads and writes under matching JSON keys. The fields are
 * public and can also be reached through getters and setters. Equality, hashing and the text form
 * cover all three fields.
 */
package com.galnonia.market.model.android;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ApplicationRegistration {
  @SerializedName("applicationId")
  public String applicationId = null;

  /**
   * Defaults to android, so a new instance already carries this value unless a setter or
   * deserialized JSON replaces it.
   */
  @SerializedName("platformType")
  public String platformType = "android";

  @SerializedName("platformApplicationArn")
  public String platformApplicationArn = null;

  /**
   * Get applicationId
   *
   * @return applicationId
   */
  public String getApplicationId() {
    return applicationId;
  }

  /**
   * Get platformType
   *
   * @return platformType
   */
  public String getPlatformType() {
    return platformType;
  }

  /**
   * Get platformApplicationArn
   *
   * @return platformApplicationArn
   */
  public String getPlatformApplicationArn() {
    return platformApplicationArn;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Comparing exact classes keeps subclass instances from ever being equal to this one.
    if ((o == null) || (this.getClass() != o.getClass())) {
      return false;
    }
    ApplicationRegistration applicationRegistration = (ApplicationRegistration) o;
    return Objects.equals(this.applicationId, applicationRegistration.applicationId)
        && Objects.equals(this.platformType, applicationRegistration.platformType)
        && Objects.equals(this.platformApplicationArn, applicationRegistration.platformApplicationArn);
  }

  @Override
  public int hashCode() {
    // Starts at 17 and folds in each field with a multiplier of 31, with a null field adding 0; if
    // all three fields are null the result is 17*31*31*31 = 506447.
    int result = 17;
    result = 31 * result + (applicationId == null ? 0 : applicationId.hashCode());
    result = 31 * result + (platformType == null ? 0 : platformType.hashCode());
    result = 31 * result + (platformApplicationArn == null ? 0 : platformApplicationArn.hashCode());
    return result;
  }

  public void setApplicationId(String applicationId) {
    this.applicationId = applicationId;
  }

  public void setPlatformType(String platformType) {
    this.platformType = platformType;
  }

  public void setPlatformApplicationArn(String platformApplicationArn) {
    this.platformApplicationArn = platformApplicationArn;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ApplicationRegistration {\n");

    sb.append("    applicationId: ").append(toIndentedString(applicationId)).append("\n");
    sb.append("    platformType: ").append(toIndentedString(platformType)).append("\n");
    sb.append("    platformApplicationArn: ")
        .append(toIndentedString(platformApplicationArn))
        .append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  public final String toIndentedString(java.lang.Object o) {
    // Null prints as the text null; in any other value, each line break is followed by four
    // spaces.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
