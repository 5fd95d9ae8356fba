/*
 * Multimedia element that passes the maximum file size through from its JSON multimedia
 * definition.
 */
package app.form.elements;

import com.galnonia.zenvonia.core.form.types.MultimediaType;
import com.galnonia.zenvonia.core.json.JSONElement;
import com.galnonia.zenvonia.core.model.Property;

/**
 * The JSON definition is kept both as the base JSON element and as the MultimediaType that answers
 * the size query.
 */
public class MultimediaElementImpl extends BaseElement implements MultimediaType {

    public final MultimediaType multimediaType;

    public MultimediaElementImpl(JSONElement jsonElement, Property property, MultimediaType multimediaType, DisplayContext cc) {
        super(jsonElement, property, cc);
        this.multimediaType = multimediaType;
    }

    @Override
    public Long getMaximumFileSize() {

        return multimediaType.getMaximumFileSize();
    }
}
