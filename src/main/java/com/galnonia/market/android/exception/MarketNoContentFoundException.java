/*
 * Checked exception type with no behaviour of its own; its four constructors pass a message, a
 * cause, both or neither straight to Exception.
 */
package com.galnonia.market.android.exception;

public class MarketNoContentFoundException extends Exception {

    public MarketNoContentFoundException(String message) {
        super(message);
    }

    public MarketNoContentFoundException() {
        super();
    }

    public MarketNoContentFoundException( String message, Throwable cause ){
        super(message, cause );
    }

    public MarketNoContentFoundException( Throwable cause ){
        super( cause );
    }

}
