/*
 * Fixed outcome whose isSuccess is always false; it carries no detail.
 */
package com.galnonia.zenvonia.core.validation;

public class FailedValidationResult implements ValidationResult {

	@Override
	public boolean isSuccess() {
		return false;
	}

}
