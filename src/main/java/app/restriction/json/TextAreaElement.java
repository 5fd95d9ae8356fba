package app.restriction.json;

import com.galnonia.zenvonia.core.json.JSONElement;

/**
 * Adds no fields. The converter fills only the common element fields.
 */
public class TextAreaElement extends JSONElement{
	
	private static final long serialVersionUID = 1L;

}
