package de.valvitor.data;

import android.content.Context;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Static entry SingletonCImpl calls for the OkHttpClient binding of NetworkModule.
 */
public final class NetworkModule_ProvideOkHttpClientFactory {
  private NetworkModule_ProvideOkHttpClientFactory() {
  }

  /**
   * Passes all four bindings on unchanged, in the order the Kotlin method declares them.
   */
  public static OkHttpClient provideOkHttpClient(Context context, AuthInterceptor authInterceptor, AccessTokenAuthenticator authenticator, Cache cache) {
    return NetworkModule.INSTANCE.provideOkHttpClient(context, authInterceptor, authenticator, cache);
  }
}
