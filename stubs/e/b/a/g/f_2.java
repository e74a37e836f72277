// Stand-in for the image-loading library's request options (e.b.a.g.f_2): the transformations to apply, in order.
package e.b.a.g;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import e.b.a.c.d.a.v;

public class f_2 {
    private final List<v> transformations = new ArrayList<>();

    /** Adds a transformation; every transformation here can always be applied, so required changes nothing. */
    public f_2 a(v transformation, boolean required) {
        transformations.add(transformation);
        return this;
    }

    /** Runs the transformations over a decoded image. */
    public Bitmap apply(Bitmap bitmap) {
        for (v transformation : transformations)
            bitmap = transformation.transform(bitmap);
        return bitmap;
    }
}
