package de.valvitor.data;

import com.squareup.moshi.Moshi;

/**
 * Static entry SingletonCImpl calls for the Moshi binding of NetworkModule.
 */
public final class NetworkModule_ProvideMoshiFactory {
  private NetworkModule_ProvideMoshiFactory() {
  }

  /**
   * Reaches the Kotlin object NetworkModule through its INSTANCE field.
   */
  public static Moshi provideMoshi() {
    return NetworkModule.INSTANCE.provideMoshi();
  }
}
