package de.valvitor;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Superclass of HarheimerApplication. Activities and services find the singleton component
 * through the application, as a GeneratedComponentManager.
 */
public abstract class Hilt_HarheimerApplication extends Application implements GeneratedComponentManagerHolder {
  /**
   * Set before injecting, so a second call to hiltInternalInject leaves the fields as they are.
   */
  private boolean injected = false;

  /**
   * The component is built on the first generatedComponent() call, at the latest in onCreate.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(() -> DaggerHarheimerApplication_HiltComponents_SingletonC.builder().applicationContextModule(new ApplicationContextModule(Hilt_HarheimerApplication.this)).build());

  /**
   * final, so a subclass cannot replace the manager through which activities and services find the
   * singleton component.
   */
  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Injects before Application.onCreate runs, so the fields are set by the time the subclass's
   * super.onCreate() returns.
   */
  @Override
  public void onCreate() {
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      injected = true;
      ((HarheimerApplication_GeneratedInjector) generatedComponent()).injectHarheimerApplication(UnsafeCasts.<HarheimerApplication>unsafeCast(this));
    }
  }
}
