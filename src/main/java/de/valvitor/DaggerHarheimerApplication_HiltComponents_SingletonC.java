/*
 * Builder for the singleton component: the caller supplies an ApplicationContextModule, and
 * build() creates the SingletonCImpl from it.
 */
package de.valvitor;

import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.Preconditions;

/**
 * Entry to the component graph; Hilt_HarheimerApplication builds the singleton component through
 * it once per process.
 */
public final class DaggerHarheimerApplication_HiltComponents_SingletonC {
  private DaggerHarheimerApplication_HiltComponents_SingletonC() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      // Rejects null at once via checkNotNull, so a bad module fails at the setter call rather
      // than later.
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public HarheimerApplication_HiltComponents.SingletonC build() {
      // Throws if the module setter was never called, since the singleton graph needs the
      // application context.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }
}
