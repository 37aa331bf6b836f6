// Stand-in for the IronSource ad SDK (stubs/): an error, under its obfuscated names.
package com.ironsource.c.d;

public class b_2 {
    private final String message;

    public b_2(String message) {
        this.message = message;
    }

    /** The error's message. */
    public String b() {
        return message;
    }
}
