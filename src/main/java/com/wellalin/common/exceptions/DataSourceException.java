package com.wellalin.common.exceptions;

/**
 * Exceptions of this class indicates an error to save or retrieve information
 * from a data source. 
 */
public class DataSourceException extends BaseException {

    /**
     * Serial Version UID
     */
    private static final long serialVersionUID = 6350043569794735043L;

    /**
     * Constructs a new instance with the specified messages.
     *
     * @param message The detailed message
     */
    public DataSourceException(String message) {
        // Use this form when there is no underlying exception to chain.
        super(message);
    }  

    
    /**
     * Constructs a new instance with the specified messages and <code>cause</code>
     * exception.
     *
     * @param message The detailed message
     * @param cause The exception that caused this one
     */
    public DataSourceException(String message, Throwable cause) {
        // Prefer this form when wrapping a lower-level failure, so its cause is not lost.
        super(message, cause);
    }
    
}
