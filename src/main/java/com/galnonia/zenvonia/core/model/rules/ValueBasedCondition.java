package com.galnonia.zenvonia.core.model.rules;

/**
 * Adds a reference value to the property being compared.
 */
public interface ValueBasedCondition extends RelationalPropertyCondition {
	/**
	 * The 'reference object' which is compared to a property in the {@RelationalPropertyCondition} #evaluate method
	 * 
	 * @return {@Object}
	 */
	public Object getValue();
}
