/*
 * A validation result that also exposes a list of nested results.
 */
package com.galnonia.zenvonia.core.validation;

import java.util.List;

public interface CollectionValidationResult extends ValidationResult {

	public List<ValidationResult> getValidationResults();
	
}
