/*
 * Pairs a chat provider name with the PubNub access block, using the same Jackson and Swagger
 * binding, fluent and plain setters, and value-based equals, hashCode and toString as
 * PubNubUserAccess. Equality and hashing delegate to PubNubUserAccess's own equals and hashCode,
 * so two instances match only when the provider strings and all nested PubNub fields match.
 */
package com.chat.galnonia.android.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * The user access object with information needed to communicate with a chat server.
 */
@ApiModel(description = "The user access object with information needed to communicate with a chat server.")
public class UserAccess implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Free-form string; nothing here checks it against the documented provider name, so any value,
   * including null, is accepted.
   */
  @JsonProperty("chatServiceProvider")
  private String chatServiceProvider = null;

  /**
   * Maps to a nested JSON object under "pubNub"; it stays null when absent.
   */
  @JsonProperty("pubNub")
  private PubNubUserAccess pubNub = null;

  public UserAccess chatServiceProvider(String chatServiceProvider) {
    this.chatServiceProvider = chatServiceProvider;
    return this;
  }

   /**
   * The chat service provider. The only chat service provider is 'pubNub'.
   * @return chatServiceProvider
  **/
  @ApiModelProperty(value = "The chat service provider. The only chat service provider is 'pubNub'.")
  public String getChatServiceProvider() {
    return chatServiceProvider;
  }

  public void setChatServiceProvider(String chatServiceProvider) {
    this.chatServiceProvider = chatServiceProvider;
  }

  /**
   * Keeps the reference passed in rather than a copy, so later changes made through that reference
   * also alter this object's equals and hashCode.
   */
  public UserAccess pubNub(PubNubUserAccess pubNub) {
    this.pubNub = pubNub;
    return this;
  }

   /**
   * Access data for PubNub.
   * @return pubNub
  **/
  @ApiModelProperty(value = "Access data for PubNub.")
  public PubNubUserAccess getPubNub() {
    return pubNub;
  }

  public void setPubNub(PubNubUserAccess pubNub) {
    this.pubNub = pubNub;
  }


  /**
   * getClass rather than instanceof, so subclasses never compare equal to a plain UserAccess.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserAccess userAccess = (UserAccess) o;
    return Objects.equals(this.chatServiceProvider, userAccess.chatServiceProvider) &&
        Objects.equals(this.pubNub, userAccess.pubNub);
  }

  @Override
  public int hashCode() {
    return Objects.hash(chatServiceProvider, pubNub);
  }


  /**
   * Applies the same null and newline handling as PubNubUserAccess.toIndentedString inline, so the
   * nested PubNub block prints one indentation level deeper.
   */
  @Override
  public String toString() {
    // Nested values are indented by 4 spaces on every line after the first
    return "class UserAccess {\n" +
           "    chatServiceProvider: " + (chatServiceProvider == null ? "null" : chatServiceProvider.toString().replace("\n", "\n    ")) + "\n" +
           "    pubNub: " + (pubNub != null ? pubNub.toString().replace("\n", "\n    ") : "null") + "\n" +
           "}";
  }
}
