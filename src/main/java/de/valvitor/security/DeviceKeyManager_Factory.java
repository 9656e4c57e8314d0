/*
 * Builds DeviceKeyManager objects for Dagger by holding a Context provider and, on each get(),
 * passing the Context it supplies to the constructor through newInstance.
 */
package de.valvitor.security;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DeviceKeyManager_Factory implements Factory<DeviceKeyManager> {
  private final Provider<Context> contextProvider;

  private DeviceKeyManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceKeyManager get() {
    // The Context is fetched on each call rather than at construction, so the provider is not
    // touched until an instance is requested.
    return newInstance(contextProvider.get());
  }

  public static DeviceKeyManager_Factory create(Provider<Context> contextProvider) {
    return new DeviceKeyManager_Factory(contextProvider);
  }

  public static DeviceKeyManager newInstance(Context context) {
    return new DeviceKeyManager(context);
  }
}
