/*
 * IdentityException subtype that can be caught separately; each constructor forwards its message
 * and cause unchanged to the superclass.
 */
package com.galnonia.identity.android.exceptions;

public class UnauthorizedException extends IdentityException {

    public UnauthorizedException() {
        super();
    }

    public UnauthorizedException(String message) {
        super(message);
    }

    public UnauthorizedException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnauthorizedException(Throwable cause) {
        super(cause);
    }

}
