package api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the ads server. The system property "ads.baseUrl" points it elsewhere (tests and
 * local runs use the stand-in server on this machine).
 */
public class AdsApi {

    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("ads.baseUrl", "https://ads.example/More_Database_App/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
