/*
 * Builds, once per process, a started Volley RequestQueue with a disk cache in a "volley" folder
 * under the app's cache dir, plus an ImageLoader on that queue. TwitterRestClient and ImageHelper
 * both reach them through getInstance, so initialize must run first.
 */
package com.daldara.game.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Holds the SDK's one Volley RequestQueue and its ImageLoader (with a small in-memory bitmap cache).
 */
public class VolleySingleton {

    private static VolleySingleton mInstance;

    private final RequestQueue mRequestQueue;

    private final ImageLoader mImageLoader;

    private VolleySingleton(Context context) {
        // Built directly on HurlStack: Volley.newRequestQueue also refers to the old Apache client stack.
        mRequestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
        // The queue must be started before requests added to it are dispatched.
        mRequestQueue.start();
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            // With LruCache's default size of one per entry, this keeps at most 20 bitmaps and
            // evicts the least recently used.
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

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

    /**
     * Synchronized so concurrent first calls build only one instance; later calls ignore their
     * context.
     */
    public static synchronized void initialize(Context context) {
        if (mInstance == null) {
            mInstance = new VolleySingleton(context);
        }
    }

    /**
     * Returns null until initialize has run.
     */
    public static VolleySingleton getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
