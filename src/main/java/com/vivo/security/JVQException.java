package com.vivo.security;

/**
 * Error of the security SDK; the error code tells the cause (501 bad input, 503 not initialized,
 * 505 bad header, 520 any other failure, ...).
 */
public class JVQException extends Exception {
    private final int errorCode;

    public JVQException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public JVQException(int errorCode) {
        this("security error " + errorCode, errorCode);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
