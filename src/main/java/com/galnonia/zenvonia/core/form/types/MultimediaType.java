/*
 * Exposes the maximum file size of a multimedia input as a boxed Long.
 */
package com.galnonia.zenvonia.core.form.types;

public interface MultimediaType {
  Long getMaximumFileSize();
}
