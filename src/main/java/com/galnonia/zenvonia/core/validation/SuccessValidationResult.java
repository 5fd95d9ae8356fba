/*
 * Fixed outcome whose isSuccess is always true; it carries no detail.
 */
package com.galnonia.zenvonia.core.validation;

public class SuccessValidationResult implements ValidationResult {

	@Override
	public boolean isSuccess() {
		return true;
	}

}
