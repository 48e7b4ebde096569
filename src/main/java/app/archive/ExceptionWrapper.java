/*
 * Subclass of BaseException that only passes a message and a cause to its superclass constructor.
 */
package app.archive;

import errors.BaseException;

public final class ExceptionWrapper extends BaseException {

    public ExceptionWrapper(String errorMessage, Throwable cause) {
        super(errorMessage, cause);
    }

}
