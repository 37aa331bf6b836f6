// Stand-in for the Etap ad SDK (stubs/): a failed load's error.
package com.etap;

public class AdError {
    private final String msg;

    public AdError(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
