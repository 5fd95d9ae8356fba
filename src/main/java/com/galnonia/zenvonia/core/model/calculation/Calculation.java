/*
 * A derived value described by an expression, the kind of that expression, and the identifiers of
 * the properties it depends on.
 */
package com.galnonia.zenvonia.core.model.calculation;

import java.util.Set;

public interface Calculation<T> {

	public static final String JAVASCRIPT = "javascript";

	public Set<String> getDependencyProperties();

	public String getExpressionType();

	public T getExpression();
}
