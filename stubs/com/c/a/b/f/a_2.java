// Stand-in for the image loader's listener type (stubs/), under its obfuscated names.
package com.c.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

import com.c.a.b.a.b_2;

public interface a_2 {
    /** Loading started. */
    void a(String imageUri, View view);

    /** Loading failed. */
    void a(String imageUri, View view, b_2 failReason);

    /** Loading complete. */
    void a(String imageUri, View view, Bitmap loadedImage);

    /** Loading cancelled. */
    void b(String imageUri, View view);
}
