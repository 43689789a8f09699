package api;

import retrofit2.Retrofit;

/**
 * The Retrofit client of the ads server, the one AdsApi builds (the system property
 * "ads.baseUrl" points it at another server).
 */
public class ApiClient {

    public static Retrofit getClient() {
        return AdsApi.getClient();
    }

    public static Retrofit getRetrofit() {
        return AdsApi.getClient();
    }
}
