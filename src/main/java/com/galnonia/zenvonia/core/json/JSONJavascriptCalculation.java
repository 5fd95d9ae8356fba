/*
 * Calculation chosen when expressionType is "javascript". It holds the expression text as a String
 * and returns it unchanged.
 */
package com.galnonia.zenvonia.core.json;

public class JSONJavascriptCalculation extends JSONCalculation<String> {

    private static final long serialVersionUID = 1L;

    private String expression;

    public void setExpression(String expression) {
        this.expression = expression;
    }

    @Override
    public String getExpression() {
        return expression;
    }
}
