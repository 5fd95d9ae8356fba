/*
 * Holds the keys and identifiers a client needs to use PubNub chat, mapped to JSON by Jackson
 * under the names given in each @JsonProperty and described for Swagger. Each field has a plain
 * setter and a fluent variant that returns this, so several can be filled in one chained
 * expression. equals and hashCode compare all six fields through null-tolerant Objects calls.
 * toString renders a multi-line block and passes every value through toIndentedString so nested
 * multi-line values stay aligned.
 */
package com.chat.galnonia.android.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Objects;

import org.joda.time.DateTime;

/**
 * User access data for PubNub chats.
 */
@ApiModel(description = "User access data for PubNub chats.")
public class PubNubUserAccess implements Serializable {
  /**
   * Fixed version tag for Java serialization; changing it makes instances serialized under the old
   * value fail to deserialize.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The annotation, not the field name, fixes the JSON key, so a field can be renamed without
   * changing the wire format, while editing the annotation value does change it.
   */
  @JsonProperty("authenticationKey")
  private String authenticationKey = null;

  @JsonProperty("expiresAt")
  private DateTime expiresAt = null;

  @JsonProperty("publishKey")
  private String publishKey = null;

  @JsonProperty("subscribeKey")
  private String subscribeKey = null;

  @JsonProperty("userChannelGroup")
  private String userChannelGroup = null;

  @JsonProperty("userUuid")
  private String userUuid = null;

  /**
   * Fluent setter: assigns and returns this, e.g. new
   * PubNubUserAccess().authenticationKey(k).publishKey(p).userUuid(u) fills three fields in one
   * expression.
   */
  public PubNubUserAccess authenticationKey(String authenticationKey) {
    this.authenticationKey = authenticationKey;
    return this;
  }

   /**
   * The PubNub authKey.
   * @return authenticationKey
  **/
  @ApiModelProperty(value = "The PubNub authKey.")
  public String getAuthenticationKey() {
    return authenticationKey;
  }

  public void setAuthenticationKey(String authenticationKey) {
    this.authenticationKey = authenticationKey;
  }

  public PubNubUserAccess expiresAt(DateTime expiresAt) {
    this.expiresAt = expiresAt;
    return this;
  }

   /**
   * The time at which the authentication key expires.
   * @return expiresAt
  **/
  @ApiModelProperty(value = "The time at which the authentication key expires.")
  public DateTime getExpiresAt() {
    return expiresAt;
  }

  public void setExpiresAt(DateTime expiresAt) {
    this.expiresAt = expiresAt;
  }

  public PubNubUserAccess publishKey(String publishKey) {
    this.publishKey = publishKey;
    return this;
  }

   /**
   * The PubNub publish key
   * @return publishKey
  **/
  @ApiModelProperty(value = "The PubNub publish key")
  public String getPublishKey() {
    return publishKey;
  }

  public void setPublishKey(String publishKey) {
    this.publishKey = publishKey;
  }

  public PubNubUserAccess subscribeKey(String subscribeKey) {
    this.subscribeKey = subscribeKey;
    return this;
  }

   /**
   * The PubNub subscribe key
   * @return subscribeKey
  **/
  @ApiModelProperty(value = "The PubNub subscribe key")
  public String getSubscribeKey() {
    return subscribeKey;
  }

  public void setSubscribeKey(String subscribeKey) {
    this.subscribeKey = subscribeKey;
  }

  public PubNubUserAccess userChannelGroup(String userChannelGroup) {
    this.userChannelGroup = userChannelGroup;
    return this;
  }

   /**
   * A channel group for the user, containing all the channels the user has joined.
   * @return userChannelGroup
  **/
  @ApiModelProperty(value = "A channel group for the user, containing all the channels the user has joined.")
  public String getUserChannelGroup() {
    return userChannelGroup;
  }

  public void setUserChannelGroup(String userChannelGroup) {
    this.userChannelGroup = userChannelGroup;
  }

  public PubNubUserAccess userUuid(String userUuid) {
    this.userUuid = userUuid;
    return this;
  }

   /**
   * The user Id withing PubNub. PubNub calls this a Uuid, though it may not be an actual UUID.
   * @return userUuid
  **/
  @ApiModelProperty(value = "The user Id withing PubNub. PubNub calls this a Uuid, though it may not be an actual UUID.")
  public String getUserUuid() {
    return userUuid;
  }

  public void setUserUuid(String userUuid) {
    this.userUuid = userUuid;
  }


  /**
   * The getClass comparison means a subclass instance never equals a plain PubNubUserAccess, even
   * with identical fields; two instances whose fields are all null are equal.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    PubNubUserAccess pubNubUserAccess = (PubNubUserAccess) o;
    return Objects.equals(this.authenticationKey, pubNubUserAccess.authenticationKey) &&
        Objects.equals(this.expiresAt, pubNubUserAccess.expiresAt) &&
        Objects.equals(this.publishKey, pubNubUserAccess.publishKey) &&
        Objects.equals(this.subscribeKey, pubNubUserAccess.subscribeKey) &&
        Objects.equals(this.userChannelGroup, pubNubUserAccess.userChannelGroup) &&
        Objects.equals(this.userUuid, pubNubUserAccess.userUuid);
  }

  /**
   * Must use exactly the fields compared in equals. Because every field is mutable, an instance
   * changed after being stored as a HashMap key or HashSet element is no longer found there.
   */
  @Override
  public int hashCode() {
    return Objects.hash(authenticationKey, expiresAt, publishKey, subscribeKey, userChannelGroup, userUuid);
  }


  /**
   * With only userUuid set to "u1", the result is "class PubNubUserAccess {", then one indented
   * line per field with "null" for the unset ones, ending in "    userUuid: u1" and "}".
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class PubNubUserAccess {\n").append("    authenticationKey: ");
    sb.append(toIndentedString(authenticationKey)).append("\n");
    sb.append("    expiresAt: ").append(toIndentedString(expiresAt)).append("\n");
    sb.append("    publishKey: ").append(toIndentedString(publishKey)).append("\n");
    sb.append("    subscribeKey: ").append(toIndentedString(subscribeKey)).append("\n");
    sb.append("    userChannelGroup: ").append(toIndentedString(userChannelGroup)).append("\n");
    sb.append("    userUuid: ").append(toIndentedString(userUuid)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  public final String toIndentedString(Object o) {
    // Null fields print as the literal text "null" instead of throwing.
    if (o == null) {
      return "null";
    }
    // Only "\n" is replaced, so "a\nb" becomes "a\n    b", lining the continuation up under its
    // field label.
    return o.toString().replace("\n", "\n    ");
  }

}
