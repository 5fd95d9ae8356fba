package com.galnonia.zenvonia.core.model.rules;

import com.galnonia.zenvonia.core.model.Property;

/**
 * Implementers must define their behavior in terms of the Property being compared in the {@RelationalPropertyCondition} #evaluate method
 *
 */
public interface RelationalPropertyCondition extends EvaluationCondition {

	/**
	 * The property being compared to a reference object in the {@RelationalPropertyCondition} #evaluate method
	 * 
	 * @return {@Property}
	 */
	public Property getProperty();
}
