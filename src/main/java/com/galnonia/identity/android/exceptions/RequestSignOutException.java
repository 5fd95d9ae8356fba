/*
 * IdentityException with only a no-argument constructor, so it has no message and no cause.
 */
package com.galnonia.identity.android.exceptions;

public class RequestSignOutException extends IdentityException{

    public RequestSignOutException() {
    }

}
