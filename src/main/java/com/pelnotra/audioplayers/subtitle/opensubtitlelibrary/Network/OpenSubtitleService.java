/*
 * Retrofit interface that posts XML-RPC calls to the /xml-rpc path and returns each reply as a
 * MethodResponse.
 */
package com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Network;

import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.Network.MethodCall;
import com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Models.Network.MethodResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OpenSubtitleService {

    // A decorator for sending post request to server
    // with specific address.
    @POST("/xml-rpc")
    Call<MethodResponse> sendRequest(@Body MethodCall body);

    /**
     * Same endpoint, but the body is sent exactly as built by the caller instead of being
     * serialized from a MethodCall.
     */
    @POST("/xml-rpc")
    Call<MethodResponse> sendRequest(@Body RequestBody body);
}
