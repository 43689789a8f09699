package api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of the ads server. The system property "audioplayers.server" (the same
 * setting as AppUpdate's client) points it at another server, such as the stand-in in stubs/.
 * Answers come on the main thread, as the callers change views.
 */
public class ApiClient {

    public static final String BASE_URL = "https://ads.example/More_Database_App/";

    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(com.pelnotra.audioplayers.AppUpdate.ApiClient.SERVER_PROPERTY, BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }

    public static Retrofit getRetrofit() {
        return getClient();
    }
}
