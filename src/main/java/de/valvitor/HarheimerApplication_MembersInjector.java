package de.valvitor;

import okhttp3.OkHttpClient;

/**
 * Static helpers only. The private constructor keeps the class from being instantiated.
 */
public final class HarheimerApplication_MembersInjector {
  private HarheimerApplication_MembersInjector() {
  }

  public static void injectOkHttpClient(HarheimerApplication instance, OkHttpClient okHttpClient) {
    // Writes the lateinit field directly; Kotlin exposes its backing field as public.
    instance.okHttpClient = okHttpClient;
  }
}
