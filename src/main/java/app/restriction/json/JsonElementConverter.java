/*
 * Turns form model elements into JSON element objects by dispatching on each element's type
 * string. toJsonElement builds the object for that type. It recurses through toJsonElements for
 * the children of groups, inputs and selects, and through itself for a repeat's template. It then
 * copies the type, label, comment and property reference that every result shares.
 * convertSelectType fills the selection, items and children common to single and multiple selects.
 * No fields are kept between calls, so one instance can convert any number of trees.
 */
package app.restriction.json;

import com.galnonia.zenvonia.core.form.Element;
import com.galnonia.zenvonia.core.form.types.CustomElement;
import com.galnonia.zenvonia.core.form.types.GroupElement;
import com.galnonia.zenvonia.core.form.types.InputElement;
import com.galnonia.zenvonia.core.form.types.RepeatElement;
import com.galnonia.zenvonia.core.form.types.SelectTypeElement;
import com.galnonia.zenvonia.core.form.types.SelectionItem;
import com.galnonia.zenvonia.core.json.JSONCustomElement;
import com.galnonia.zenvonia.core.json.JSONElement;
import com.galnonia.zenvonia.core.json.JSONGroupElement;
import com.galnonia.zenvonia.core.json.JSONMultipleSelectType;
import com.galnonia.zenvonia.core.json.JSONPropertyValueCondition;
import com.galnonia.zenvonia.core.json.JSONRemarkElement;
import com.galnonia.zenvonia.core.json.JSONRepeatElement;
import com.galnonia.zenvonia.core.json.JSONSelectType;
import com.galnonia.zenvonia.core.json.JSONSelectionItem;
import com.galnonia.zenvonia.core.json.JSONSingleSelectType;
import com.galnonia.zenvonia.core.model.Property;
import com.galnonia.zenvonia.core.model.rules.EvaluationCondition;
import com.galnonia.zenvonia.core.model.rules.ValueBasedCondition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class JsonElementConverter
{

    public JsonElementConverter()
    {

    }

    /**
     * Branches on the type string, not the Java class, so each cast below assumes the two agree; a
     * "group" element that is not a GroupElement fails with ClassCastException. Known but
     * unhandled types throw UnsupportedOperationException, any other type throws
     * IllegalArgumentException, and no partial result is returned.
     */
    public JSONElement toJsonElement(Element element)
    {
        Objects.requireNonNull( element );
        // Checking the type first lets the equals calls below run on a non-null string.
        Objects.requireNonNull( element.getType(),
                "Elements must have an element type." );

        JSONElement jsonElement ;

        String elementType = element.getType();

        if ( elementType.equals( "group" ) )
        {
            GroupElement groupElement = (GroupElement) element;

            JSONGroupElement jsonGroupElement = new JSONGroupElement();
            jsonElement = jsonGroupElement;

            jsonGroupElement.setId( groupElement.getId() );
            jsonGroupElement.setElements( toJsonElements( groupElement
                    .getElements() ) );
            
            // Set the relevance.
            EvaluationCondition relevance = groupElement.getRelevant();
            // Stays null when the group has no relevance or its condition is not a
            // ValueBasedCondition, so other condition kinds are not carried into the JSON.
            JSONPropertyValueCondition jsonRelevance = null;
            if ( relevance != null )
            {
                if ( relevance instanceof ValueBasedCondition )
                {
                    ValueBasedCondition vbc = (ValueBasedCondition) relevance;
                    jsonRelevance = new JSONPropertyValueCondition();
                    jsonRelevance.setOperator( vbc.getOperator() );
                    // The condition points at its property by id only, and getProperty() is used
                    // without a null check, so it must be present here.
                    jsonRelevance.setReference( vbc.getProperty().getId() );
                    jsonRelevance.setValue( vbc.getValue() );
                }
            }
            jsonGroupElement.setRelevant( jsonRelevance );
        }
        else if ( elementType.equals( "input" ) )
        {
            InputElement inputElement = (InputElement) element;

            InputTypeElement inputTypeElement = new InputTypeElement();
            jsonElement = inputTypeElement;

            // Replaces the field's initial empty list with the recursively converted children.
            inputTypeElement.elements = toJsonElements( inputElement
                    .getElements() );
            // Assigns the model's map itself, so later changes through either side show in both.
            inputTypeElement.inputConfiguration = inputElement.getInputConfiguration();
        }
        else if ( elementType.equals( "selectSingle" ) )
        {
            JSONSingleSelectType singleSelect = new JSONSingleSelectType();
            jsonElement = singleSelect;
            convertSelectType( element, singleSelect );
        }
        else if ( elementType.equals( "selectMultiple" ) )
        {
            JSONMultipleSelectType multipleSelect = new JSONMultipleSelectType();
            jsonElement = multipleSelect;
            convertSelectType( element, multipleSelect );
        }
        else if ( elementType.equals( "textArea" ) )
        {
            // Only the common fields set below apply; its child list stays empty and its
            // configuration stays null.
            TextAreaElement textAreaElement = new TextAreaElement();
            jsonElement = textAreaElement;
        }
        else if ( elementType.equals( "repeat" ) )
        {
            // Serialize a repeat element.
            RepeatElement repeatElement = (RepeatElement) element;

            JSONRepeatElement jsonRepeatElement = new JSONRepeatElement();
            jsonElement = jsonRepeatElement;

            // Converts the single template element recursively; a null template fails in
            // toJsonElement's null check.
            JSONElement templateElement = toJsonElement( repeatElement
                    .getElement() );

            jsonRepeatElement.setElement( templateElement );
        }
        else if ( elementType.equals( "remark" ) )
        {
            JSONRemarkElement jsonRemarkElement = new JSONRemarkElement();
            jsonElement = jsonRemarkElement;
        }
        else if( element instanceof CustomElement )
        {
            // Serialize a custom element.
            JSONCustomElement customJsonElement = new JSONCustomElement();

            jsonElement = customJsonElement;

            CustomElement customElement = (CustomElement) element;

            customJsonElement.setCustomType( customElement.getCustomType() );
            customJsonElement.setCustom( customElement.getCustom() );
        }
        else if( Arrays.asList( "custom", "image", "location", "form" )
                      .contains( elementType ) )
        {
            throw new UnsupportedOperationException( 
                    "This type needs to be implemented, but has not yet been. type="
                            + elementType );
        }
        else
        {
            throw new IllegalArgumentException( 
                    "The type is not supported. type=" + elementType );
        }

        // Applied after the branch so every type gets the same shared fields; the type written is
        // the string that was dispatched on.
        jsonElement.setType( element.getType() );
        jsonElement.setLabel( element.getLabel() );
        jsonElement.setComment( element.getComment() );

        Property prop = element.getProperty();
        // Without a property the reference is left untouched.
        if ( prop != null )
            jsonElement.setReference( prop.getId() );

        return jsonElement;
    }

    /**
     * Keeps input order and returns a new list, empty for an empty input; any element that fails
     * conversion aborts the whole list.
     */
    public final List<JSONElement> toJsonElements(List<Element> elements)
    {
        List<JSONElement> jsonElements = new ArrayList<JSONElement>();

        for ( Element element : elements )
        {
            jsonElements.add( toJsonElement( element ) );
        }

        return jsonElements;
    }
    
    /**
     * Casts to SelectTypeElement, so only such elements may be passed. The given selectType is
     * filled in place and also returned, letting callers use either reference.
     */
    public final JSONSelectType convertSelectType(Element element, JSONSelectType selectType)
    {
        SelectTypeElement selectTypeElement = (SelectTypeElement) element;

        selectType.setSelection( selectTypeElement.getSelection() );

        List<SelectionItem> items = selectTypeElement.getItems();
        // Each item is rebuilt as a JSONSelectionItem from its value, label and alias labels, in
        // the same order.
        List<SelectionItem> jsonItems = new ArrayList<SelectionItem>();

        for ( SelectionItem item : items )
        {
            JSONSelectionItem jsonItem = new JSONSelectionItem( item.getValue(),
                    item.getLabel(), item.getAliasLabels() );
            jsonItems.add( jsonItem );
        }

        selectType.setItems( jsonItems );

        // Select elements may nest children, converted recursively like a group's.
        List<Element> children = selectTypeElement.getElements();
        selectType.setElements( toJsonElements( children ) );
        
        return selectType;
    }
}
