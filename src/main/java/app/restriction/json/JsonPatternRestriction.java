/*
 * Pattern restriction whose pattern text sits in a public field; the property converter fills it
 * and getPattern returns it.
 */
package app.restriction.json;

import com.galnonia.zenvonia.core.model.restriction.PatternRestriction;

public class JsonPatternRestriction extends JsonRestriction implements PatternRestriction
{

    private static final long serialVersionUID = 1L;

    public String pattern;

    @Override
    public String getPattern(){
        return pattern;
    }

}
