// Stand-in for the Vungle ads SDK error type: carries an error code; not the real SDK.
package com.vungle.warren.error;

public class VungleException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int code;

    public VungleException(int code) {
        super("Vungle error code " + code);
        this.code = code;
    }

    public int getExceptionCode() {
        return code;
    }
}
