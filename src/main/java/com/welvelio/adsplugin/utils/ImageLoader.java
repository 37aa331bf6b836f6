/*
 * Loads one image per call on a single background thread and hands the outcome back on the main
 * thread through a Handler on the main looper. displayImage calls the listener's a(uri, view)
 * right away, queues the read, and later posts either the failure or the bitmap. Requests run one
 * at a time, in the order they were made, and one instance serves the whole process.
 */
package com.welvelio.adsplugin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：在后台线程读取 file、http 或 https 地址的图片，再回到主线程显示并通知监听器
 */
public class ImageLoader {
    private static ImageLoader instance;

    /**
     * A single worker means one slow download delays every later request.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ImageLoader() {
    }

    /**
     * The context is not used, so any value returns the same instance.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Reports started at once, then, on the main thread, complete with the bitmap after setting it
     * on the view, or failed when the image cannot be read or decoded.
     */
    public void displayImage(final String uri, final ImageView view, final com.c.a.b.f.a_2 listener) {
        // Runs on the caller's thread, before the read is queued.
        listener.a(uri, view);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception error = null;
                // URL.openStream chooses file, http or https by the scheme. An unknown scheme
                // raises MalformedURLException, which is an IOException and is caught.
                try (InputStream in = new URL(uri).openStream()) {
                    // decodeStream returns null, without throwing, for data it cannot decode.
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException | RuntimeException ex) {
                    error = ex;
                }
                final Bitmap result = bitmap;
                // The cause stays null when the image was read but could not be decoded.
                final Exception cause = error;
                // The view is touched only inside this posted runnable, on the main thread, as
                // Android views require.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            listener.a(uri, view, new com.c.a.b.a.b_2(cause));
                            return;
                        }
                        // The bitmap is set before the listener runs, so the listener sees the
                        // view already showing it.
                        view.setImageBitmap(result);
                        listener.a(uri, view, result);
                    }
                });
            }
        });
    }
}
