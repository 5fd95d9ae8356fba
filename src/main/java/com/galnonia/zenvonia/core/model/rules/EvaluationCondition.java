/*
 * A condition named by an operator string and checked against the current Instance, giving true or
 * false.
 */
package com.galnonia.zenvonia.core.model.rules;

import com.galnonia.zenvonia.core.instance.Instance;

public interface EvaluationCondition {
	public String getOperator();

	public boolean evaluate(Instance currentState);
}
