/*
 * Retrofit suspend endpoint that sends a GET to a caller-supplied full URL with the map's entries
 * as query parameters and yields the bootstrap response.
 */
package com.belreza.nativeandroidapp.startup.bootstrap;

import com.belreza.nativeandroidapp.network.content.model.ApiResponse;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import kotlin.coroutines.Continuation;

public interface BootstrapApiService {
    @GET
    Object getBootstrap(@Url String url, @QueryMap Map<String, Object> query, Continuation<? super ApiResponse<BootstrapDto>> continuation);
}
