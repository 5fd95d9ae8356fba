/*
 * Jackson maps type id "maxExclusive" here; it holds only the inherited value.
 */
package app.restriction.json;

public class MaxExclusiveRestriction extends JsonValueRestriction {

    private static final long serialVersionUID = 1L;

}
