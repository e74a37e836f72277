// Stand-in for a library initialiser (e.d.f.a.a.b_2) that App calls once at start; nothing reads any state it would set.
package e.d.f.a.a;

import android.content.Context;

public final class b_2 {

    public static void a(Context context) {
    }
}
