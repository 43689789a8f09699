package api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The ads server: the list of promoted apps and banners for a package, sent as "request".
 */
public interface ApiService {

    @GET("ads_list.php")
    Call<ads.AdsResponse> getApps(@Query("request") String packageName);

    @GET("ads_list.php")
    Call<ads.AdsResponse> getAds(@Query("request") String packageName);
}
