/*
 * String values a keyboard hint may take, for email or telephone entry.
 */
package com.galnonia.zenvonia.core.form.input;

public final class KeyboardHintTypes {
  public static final String EMAIL_ADDRESS = "email";
  public static final String TELEPHONE = "telephone";
}
