package app.restriction.json;

/**
 * A multi-line input: an input element as the form screen treats it (ClientElementFactory wraps both alike), so it
 * builds into an input element. The converter fills only the common element fields.
 */
public class TextAreaElement extends InputTypeElement{
	
	private static final long serialVersionUID = 1L;

}
