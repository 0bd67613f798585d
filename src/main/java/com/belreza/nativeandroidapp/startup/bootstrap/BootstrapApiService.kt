package com.belreza.nativeandroidapp.startup.bootstrap

import com.belreza.nativeandroidapp.network.content.model.ApiResponse

import retrofit2.http.GET
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface BootstrapApiService {
    @GET
    suspend fun getBootstrap(@Url url: String, @QueryMap query: Map<String, @JvmSuppressWildcards Any>): ApiResponse<BootstrapDto>
}
