package de.valvitor.data;

import android.content.Context;

import okhttp3.Cache;

/**
 * Static entry SingletonCImpl calls for the Cache binding of NetworkModule.
 */
public final class NetworkModule_ProvideHttpCacheFactory {
  /**
   * Private, so no instance exists; only the static method is used.
   */
  private NetworkModule_ProvideHttpCacheFactory() {
  }

  public static Cache provideHttpCache(Context context) {
    return NetworkModule.INSTANCE.provideHttpCache(context);
  }
}
