/*
 * Unchecked exception for framework failures. Because it extends RuntimeException, it can pass
 * through methods without throws clauses, and each constructor hands its message and cause
 * straight to the superclass.
 */
package com.almetro.framework.component;

/**
 * Unchecked exception raised by the framework.
 */
public class FrameworkException extends RuntimeException {
    private static final long serialVersion = 1370967261161085353L;

    public FrameworkException() {
        super();
    }

    public FrameworkException(String message) {
        super(message);
    }

    public FrameworkException(Throwable cause) {
        super(cause);
    }

    public FrameworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
