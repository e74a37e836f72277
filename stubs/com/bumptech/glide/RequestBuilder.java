// Stand-in for Glide's RequestBuilder: shows the placeholder at once, fetches the URL with
// OkHttp off the UI thread, decodes it, applies the options' transformations and sets it on the view on the main
// thread, unless a newer load for that view has started or the activity is destroyed.
package com.bumptech.glide;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import com.bumptech.glide.request.RequestOptions;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestBuilder {
    /**
     * The latest request for each view (main thread only), so that an older load finishing late is dropped. Both are
     * held weakly, so neither the view nor the request's activity is kept.
     */
    private static final Map<ImageView, WeakReference<RequestBuilder>> latest = new WeakHashMap<>();
    private static final OkHttpClient client = new OkHttpClient();

    private final Activity activity;
    private final String url;
    private RequestOptions options = new RequestOptions();
    private int placeholder;

    RequestBuilder(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    /** Applies these options (transformations). */
    public RequestBuilder apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    /** The drawable resource shown until the image arrives (and kept if it fails). */
    public RequestBuilder placeholder(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    /** Loads into the view. */
    public void into(final ImageView view) {
        latest.put(view, new WeakReference<>(this));
        if (placeholder != 0)
            view.setImageResource(placeholder);
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            Log.w("ImageLoader", "bad image url " + url, e);
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w("ImageLoader", "failed to load " + url, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Bitmap bitmap;
                try {
                    bitmap = response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
                } finally {
                    response.close();
                }
                if (bitmap == null) {
                    Log.w("ImageLoader", "no image from " + url + " (HTTP " + response.code() + ")");
                    return;
                }
                final Bitmap image = options.apply(bitmap);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (latest.get(view).get() == RequestBuilder.this && (activity == null || !activity.isDestroyed()))
                            view.setImageBitmap(image);
                    }
                });
            }
        });
    }
}
