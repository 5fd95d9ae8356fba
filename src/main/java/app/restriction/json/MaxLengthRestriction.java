/*
 * Jackson maps type id "maxLength" here; its length is the inherited value.
 */
package app.restriction.json;

public class MaxLengthRestriction extends JsonLengthRestriction {

    private static final long serialVersionUID = 1L;

}
