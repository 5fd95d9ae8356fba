/*
 * Checked IdentityException subtype with no fields of its own; each constructor forwards its
 * message and cause unchanged to the superclass.
 */
package com.galnonia.identity.android.exceptions;

public class NullClientSecretException extends IdentityException {
    public NullClientSecretException() {
        super();
    }

    public NullClientSecretException(String message) {
        super(message);
    }

    public NullClientSecretException(String message, Throwable cause) {
        super(message, cause);
    }

    public NullClientSecretException(Throwable cause) {
        super(cause);
    }
}
