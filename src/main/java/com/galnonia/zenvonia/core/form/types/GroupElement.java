/*
 * A form element with an id, a relevance condition and an ordered list of child elements, also
 * usable wherever ContainsElements is expected.
 */
package com.galnonia.zenvonia.core.form.types;

import com.galnonia.zenvonia.core.form.ContainsElements;
import com.galnonia.zenvonia.core.form.Element;
import com.galnonia.zenvonia.core.model.rules.EvaluationCondition;

import java.util.List;

public interface GroupElement extends Element, ContainsElements {
  String getId();

  EvaluationCondition getRelevant();

  List<Element> getElements();
}
