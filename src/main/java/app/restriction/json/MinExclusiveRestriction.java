/*
 * Jackson maps type id "minExclusive" here; it holds only the inherited value.
 */
package app.restriction.json;

public class MinExclusiveRestriction extends JsonValueRestriction {

    private static final long serialVersionUID = 1L;

}
