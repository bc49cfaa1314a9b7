package unnamed;

import java.util.concurrent.TimeUnit;

import okhttp3.logging.HttpLoggingInterceptor;

public class RetrofitClient {
    public static ww retrofit = null;

    public static ww getRetrofit() {
        // Built on the first call and reused afterwards, so the base URL, converter and client are
        // fixed from then on.
        if (retrofit == null) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // BODY level logs full request and response bodies.
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            yo.a clientBuilder = new yo.a();
            clientBuilder.c.add(interceptor);
            clientBuilder.a(1L, TimeUnit.MINUTES);
            yo client = new yo(clientBuilder);

            ww.b builder = new ww.b();
            builder.a("https://seeding-api.example");
            ti gson = new ti();
            bx converterFactory = new bx(gson);
            builder.d.add(converterFactory);
            builder.b = client;
            retrofit = builder.b();
        }
        return retrofit;
    }
}
