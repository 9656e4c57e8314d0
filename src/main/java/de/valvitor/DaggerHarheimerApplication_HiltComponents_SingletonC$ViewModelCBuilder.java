/*
 * Gathers the two per-ViewModel inputs, a SavedStateHandle and a ViewModelLifecycle, and passes
 * them with the singleton and retained-activity components to a new ViewModelCImpl.
 */
package de.valvitor;

import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.ViewModelLifecycle;

/**
 * HiltViewModelFactory sets the handle and lifecycle of the ViewModel being created, then builds
 * one component for it.
 */
final class ViewModelCBuilder implements HarheimerApplication_HiltComponents.ViewModelC.Builder {
  private final SingletonCImpl singletonCImpl;

  private final ActivityRetainedCImpl activityRetainedCImpl;

  /**
   * Both inputs stay null until their setters run; build() hands over whatever the fields hold at
   * that moment.
   */
  private SavedStateHandle savedStateHandle;

  private ViewModelLifecycle viewModelLifecycle;

  ViewModelCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl) {
    this.singletonCImpl = singletonCImpl;
    this.activityRetainedCImpl = activityRetainedCImpl;
  }

  /**
   * Each setter overwrites any earlier value and returns this, so the two setters can be chained
   * in either order before build().
   */
  @Override
  public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
    this.savedStateHandle = handle;
    return this;
  }

  @Override
  public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
    this.viewModelLifecycle = viewModelLifecycle;
    return this;
  }

  @Override
  public HarheimerApplication_HiltComponents.ViewModelC build() {
    return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
  }
}
