package retrofit2;

import com.google.gson.e;
import com.google.gson.j;

import io.reactivex.RxScheduler;
import io.reactivex.f_2;
import io.reactivex.h;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ab;
import okhttp3.ad;
import okhttp3.w;

import retrofit2.adapter.rxjava2.g;
import retrofit2.b.f;
import retrofit2.b.o;
import retrofit2.b.q;
import retrofit2.b.r;
import retrofit2.b.s;
import retrofit2.b.t;

/** Stand-in for Retrofit (shortened name m): a() makes a Proxy that turns the annotated methods into OkHttp calls. */
public final class m {
    private static final MediaType JSON = MediaType.get("application/json; charset=UTF-8");

    private final HttpUrl baseUrl;
    private final OkHttpClient client;
    private final RxScheduler scheduler;
    private final e gson = new e();

    private m(HttpUrl baseUrl, OkHttpClient client, RxScheduler scheduler) {
        this.baseUrl = baseUrl;
        this.client = client;
        this.scheduler = scheduler;
    }

    @SuppressWarnings("unchecked")
    public <T> T a(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] {service}, (proxy, method, args) -> {
            // Built when the call runs, so a bad argument reaches the callback or subscriber.
            if (method.getReturnType() == b_2.class) return new b_2<ad>(() -> client.newCall(request(method, args)));
            boolean object = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0]
                    == com.google.gson.l.class;
            return f_2.a((h<j>) emitter -> {
                l<ad> response = l.of(client.newCall(request(method, args)).execute());
                if (response.d() == null) {
                    emitter.a(new HttpException(response));
                } else {
                    j json = new com.google.gson.m().a(response.d().f());
                    emitter.a(object ? json.k() : json);
                    emitter.f_();
                }
            }).b(scheduler);
        });
    }

    @SuppressWarnings("unchecked")
    private Request request(Method method, Object[] args) {
        f get = method.getAnnotation(f.class);
        String path = get != null ? get.a() : "";
        Annotation[][] params = method.getParameterAnnotations();
        for (int i = 0; i < params.length; i++) {
            Annotation an = params[i][0];
            if (an instanceof retrofit2.b.x) path = (String) args[i];
            if (an instanceof s) path = path.replace("{" + ((s) an).a() + "}", segment(String.valueOf(args[i])));
        }
        HttpUrl.Builder url = baseUrl.resolve(path).newBuilder();
        RequestBody body = null;
        MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < params.length; i++) {
            Annotation an = params[i][0];
            if (an instanceof t && args[i] != null) url.addQueryParameter(((t) an).a(), String.valueOf(args[i]));
            if (an instanceof retrofit2.b.a_2) body = RequestBody.create(JSON, gson.a(args[i]));
            if (an instanceof q) parts.addPart(((w.b) args[i]).real);
            if (an instanceof r) {
                for (Map.Entry<String, ab> part : ((Map<String, ab>) args[i]).entrySet()) {
                    parts.addFormDataPart(part.getKey(), null, part.getValue().real);
                }
            }
        }
        if (method.isAnnotationPresent(retrofit2.b.l.class)) body = parts.build();
        return new Request.Builder().url(url.build()).method(method.isAnnotationPresent(o.class) ? "POST" : "GET", body).build();
    }

    private static String segment(String value) {
        return new HttpUrl.Builder().scheme("http").host("h").addPathSegment(value).build().encodedPath().substring(1);
    }

    /** Stand-in for Retrofit.Builder. */
    public static final class a_2 {
        private HttpUrl baseUrl;
        private OkHttpClient client;
        private RxScheduler scheduler;

        public a_2 a(String baseUrl) {
            this.baseUrl = HttpUrl.get(baseUrl);
            return this;
        }

        public a_2 a(okhttp3.x client) {
            this.client = client.real;
            return this;
        }

        public a_2 a(retrofit2.a.a.a_2 converterFactory) {
            return this;
        }

        public a_2 a(g callAdapterFactory) {
            scheduler = callAdapterFactory.scheduler;
            return this;
        }

        public m a() {
            return new m(baseUrl, client, scheduler);
        }
    }
}
