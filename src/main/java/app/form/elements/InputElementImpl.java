/*
 * Input element that holds the raw input configuration map from its JSON definition and any child
 * elements. On first request it turns that map into typed settings with four private builders and
 * caches the result. Each builder falls back to a default when the map or its key is missing or
 * has the wrong type.
 */
package app.form.elements;

import com.galnonia.zenvonia.core.form.Element;
import com.galnonia.zenvonia.core.form.input.DurationInputConfiguration;
import com.galnonia.zenvonia.core.form.input.InputConfiguration;
import com.galnonia.zenvonia.core.form.input.KeyboardInputConfiguration;
import com.galnonia.zenvonia.core.form.input.UnitLabelConfiguration;
import com.galnonia.zenvonia.core.form.input.ZeroControlConfiguration;
import com.galnonia.zenvonia.core.form.types.InputElement;
import com.galnonia.zenvonia.core.form.types.InputType;
import com.galnonia.zenvonia.core.json.JSONElement;
import com.galnonia.zenvonia.core.model.Property;

import java.util.List;
import java.util.Map;

public class InputElementImpl extends BaseElement implements InputElement {

    public final Map<String, Object> rawInputConfiguration;
    public final List<Element> elements;

    /**
     * Cached result of getParsedInputConfiguration; null until the first call.
     */
    public InputConfiguration parsedConfiguration;

    public InputElementImpl(JSONElement jsonElement, Property property, InputType inputType, List<Element> elements, DisplayContext cc) {
        super(jsonElement, property, cc);
        this.rawInputConfiguration = inputType.getInputConfiguration();
        this.elements = elements;
    }

    @Override
    public List<Element> getElements() {

        return elements;
    }

    @Override
    public Map<String, Object> getInputConfiguration() {

        return rawInputConfiguration;
    }

    /**
     * Built once and cached, so later requests return the same object and do not re-read the raw
     * map.
     */
    @Override
    public InputConfiguration getParsedInputConfiguration() {
        if (parsedConfiguration == null) {

            InputConfigurationImpl ret = new InputConfigurationImpl(null);
            // Three of the four builders throw IllegalArgumentException when no property is bound,
            // so this call fails for an element without a property; the zero control builder does
            // not check the property.
            ret.setDurationConfiguration(getDurationInputConfiguration());
            ret.setKeyboardConfiguration(getKeyboardInputConfiguration());
            ret.setUnitLabelConfiguration(getUnitLabelConfiguration());
            ret.setZeroControlConfiguration(getZeroControlConfiguration());
            this.parsedConfiguration = ret;
        }
        return parsedConfiguration;
    }

    private DurationInputConfiguration getDurationInputConfiguration() {

        if (getProperty() == null) throw new IllegalArgumentException("inputElement");

        // Elements whose property type is not "duration" get a null duration configuration instead
        // of a default one.
        if (!getProperty().getType().getTypeIdentifier().equals("duration")) return null;

        Map<String, Object> config = getInputConfiguration();

        // A missing configuration map means all duration fields are shown.
        if (config == null) {
            return new DurationConfig(DurationInputConfiguration.ALL_FIELDS);
        }

        Object durationFields = config.get("durationFields");
        // If the durationFields entry is absent or not a List, the default is again all fields.
        if (durationFields == null || !(durationFields instanceof List)) {
            return new DurationConfig(DurationInputConfiguration.ALL_FIELDS);
        }

        // Only the outer type is checked, so the list entries are assumed to be strings.
        @SuppressWarnings("unchecked")
        List<String> fields = (List<String>) durationFields;
        return new DurationConfig(fields);
    }

    private KeyboardInputConfiguration getKeyboardInputConfiguration() {

        if (getProperty() == null) throw new IllegalArgumentException("inputElement");

        Map<String, Object> config = getInputConfiguration();

        // The keyboard settings get the whole configuration map and pick out their own keys.
        if (config != null) {
            return new KeyboardConfig(config);

        } else {
            return new KeyboardConfig();
        }
    }

    private UnitLabelConfiguration getUnitLabelConfiguration() {

        if (getProperty() == null) {
            throw new IllegalArgumentException("inputElement");
        }
        // Starts with no unit values; both fields are filled only when unitsLabel is present and
        // is a map.
        UnitLabelConfig config = new UnitLabelConfig(null);
        Map<String, Object> input = getInputConfiguration();
        if (input != null) {
            Object objUnitsLabel = input.get("unitsLabel");
            if (objUnitsLabel != null && objUnitsLabel instanceof Map<?, ?>) {

                Map<?, ?> unitsLabel = (Map<?, ?>) objUnitsLabel;
                // Both entries are cast to String, so a non-string value throws
                // ClassCastException, while a missing key leaves that field null.
                config.currencyCode = (String) unitsLabel.get("currencyCode");
                config.rightHandUnitLabel = (String) unitsLabel.get("rightHandUnitLabel");
            }
        }

        return config;
    }

    private ZeroControlConfiguration getZeroControlConfiguration() {
        Map<String, Object> input = getInputConfiguration();
        if (input == null) {
            return new ZeroControlConfig(false, null);

        } else {
            Object includeZeroControl = input.get("includeZeroControl");
            // Only a real Boolean counts, so a string value of "true" still gives false.
            if (includeZeroControl instanceof Boolean) {
                return new ZeroControlConfig((boolean) includeZeroControl, null);

            } else {
                return new ZeroControlConfig(false, null);
            }
        }
    }
}
