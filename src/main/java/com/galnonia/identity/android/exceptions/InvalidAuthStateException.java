/*
 * IdentityException subtype with message, cause and no-argument constructors, each delegating
 * directly to the superclass.
 */
package com.galnonia.identity.android.exceptions;

public class InvalidAuthStateException extends IdentityException {
    public InvalidAuthStateException(String message) {
        super(message);
    }

    public InvalidAuthStateException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidAuthStateException(Throwable cause) {
        super(cause);
    }

    public InvalidAuthStateException() {
        super();
    }
}
