/*
 * Wraps a list of InstanceSummary objects for JSON binding, with unknown properties ignored.
 */
package com.galnonia.zenvonia.android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@AllArgsConstructor
@NoArgsConstructor
public class InstanceSummaryContainer {

  /**
   * The no-arg constructor leaves this an empty list rather than null.
   */
  private List<InstanceSummary> instances = new ArrayList<>();

}
