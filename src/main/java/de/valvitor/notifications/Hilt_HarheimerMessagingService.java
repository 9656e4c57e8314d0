package de.valvitor.notifications;

import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Superclass of HarheimerMessagingService. The service component is built from the application's
 * singleton component and injects the service in onCreate.
 */
public abstract class Hilt_HarheimerMessagingService extends FirebaseMessagingService implements GeneratedComponentManagerHolder {
  private final ServiceComponentManager componentManager = new ServiceComponentManager(this);

  private boolean injected = false;

  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }

  @Override
  public final ServiceComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((HarheimerMessagingService_GeneratedInjector) generatedComponent()).injectHarheimerMessagingService(UnsafeCasts.<HarheimerMessagingService>unsafeCast(this));
    }
  }
}
