/*
 * Serializable API error body: error, user and developer messages, request id and status; unknown
 * JSON properties are ignored.
 */
package com.galnonia.zenvonia.android.networking;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@AllArgsConstructor
@NoArgsConstructor
public class ApiErrorResponse implements Serializable {

  private String error;
  private String userMessage;
  private String developerMessage;
  private String requestId;
  /**
   * Boxed Integer, so an absent status stays null.
   */
  private Integer status;

}
