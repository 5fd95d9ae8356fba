/*
 * Checked subtype of IdentityException; each of its constructors passes its message and cause
 * unchanged to the superclass.
 */
package com.galnonia.identity.android.exceptions;

public class ExpiredTokenException extends IdentityException {

    public ExpiredTokenException() {
        super();
    }

    public ExpiredTokenException(String message) {
        super(message);
    }

    public ExpiredTokenException(String message, Throwable cause) {
        super(message, cause);
    }

    public ExpiredTokenException(Throwable cause) {
        super(cause);
    }

}
