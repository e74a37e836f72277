// Stand-in for the HTTP client's Call implementation: hands on to a real okhttp3.Call.
package h;

import okhttp3.Call;
import okhttp3.Callback;

public class E implements e_2 {

    public final Call call;

    public E(Call call) {
        this.call = call;
    }

    /** Enqueues the call; the callback runs on OkHttp's thread. */
    public void a(Callback callback) {
        call.enqueue(callback);
    }
}
