package unnamed;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.talvelio.ceptpmg.utility.App;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    public static Retrofit retrofit = null;

    public static Retrofit getRetrofit() {
        // Built on the first call and reused afterwards, so the base URL, converter and client are
        // fixed from then on.
        if (retrofit == null) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // Full request and response bodies are logged only by a debuggable build; a release build logs none.
            boolean debuggable = (App.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            interceptor.setLevel(debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.interceptors().add(interceptor);
            clientBuilder.connectTimeout(1L, TimeUnit.MINUTES);
            OkHttpClient client = clientBuilder.build();

            Retrofit.Builder builder = new Retrofit.Builder();
            // The system property "ceptpmg.baseUrl" overrides the default, e.g. to point at a server on this machine.
            builder.baseUrl(System.getProperty("ceptpmg.baseUrl", "https://seeding-api.example"));
            Gson gson = new Gson();
            GsonConverterFactory converterFactory = GsonConverterFactory.create(gson);
            builder.addConverterFactory(converterFactory);
            builder.client(client);
            // Callbacks run on the main thread, as on a phone.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            builder.callbackExecutor(mainHandler::post);
            retrofit = builder.build();
        }
        return retrofit;
    }
}
