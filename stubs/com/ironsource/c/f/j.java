// Stand-in for the IronSource ad SDK (stubs/): the interstitial listener, under its obfuscated names.
package com.ironsource.c.f;

import com.ironsource.c.d.b_2;

public interface j {
    /** Ready. */
    void a();

    /** Load failed. */
    void a(b_2 error);

    /** Show failed. */
    void a_(b_2 error);

    /** Opened. */
    void b();

    /** Closed. */
    void c();

    /** Shown. */
    void d();

    /** Clicked. */
    void e();
}
