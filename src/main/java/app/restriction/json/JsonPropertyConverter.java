/*
 * Converts a model Property, with its sub-properties, into a JSONProperty tree. toJsonProperty
 * copies the id, type identifier, required flag and key property id, and maps each restriction by
 * its name onto a JSON restriction class. It then recurses into every sub-property and copies a
 * javascript calculation and a non-empty external value. copyValueRestriction serves the four
 * comparison restrictions, which keep their bound in the shared single value field. An unknown
 * restriction name or a non-javascript calculation throws, so no half-built property is returned.
 */
package app.restriction.json;

import com.galnonia.zenvonia.core.json.JSONEnumerationRestriction;
import com.galnonia.zenvonia.core.json.JSONFractionDigitsRestriction;
import com.galnonia.zenvonia.core.json.JSONJavascriptCalculation;
import com.galnonia.zenvonia.core.json.JSONProperty;
import com.galnonia.zenvonia.core.json.restrictions.EnumerationRestriction;
import com.galnonia.zenvonia.core.model.Property;
import com.galnonia.zenvonia.core.model.Restriction;
import com.galnonia.zenvonia.core.model.calculation.Calculation;
import com.galnonia.zenvonia.core.model.restriction.ComparableValueRestriction;
import com.galnonia.zenvonia.core.model.restriction.FractionDigitsRestriction;
import com.galnonia.zenvonia.core.model.restriction.LengthRestriction;
import com.galnonia.zenvonia.core.model.restriction.PatternRestriction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JsonPropertyConverter {

    public JsonPropertyConverter(){

    }

    /**
     * The property, its type, its restriction map and its identifier set are used without null
     * checks, so each must be present.
     */
    public JSONProperty toJsonProperty(Property property){

        JSONProperty jsonProperty = new JSONProperty();

        jsonProperty.setId( property.getId() );
        jsonProperty.setTypeIdentifier( property.getType().getTypeIdentifier() );
        jsonProperty.setRequired(property.isRequired());
        if( property.getKeyProperty() != null ){
            // The key property is referenced by id, not converted.
            jsonProperty.setKeyProperty( property.getKeyProperty().getId() );
        }

        Map<String, Restriction> restrictions = property.getRestrictions();
        // The map's keys are not consulted; each restriction's own name decides the JSON class,
        // and the output order follows the map's iteration order.
        for( Restriction restriction : restrictions.values() ){

            JsonRestriction jsonRestriction;

            String restrictionType = restriction.getRestriction();

            if( restrictionType.equals( "maxExclusive" ) ){
                // The model object must be a ComparableValueRestriction, since
                // copyValueRestriction casts it; its value is copied without conversion.
                jsonRestriction = copyValueRestriction( restriction, new MaxExclusiveRestriction() );
            }
            else if( restrictionType.equals( "maxInclusive" ) ){
                jsonRestriction = copyValueRestriction( restriction, new MaxInclusiveRestriction() );
            }
            else if( restrictionType.equals( "minExclusive" ) ){
                jsonRestriction = copyValueRestriction( restriction, new MinExclusiveRestriction() );
            }
            else if( restrictionType.equals( "minInclusive" ) ){
                jsonRestriction = copyValueRestriction( restriction, new MinInclusiveRestriction() );
            }
            else if( restrictionType.equals( "maxLength" ) ){
                MaxLengthRestriction maxLengthRestriction = new MaxLengthRestriction();
                // Stored in the inherited value field, from which JsonLengthRestriction.getLength
                // reads it back as an Integer.
                maxLengthRestriction.value = ((LengthRestriction)restriction).getLength();
                // The name is copied on every branch so it matches the "restriction" type id that
                // Jackson writes and reads.
                maxLengthRestriction.setRestriction( restriction.getRestriction() );
                jsonRestriction = maxLengthRestriction;
            }
            else if( restrictionType.equals( "minLength" ) ){
                MinLengthRestriction minLengthRestriction = new MinLengthRestriction();
                minLengthRestriction.value = ((LengthRestriction)restriction).getLength();
                minLengthRestriction.setRestriction( restriction.getRestriction() );
                jsonRestriction = minLengthRestriction;
            }
            else if( restrictionType.equals( "pattern" ) ){
                JsonPatternRestriction patternRestriction = new JsonPatternRestriction();
                patternRestriction.pattern =  ((PatternRestriction)restriction).getPattern();
                patternRestriction.setRestriction( restriction.getRestriction() );
                jsonRestriction = patternRestriction;
            }
            else if( restrictionType.equals( "enumeration" ) ){
                JSONEnumerationRestriction enumRestriction = new JSONEnumerationRestriction();
                EnumerationRestriction er = (EnumerationRestriction)restriction;
                // Items keep the form the model returns; no type conversion is applied to them
                // here.
                enumRestriction.setItems( er.getItems() );

                enumRestriction.setRestriction( restriction.getRestriction() );

                jsonRestriction = enumRestriction;
            }
            else if( restrictionType.equals( "fractionDigits" ) ){
                JSONFractionDigitsRestriction fractionDigitsRestriction =
                    new JSONFractionDigitsRestriction();

                FractionDigitsRestriction fdr =
                        (FractionDigitsRestriction) restriction;

                fractionDigitsRestriction.setFractionDigits(
                        fdr.getFractionDigits());

                fractionDigitsRestriction.setRestriction( restriction.getRestriction() );

                jsonRestriction = fractionDigitsRestriction;
            }
            else {
                // Thrown on the first unknown name, abandoning any restrictions already added to
                // this property.
                throw new IllegalArgumentException("An unknown restriction type was found. restrictionId=" + restrictionType);
            }

            jsonProperty.addRestriction(jsonRestriction);
        }

        // Each sub-property is fetched by identifier and converted by this same method, so nesting
        // of any depth becomes nested JSONProperty lists.
        Set<String> subPropIds = property.getPropertyIdentifiers();
        List<JSONProperty> subProps = new ArrayList<JSONProperty>();
        for( String subPropId : subPropIds ){
            Property subProperty = property.getProperty( subPropId );
            JSONProperty subJsonProperty = toJsonProperty( subProperty );
            subProps.add( subJsonProperty );
        }

        // With no sub-properties the list is not set at all, rather than set empty.
        if( !subProps.isEmpty() )
            jsonProperty.setProperties(subProps);

        if( property.getCalculation() != null ){
            Calculation<?> calculation = property.getCalculation();

            // A null expression type also fails this test and throws.
            if ( ! "javascript".equals( calculation.getExpressionType() ) )
                throw new UnsupportedOperationException( "The JsonPropertyGenerator only supports Javascript calculations.");

            JSONJavascriptCalculation jsc = new JSONJavascriptCalculation();
            
            // The expression is cast to String, so a javascript calculation must hold its
            // expression as text.
            jsc.setExpression((String)calculation.getExpression());
            jsc.setExpressionType("javascript");
            jsc.setDependencyProperties(calculation.getDependencyProperties());

            jsonProperty.setCalculation(jsc);
        }

        // Empty external values are skipped the same way as null ones.
        if( property.getExternal() != null && !property.getExternal().isEmpty() ){
            jsonProperty.setExternal( property.getExternal() );
        }

        return jsonProperty;
    }

    /**
     * Casts to ComparableValueRestriction, copies the raw value and the name onto the given JSON
     * object, and returns that same object so callers can assign it directly.
     */
    public final JsonValueRestriction copyValueRestriction(Restriction restriction, JsonValueRestriction jsonRestriction){

        ComparableValueRestriction cvr = (ComparableValueRestriction)restriction;

        jsonRestriction.value = cvr.getValue();

        jsonRestriction.setRestriction( restriction.getRestriction() );

        return jsonRestriction;
    }
}
