/*
 * Unchecked exception that carries a ValidationResult; it passes no message to the superclass, so
 * getMessage returns null and all detail lives in the result.
 */
package com.galnonia.zenvonia.core.validation;

public class ValidationException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	private final ValidationResult validationResult;

	public ValidationException(ValidationResult validationResult) {
		this.validationResult = validationResult;
	}

	public ValidationResult getValidationResult() {
		return validationResult;
	}

}
