/*
 * Collects a SavedStateHandleHolder through savedStateHandleHolder(), then build() hands it and
 * the singleton component to a new ActivityRetainedCImpl; the setter returns this so the calls
 * chain.
 */
package de.valvitor;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

/**
 * Asked for by the activity's retained-component ViewModel, which passes the holder of the
 * activity's SavedStateHandle.
 */
final class ActivityRetainedCBuilder implements HarheimerApplication_HiltComponents.ActivityRetainedC.Builder {
  private final SingletonCImpl singletonCImpl;

  /**
   * Null until savedStateHandleHolder() is called; build() passes the field as it stands.
   */
  private SavedStateHandleHolder savedStateHandleHolder;

  ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
    this.singletonCImpl = singletonCImpl;
  }

  @Override
  public ActivityRetainedCBuilder savedStateHandleHolder(
      SavedStateHandleHolder savedStateHandleHolder) {
    this.savedStateHandleHolder = savedStateHandleHolder;
    return this;
  }

  @Override
  public HarheimerApplication_HiltComponents.ActivityRetainedC build() {
    return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
  }
}
