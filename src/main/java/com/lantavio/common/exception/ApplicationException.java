/*
 * Unchecked exception whose message starts with an error code. The two-string form appends the
 * detail after a colon, so code X and message y give "X: y".
 */
package com.lantavio.common.exception;

/**
 * 应用异常, code 为错误代码
 */
public class ApplicationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ApplicationException(String code) {
        super(code);
    }

    public ApplicationException(String code, String message) {
        super(code + ": " + message);
    }

    public ApplicationException(String code, Throwable cause) {
        super(code, cause);
    }
}
