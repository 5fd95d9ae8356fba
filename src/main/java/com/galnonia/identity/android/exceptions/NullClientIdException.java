/*
 * IdentityException subtype that can be caught separately; each constructor passes its message and
 * cause directly to the superclass.
 */
package com.galnonia.identity.android.exceptions;

public class NullClientIdException extends IdentityException {
    public NullClientIdException() {
        super();
    }

    public NullClientIdException(String message) {
        super(message);
    }

    public NullClientIdException(String message, Throwable cause) {
        super(message, cause);
    }

    public NullClientIdException(Throwable cause) {
        super(cause);
    }
}
