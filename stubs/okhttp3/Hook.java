package okhttp3;

import java.io.IOException;

/** Stand-in for an Interceptor as the sources write it: a lambda over the chain wrapper below. */
public interface Hook {
    Response a(Chain chain) throws IOException;

    /** Stand-in for Interceptor.Chain: a() request, a(request) proceed. */
    final class Chain {
        private final Interceptor.Chain chain;

        Chain(Interceptor.Chain chain) {
            this.chain = chain;
        }

        public Req a() {
            return new Req(chain.request());
        }

        public Response a(Req request) throws IOException {
            return chain.proceed(request.request);
        }
    }

    /** Stand-in for Request: e() newBuilder. */
    final class Req {
        private final Request request;

        Req(Request request) {
            this.request = request;
        }

        public Builder e() {
            return new Builder(request.newBuilder());
        }

        /** Stand-in for Request.Builder: a() build. */
        public static final class Builder {
            private final Request.Builder builder;

            Builder(Request.Builder builder) {
                this.builder = builder;
            }

            public Req a() {
                return new Req(builder.build());
            }
        }
    }
}
