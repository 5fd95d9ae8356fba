/*
 * Declares the single hook that builds a form element from a JSON element, the object supplying
 * its properties, and a display context.
 */
package app.form.elements;

import com.galnonia.zenvonia.core.form.Element;
import com.galnonia.zenvonia.core.json.JSONElement;
import com.galnonia.zenvonia.core.model.ContainsProperties;

public interface ElementFactory {

    Element createElement(JSONElement element, ContainsProperties source, DisplayContext context);

}
