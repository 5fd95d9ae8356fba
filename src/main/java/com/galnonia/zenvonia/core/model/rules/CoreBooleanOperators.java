/*
 * Short string codes for condition operators, of the kind EvaluationCondition.getOperator returns.
 */
package com.galnonia.zenvonia.core.model.rules;

/**
 * Operator identifiers.
 *
 */
public class CoreBooleanOperators {
	public static final String EQUAL_TO = "eq";

}
