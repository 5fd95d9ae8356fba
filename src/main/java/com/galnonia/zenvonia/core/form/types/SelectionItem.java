/*
 * One selection option: display label, stored value and alternative labels.
 */
package com.galnonia.zenvonia.core.form.types;

import java.util.List;

public interface SelectionItem {
  String getLabel();
  Object getValue();
  List<String> getAliasLabels();
}
