/*
 * Summary of one instance as plain strings, timestamp included; Jackson skips unknown JSON fields,
 * and Lombok generates accessors and both constructors.
 */
package com.galnonia.zenvonia.android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@AllArgsConstructor
@NoArgsConstructor
public class InstanceSummary {

  private String tenantId;
  private String instanceId;
  private String type;
  private String label;
  private String instanceUri;
  private String submitTimestamp;

}
