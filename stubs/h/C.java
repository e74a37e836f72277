// Stand-in for the HTTP client's entry class (an obfuscated copy of OkHttp's client): a thin layer over the real
// OkHttp. Setting: the system property backend.url (e.g. http://127.0.0.1:8080); when it is set, requests for
// backend.example (http or https) are sent there instead, with the setting's scheme.
package h;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class C {

    /** The one client, built once and shared by every caller. */
    private static final OkHttpClient shared = build();

    public final OkHttpClient client = okHttp();

    /** Makes a call for the request: h.E over okhttp3.Call. */
    public e_2 a(F request) {
        return new E(client.newCall(request.request));
    }

    /** The shared OkHttp client. */
    public static OkHttpClient okHttp() {
        return shared;
    }

    /** An OkHttp client that sends requests for backend.example to the backend.url setting when it is set. */
    private static OkHttpClient build() {
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            String backend = System.getProperty("backend.url");
            if (backend != null && request.url().host().equals("backend.example")) {
                HttpUrl target = HttpUrl.get(backend);
                request = request.newBuilder().url(request.url().newBuilder()
                        .scheme(target.scheme()).host(target.host()).port(target.port()).build()).build();
            }
            return chain.proceed(request);
        }).build();
    }
}
