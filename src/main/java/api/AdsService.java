package api;

import ads.AdsResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AdsService {

    @GET("ads_list.php")
    Call<AdsResponse> getAds(@Query("request") String packageName);
}
