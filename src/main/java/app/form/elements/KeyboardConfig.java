/*
 * Carries an optional keyboard hint for keyboard input. The no-argument constructor leaves it
 * null; the other constructor reads it from a data map.
 */
package app.form.elements;

import com.galnonia.zenvonia.core.form.input.KeyboardInputConfiguration;

import java.util.Map;

/**
 * Configuration for keyboard input.
 */
public class KeyboardConfig implements KeyboardInputConfiguration
{
    public KeyboardConfig() {
        this.keyboardHint = null;
    }

    @Override
    public String getKeyboardHint() {
        return keyboardHint;
    }

    public final String keyboardHint;

    public KeyboardConfig(Map<String, Object> data) {
        // A missing "keyboardHint" key gives null, and a value that is not a String makes the cast
        // throw ClassCastException.
        this.keyboardHint = (String)data.get("keyboardHint");
    }

}
