/*
 * Checked exception with no added behaviour; each of its four constructors forwards a message, a
 * cause, both or neither to Exception.
 */
package com.galnonia.market.android.exception;

public class MarketNoPdfReaderException extends Exception {

    public MarketNoPdfReaderException(String message) {
        super(message);
    }

    public MarketNoPdfReaderException() {
        super();
    }

    public MarketNoPdfReaderException( String message, Throwable cause ){
        super(message, cause );
    }

    public MarketNoPdfReaderException( Throwable cause ){
        super( cause );
    }

}
