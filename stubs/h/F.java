// Stand-in for the HTTP client's Request (an obfuscated copy of okhttp3.Request): wraps a real okhttp3.Request.
package h;

import okhttp3.Request;

public class F {

    public final Request request;

    public F(Request request) {
        this.request = request;
    }

    /** Request builder: a(url), headers through c, a() builds. */
    public static class a_2 {

        public final Request.Builder builder = new Request.Builder();

        public final H c = new H(builder);

        public a_2 a(String url) {
            builder.url(url);
            return this;
        }

        public F a() {
            return new F(builder.build());
        }
    }

    /** Header list of a request builder. */
    public static class H {

        public final Request.Builder builder;

        public H(Request.Builder builder) {
            this.builder = builder;
        }

        public H a(String name, String value) {
            builder.addHeader(name, value);
            return this;
        }
    }
}
