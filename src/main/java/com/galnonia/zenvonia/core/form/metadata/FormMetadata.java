/*
 * Form-level metadata exposing an instance frequency as a Joda-Time Period.
 */
package com.galnonia.zenvonia.core.form.metadata;

import org.joda.time.Period;

public interface FormMetadata {
  Period getInstanceFrequency();
}
