/*
 * IdentityException subtype that can be caught separately; its constructors only forward the
 * message and cause to the superclass.
 */
package com.galnonia.identity.android.exceptions;

public class IdentityRedirectException extends IdentityException {

    public IdentityRedirectException() {
        super();
    }

    public IdentityRedirectException(String message) {
        super(message);
    }

    public IdentityRedirectException(String message, Throwable cause) {
        super(message, cause);
    }

    public IdentityRedirectException(Throwable cause) {
        super(cause);
    }

}
