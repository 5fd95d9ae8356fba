/*
 * Base of the JSON restriction classes, holding the restriction name that Jackson also uses as the
 * type id. On reading, the value of the "restriction" property picks the subclass from the names
 * listed below. Because visible = true, that value is still handed to setRestriction, so the
 * stored name equals the type id.
 */
package app.restriction.json;

import com.galnonia.zenvonia.core.json.JSONEnumerationRestriction;
import com.galnonia.zenvonia.core.json.JSONFractionDigitsRestriction;
import com.galnonia.zenvonia.core.model.Restriction;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, visible = true, use = JsonTypeInfo.Id.NAME, property = "restriction")
@JsonSubTypes({
	// JSONEnumerationRestriction and JSONFractionDigitsRestriction come from the core package; the
	// property converter assigns them to JsonRestriction, so they extend this class.
	@JsonSubTypes.Type(value = MinInclusiveRestriction.class, name = "minInclusive"),
	@JsonSubTypes.Type(value = MaxInclusiveRestriction.class, name = "maxInclusive"),

	@JsonSubTypes.Type(value = MinExclusiveRestriction.class, name = "minExclusive"),
	@JsonSubTypes.Type(value = MaxExclusiveRestriction.class, name = "maxExclusive"),

	@JsonSubTypes.Type(value = MinLengthRestriction.class, name = "minLength"),
	@JsonSubTypes.Type(value = MaxLengthRestriction.class, name = "maxLength"),

	@JsonSubTypes.Type(value = JSONEnumerationRestriction.class, name = "enumeration"),
	@JsonSubTypes.Type(value = JsonPatternRestriction.class, name = "pattern"),

	@JsonSubTypes.Type(value = JSONFractionDigitsRestriction.class, name = "fractionDigits")
}
)
public abstract class JsonRestriction implements Restriction, Serializable
{
    private static final long serialVersionUID = 1L;

    private String restriction;
    
    @Override
    public String getRestriction()
    {
        return this.restriction;
    }

    @JsonProperty("restriction")
    public void setRestriction(String restrictionName)
    {
        this.restriction = restrictionName;
    }

}
