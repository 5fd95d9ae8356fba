/*
 * Error body holding error text, user and developer messages, a request id and a status; Jackson
 * skips unknown JSON properties instead of failing, and Lombok supplies accessors, equals,
 * hashCode and toString.
 */
package com.galnonia.market.model.android;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiError implements Serializable {
  private String error;
  private String userMessage;
  private String developerMessage;
  private String requestId;
  private Integer status;

  public ApiError(
      String error, String userMessage, String developerMessage, String requestId, Integer status) {
    this.error = error;
    this.userMessage = userMessage;
    this.developerMessage = developerMessage;
    this.requestId = requestId;
    this.status = status;
  }
}
