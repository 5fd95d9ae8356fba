/*
 * Calculation whose expression is held as a String.
 */
package com.galnonia.zenvonia.core.model.calculation;

public interface JavascriptCalculation extends Calculation<String> {
}
