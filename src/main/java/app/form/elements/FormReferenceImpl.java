/*
 * Element that points at another form, with that form's URI parsed when the element is built.
 */
package app.form.elements;

import com.galnonia.zenvonia.core.form.types.FormReferenceElement;
import com.galnonia.zenvonia.core.json.JSONElement;
import com.galnonia.zenvonia.core.json.JSONFormReferenceElement;
import com.galnonia.zenvonia.core.model.Property;

import java.net.URI;

public class FormReferenceImpl extends BaseElement implements FormReferenceElement {

    public final URI formUri;

    public FormReferenceImpl(JSONElement jsonElement, Property property, JSONFormReferenceElement jsonFormReferenceElement, DisplayContext cc) {
        super(jsonElement, property, cc);
        // URI.create throws IllegalArgumentException on a malformed string, so a bad reference
        // makes element construction fail.
        this.formUri = URI.create(jsonFormReferenceElement.getFormURI());
    }

    @Override
    public URI getFormURI() {

        return formUri;
    }
}
