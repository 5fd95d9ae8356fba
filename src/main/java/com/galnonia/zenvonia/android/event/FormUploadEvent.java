/*
 * Event carrying one Instance; Lombok @Data adds accessors, equals, hashCode and toString.
 */
package com.galnonia.zenvonia.android.event;

import com.galnonia.zenvonia.core.instance.Instance;

import lombok.Data;

@Data
public class FormUploadEvent {
  public Instance instance;

  public FormUploadEvent(Instance instance) {
    this.instance = instance;
  }
}
