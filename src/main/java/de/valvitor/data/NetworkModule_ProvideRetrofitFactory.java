package de.valvitor.data;

import com.squareup.moshi.Moshi;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Static entry SingletonCImpl calls for the Retrofit binding of NetworkModule.
 */
public final class NetworkModule_ProvideRetrofitFactory {
  private NetworkModule_ProvideRetrofitFactory() {
  }

  /**
   * The client handed in carries the interceptor and authenticator into Retrofit.
   */
  public static Retrofit provideRetrofit(Moshi moshi, OkHttpClient client) {
    return NetworkModule.INSTANCE.provideRetrofit(moshi, client);
  }
}
