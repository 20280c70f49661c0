/*
 * with() starts a fresh builder on each call. load, placeholder and error only record values, and
 * into applies them: it sets the placeholder at once, tags the view with the URL and asks the
 * shared ImageLoader, whose callbacks compare the tag before touching the view.
 */
package com.daldara.game.common.volley.custom;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.daldara.game.common.VolleySingleton;
import com.android.volley.toolbox.ImageLoader;

/**
 * Loads an image URL into an ImageView through Volley's ImageLoader: the placeholder shows while
 * it loads (and stays for an empty URL), the error image if the load fails.
 */
public class ImageHelper {

    private final Context mContext;
    private String mUrl;
    /**
     * 0 means none for both resource ids; into skips setting a resource when it is 0.
     */
    private int mPlaceholderResId;
    private int mErrorResId;

    private ImageHelper(Context context) {
        mContext = context;
    }

    public static ImageHelper with(Context context) {
        return new ImageHelper(context);
    }

    public ImageHelper load(String url) {
        mUrl = url;
        return this;
    }

    public ImageHelper placeholder(int resId) {
        mPlaceholderResId = resId;
        return this;
    }

    public ImageHelper error(int resId) {
        mErrorResId = resId;
        return this;
    }

    /**
     * Call on the main thread: it touches the view, and Volley's ImageLoader.get requires the main
     * thread.
     */
    public void into(final ImageView imageView) {
        if (mPlaceholderResId != 0) {
            imageView.setImageResource(mPlaceholderResId);
        }
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        // The tag marks which URL the view currently wants; callbacks for any other URL are
        // ignored.
        imageView.setTag(mUrl);
        final String url = mUrl;
        VolleySingleton.getInstance().getImageLoader().get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // The view may have been given another URL meanwhile.
                if (response.getBitmap() != null && url.equals(imageView.getTag())) {
                    // ImageLoader first answers immediately with a null bitmap when the image is
                    // not cached, so the null check keeps the placeholder until the real bitmap
                    // arrives.
                    imageView.setImageBitmap(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mErrorResId != 0 && url.equals(imageView.getTag())) {
                    imageView.setImageResource(mErrorResId);
                }
            }
        });
    }
}
