/*
 * Holds an input element's configuration map and its converted child elements in two public fields
 * that the element converter fills directly; getElements and getInputConfiguration hand back those
 * same objects, not copies.
 */
package app.restriction.json;

import com.galnonia.zenvonia.core.form.types.InputType;
import com.galnonia.zenvonia.core.json.JSONElement;
import com.galnonia.zenvonia.core.json.JsonContainsElements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A JSON element holding an input type's configuration values and its child elements.
 */
public class InputTypeElement extends JSONElement implements InputType,JsonContainsElements
{

    private static final long serialVersionUID = 1L;
    
    /**
     * Null until assigned; the converter stores the model element's own map here.
     */
    public Map<String, Object> inputConfiguration;

    public List<JSONElement> elements = new ArrayList<JSONElement>();

    @Override
    public List<JSONElement> getElements()
    {
        return this.elements;
    }
    
    @Override
    public Map<String, Object> getInputConfiguration(){
        return inputConfiguration;
    }

}
