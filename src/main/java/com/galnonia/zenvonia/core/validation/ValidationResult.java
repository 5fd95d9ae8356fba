/*
 * Outcome of a validation, reduced to a single success flag.
 */
package com.galnonia.zenvonia.core.validation;

public interface ValidationResult {
	public boolean isSuccess();
}
