/*
 * Holds two shared Integer constants, a default code and a maximum code.
 */
package app.form.config;

public class ValueConstants {

    public static final Integer defaultCode = 0;

    public static final Integer maxCode = 16;
}
