// Stand-in for the image loader's failure reason (stubs/), under its obfuscated name.
package com.c.a.b.a;

public class b_2 {
    private final Throwable cause;

    public b_2(Throwable cause) {
        this.cause = cause;
    }
}
