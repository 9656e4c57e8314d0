package de.valvitor.data;

import retrofit2.Retrofit;

/**
 * Static entry SingletonCImpl calls for the ApiService binding of NetworkModule.
 */
public final class NetworkModule_ProvideApiServiceFactory {
  /**
   * Private, so no instance exists; only the static method is used.
   */
  private NetworkModule_ProvideApiServiceFactory() {
  }

  /**
   * NetworkModule is a Kotlin object, so the call goes through INSTANCE.
   */
  public static ApiService provideApiService(Retrofit retrofit) {
    return NetworkModule.INSTANCE.provideApiService(retrofit);
  }
}
