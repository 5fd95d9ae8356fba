/*
 * Jackson maps type id "maxInclusive" here; it holds only the inherited value.
 */
package app.restriction.json;

public class MaxInclusiveRestriction extends JsonValueRestriction {

    private static final long serialVersionUID = 1L;

}
