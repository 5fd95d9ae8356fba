/*
 * Jackson maps type id "minLength" here; its length is the inherited value.
 */
package app.restriction.json;

public class MinLengthRestriction extends JsonLengthRestriction {

    private static final long serialVersionUID = 1L;

}
