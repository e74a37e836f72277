// Stand-in for Glide's RequestOptions: the transformations to apply, in order.
package com.bumptech.glide.request;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class RequestOptions {
    private final List<RoundedCorners> transformations = new ArrayList<>();

    /** Adds a transformation. */
    public RequestOptions transform(RoundedCorners transformation) {
        transformations.add(transformation);
        return this;
    }

    /** Runs the transformations over a decoded image. */
    public Bitmap apply(Bitmap bitmap) {
        for (RoundedCorners transformation : transformations)
            bitmap = transformation.transform(bitmap);
        return bitmap;
    }
}
