package co.ronash.pushe;

import android.content.Context;

/** Staging only: the push client's start, empty until the push half compiles (then this folder goes). */
public class Pushe {
    public static void initialize(Context context, boolean flag) {
    }
}
