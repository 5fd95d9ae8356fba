/*
 * Runtime form assembled from a parsed JSON form. The constructor copies the identifying fields,
 * builds the data model with the model factory, and then builds the element tree against that
 * model, so the model has to exist first. Metadata is the only value read straight from the JSON
 * on each call; the rest are fixed at construction.
 */
package app.form.elements;

import com.galnonia.zenvonia.core.form.Form;
import com.galnonia.zenvonia.core.form.metadata.FormMetadata;
import com.galnonia.zenvonia.core.form.types.GroupElement;
import com.galnonia.zenvonia.core.json.JSONForm;
import com.galnonia.zenvonia.core.model.JsonModelFactory;
import com.galnonia.zenvonia.core.model.Model;

import java.net.URI;
import java.util.Collections;
import java.util.Map;

public class DefaultForm implements Form {

    public final JSONForm jsonForm;
    public final URI uri;
    public final String type;
    public final String version;
    public final String language;
    public final Model model;
    public final GroupElement rootElement;
    public final Map<String, Object> external;

    /**
     * The display context is not checked here, but BaseElement rejects a null context when the
     * root element is built.
     */
    public DefaultForm(JSONForm jsonForm, JsonModelFactory jsonModelFactory, ElementFactory jsonElementFactory, DisplayContext cc) {
        if (jsonForm == null) throw new IllegalArgumentException("jsonForm");
        if (jsonModelFactory == null) throw new IllegalArgumentException("jsonModelFactory");
        if (jsonElementFactory == null) throw new IllegalArgumentException("jsonElementFactory");

        this.uri = jsonForm.getUri();
        this.type = jsonForm.getType();
        this.version = jsonForm.getVersion();
        this.language = jsonForm.getLanguage();
        // The model is built before the elements because the element factory resolves every
        // element reference against it.
        this.model = jsonModelFactory.createModel(jsonForm.getModel());
        // The root JSON element must produce a GroupElement; any other element kind makes this
        // cast throw ClassCastException.
        this.rootElement =
                (GroupElement) jsonElementFactory.createElement(jsonForm.getRootElement(), this.model, cc);
        // A missing external map becomes an empty immutable map, so callers never get null from
        // getExternal.
        this.external = (jsonForm.getExternal() != null) ? jsonForm.getExternal() : Collections.emptyMap();

        this.jsonForm = jsonForm;
    }

    @Override
    public Map<String, Object> getExternal() {
        return this.external;
    }

    @Override
    public String getLanguage() {
        return this.language;
    }

    @Override
    public FormMetadata getMetadata() {
        return jsonForm.getMetadata();
    }

    @Override
    public Model getModel() {
        return this.model;
    }

    @Override
    public GroupElement getRootElement() {
        return this.rootElement;
    }

    @Override
    public String getType() {
        return this.type;
    }

    @Override
    public URI getUri() {
        return this.uri;
    }

    @Override
    public String getVersion() {
        return this.version;
    }
}
