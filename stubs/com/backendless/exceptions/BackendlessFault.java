package com.backendless.exceptions;

/**
 * Stand-in for the Backendless SDK's BackendlessFault: a failed call, with the backend's error code
 * (a numeric string), its message and an optional detail.
 */
public class BackendlessFault {
    private final String code;
    private final String message;
    private final String detail;

    public BackendlessFault(String code, String message) {
        this(code, message, null);
    }

    public BackendlessFault(String code, String message, String detail) {
        this.code = code;
        this.message = message;
        this.detail = detail;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }
}
