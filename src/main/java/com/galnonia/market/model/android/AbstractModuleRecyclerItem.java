/*
 * Base item holding an unchangeable module type and title.
 */
package com.galnonia.market.model.android;

import lombok.Data;

@Data
public abstract class AbstractModuleRecyclerItem {
  public final ModuleType type;

  public final String moduleTitle;

  public enum ModuleType {
    MODULE,
    ASSESSMENT;
  }
}
