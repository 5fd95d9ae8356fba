/*
 * Exposes a right-hand unit label and a currency code through public mutable fields that callers
 * assign after construction.
 */
package app.form.elements;

import com.galnonia.zenvonia.core.form.input.UnitLabelConfiguration;

/**
 * Configuration for displaying a label with an object.
 */
public class UnitLabelConfig implements UnitLabelConfiguration
{
    public String rightHandUnitLabel;

    public String currencyCode;

    @Override
    public String getCurrencyCode() {
        return currencyCode;
    }

    @Override
    public String getRightHandUnitLabel() {
        return rightHandUnitLabel;
    }

    /**
     * The token is not used, so both fields start as null until they are set.
     */
    public UnitLabelConfig(UnitLabelToken token) {
    }
}
