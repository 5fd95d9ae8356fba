/*
 * Location element that passes the location representation through from its JSON location
 * definition.
 */
package app.form.elements;

import com.galnonia.zenvonia.core.form.types.LocationType;
import com.galnonia.zenvonia.core.json.JSONElement;
import com.galnonia.zenvonia.core.model.Property;

/**
 * The JSON definition is kept twice, as the base JSON element and as the LocationType that
 * supplies the representation.
 */
public class LocationElementImpl extends BaseElement implements LocationType {

    public final LocationType locationType;

    public LocationElementImpl(JSONElement jsonElement, Property property, LocationType locationType, DisplayContext cc) {
        super(jsonElement, property, cc);
        this.locationType = locationType;
    }

    @Override
    public Representation getLocationRepresentation() {

        return locationType.getLocationRepresentation();
    }
}
