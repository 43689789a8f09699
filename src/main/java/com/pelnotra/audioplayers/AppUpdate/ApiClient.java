package com.pelnotra.audioplayers.AppUpdate;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lazily builds one shared Retrofit instance with a Gson converter, anew when the server setting
 * changes. If building throws, null is returned and the next call tries again.
 */
public class ApiClient {

    private static final String BASE_URL = "https://ads.example/More_Database_App/";

    /** System property that points the client at another server, such as the stand-in in stubs/. */
    public static final String SERVER_PROPERTY = "audioplayers.server";

    private static Retrofit retrofit;

    public static Retrofit getRetrofitClient() {
        String baseUrl = System.getProperty(SERVER_PROPERTY, BASE_URL);
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            try {

                retrofit = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addConverterFactory(GsonConverterFactory.create())
                        .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                        .build();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retrofit;
    }

}
