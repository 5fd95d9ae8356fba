/*
 * Jackson maps type id "minInclusive" here; it holds only the inherited value.
 */
package app.restriction.json;

public class MinInclusiveRestriction extends JsonValueRestriction {

    private static final long serialVersionUID = 1L;

}
