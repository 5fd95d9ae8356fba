/*
 * Exposes how a location is represented; the enum has one value, ADDRESS, which Jackson writes as
 * the string address through toString.
 */
package com.galnonia.zenvonia.core.form.types;

import com.fasterxml.jackson.annotation.JsonValue;

public interface LocationType {
  enum Representation {
    ADDRESS("address");

    private final String val;

    Representation(String val) {
      this.val = val;
    }

    @Override
    @JsonValue
    public String toString() {
      return val;
    }
  }

  Representation getLocationRepresentation();
}
