/*
 * Provides the singleton HTTP stack: one OkHttpClient with the auth interceptor, the 401
 * authenticator and a disk cache, a Moshi with Kotlin reflection, and a Retrofit that combines
 * them into the ApiService. Each provider is @Singleton, so the graph builds each one once.
 */
package de.valvitor.data

import android.content.Context
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {
    /**
     * Used unless the system property is set; baseUrl() appends a missing trailing slash, which
     * Retrofit requires of a base URL.
     */
    private const val DEFAULT_BASE_URL = "https://tischtennis-verein.example/"

    /** The server address; the system property "valvitor.baseUrl" points it elsewhere (tests, the start). */
    fun baseUrl(): String = System.getProperty("valvitor.baseUrl", DEFAULT_BASE_URL).let { if (it.endsWith("/")) it else "$it/" }

    /**
     * The interceptor runs on every request, and the authenticator runs only on a 401 reply;
     * connects time out after 15 s and reads after 30 s.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(
        @ApplicationContext context: Context,
        authInterceptor: AuthInterceptor,
        authenticator: AccessTokenAuthenticator,
        cache: Cache,
    ): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(authInterceptor)
        .authenticator(authenticator)
        .cache(cache)
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * The cache lives in http_cache under the app cache directory and is capped at 10 × 1024 ×
     * 1024 = 10,485,760 bytes.
     */
    @Provides
    @Singleton
    fun provideHttpCache(@ApplicationContext context: Context): Cache =
        Cache(File(context.cacheDir, "http_cache"), 10L * 1024 * 1024)

    @Provides
    @Singleton
    fun provideMoshi(): Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    /**
     * The base URL is read once here, so setting the system property later does not change this
     * Retrofit.
     */
    @Provides
    @Singleton
    fun provideRetrofit(moshi: Moshi, client: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl())
        .client(client)
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()

    @Provides
    @Singleton
    fun provideApiService(retrofit: Retrofit): ApiService = retrofit.create(ApiService::class.java)
}
