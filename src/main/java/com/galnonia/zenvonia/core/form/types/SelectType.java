/*
 * Describes a selection input: open or closed, plus its list of items; the enum maps to and from
 * lowercase JSON strings.
 */
package com.galnonia.zenvonia.core.form.types;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.List;

public interface SelectType {
  enum SelectionOptions {
    CLOSED("closed"),
    OPEN("open");

    private final String val;

    SelectionOptions(String val) {
      this.val = val;
    }

    /**
     * Jackson reads JSON through this: null gives null, "open" gives OPEN, and any unmatched text
     * such as "Open" throws, since matching against toString is case-sensitive.
     */
    @JsonCreator
    public static SelectionOptions fromString(String str) {
      if (str == null) {
        return null;
      }
      for (SelectionOptions item : SelectionOptions.values()) {
        if (item.toString().equals(str)) {
          return item;
        }
      }

      throw new IllegalArgumentException("No SelectionOptions value for " + str);
    }

    @Override
    @JsonValue
    public String toString() {
      return val;
    }
  }

  SelectionOptions getSelection();

  List<SelectionItem> getItems();
}
