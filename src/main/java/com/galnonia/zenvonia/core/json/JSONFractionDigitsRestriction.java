/*
 * JSON restriction holding a fraction digits count. The count is a boxed Integer, so it stays null
 * when no value is given instead of defaulting to zero.
 */
package com.galnonia.zenvonia.core.json;

import com.galnonia.zenvonia.core.model.restriction.FractionDigitsRestriction;

import app.restriction.json.JsonRestriction;

public class JSONFractionDigitsRestriction extends JsonRestriction implements FractionDigitsRestriction {

    private static final long serialVersionUID = 1L;
    
    private Integer fractionDigits;

    @Override
    public Integer getFractionDigits() {
        return fractionDigits;
    }
    
    public void setFractionDigits(Integer fractionDigits) {
        this.fractionDigits = fractionDigits;
    }

}
