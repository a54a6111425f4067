/*
 * Application subclass that publishes itself through a static field in onCreate and lazily builds
 * one Volley ImageLoader shared by the app.
 */
package com.dradatro.app.helper;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class AppController extends Application {

    /**
     * Null until the framework calls onCreate, so getInstance must not be used before the
     * application is created.
     */
    private static AppController instance;
    private ImageLoader imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AppController getInstance() {
        return instance;
    }

    /** One loader for the whole app, over a started queue, keeping recent bitmaps in memory. */
    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            RequestQueue queue = Volley.newRequestQueue(this);
            // Without a sizeOf override LruCache counts entries, so this keeps the 20 most
            // recently used bitmaps whatever their size.
            LruCache<String, Bitmap> cache = new LruCache<>(20);
            imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }
}
