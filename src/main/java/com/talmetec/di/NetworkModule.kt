package com.talmetec.di

import android.content.SharedPreferences
import com.squareup.moshi.Moshi
import com.talmetec.ProductConstants
import com.talmetec.ot.DateJsonAdapter
import com.talmetec.ot.LocaleJsonAdapter
import com.talmetec.ot.UUIDJsonAdapter
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

@Module
@InstallIn(ActivityComponent::class)
object NetworkModule {

    /** The setting that holds the app's backend address; unset, [ProductConstants.SERVICE_BASE_URL]. */
    const val SERVICE_BASE_URL_KEY = "service_base_url"

    /** Moshi with the project's adapters for the types it has none for: Date, UUID and Locale. */
    @Provides
    fun provideMoshi(): Moshi = Moshi.Builder()
        .add(DateJsonAdapter())
        .add(UUIDJsonAdapter())
        .add(LocaleJsonAdapter())
        .build()

    @Provides
    fun provideOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()

    /** Retrofit on the backend address the settings name, reading and writing JSON with [moshi]. */
    @Provides
    fun provideRetrofit(okHttpClient: OkHttpClient, moshi: Moshi, sharedPreferences: SharedPreferences): Retrofit =
        Retrofit.Builder()
            .baseUrl(serviceBaseUrl(sharedPreferences))
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()

    /**
     * The configured address, ending in a slash so relative endpoint paths resolve beneath it
     * (Retrofit refuses a base URL without one).
     */
    fun serviceBaseUrl(sharedPreferences: SharedPreferences): String {
        val url = sharedPreferences.getString(SERVICE_BASE_URL_KEY, null)?.trim()
            .takeUnless { it.isNullOrEmpty() } ?: ProductConstants.SERVICE_BASE_URL
        return if (url.endsWith("/")) url else "$url/"
    }
}
