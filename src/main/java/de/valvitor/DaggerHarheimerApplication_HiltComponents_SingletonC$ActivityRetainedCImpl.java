package de.valvitor;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

/**
 * Retained-activity component. It outlives configuration changes, so each new ActivityCImpl is
 * built from the same instance. The SavedStateHandleHolder is accepted but nothing here reads it.
 */
final class ActivityRetainedCImpl extends HarheimerApplication_HiltComponents.ActivityRetainedC {
  private final SingletonCImpl singletonCImpl;

  private final ActivityRetainedCImpl activityRetainedCImpl = this;

  /**
   * One lifecycle per component; the runtime dispatches onCleared to it when the retained
   * ViewModel is cleared.
   */
  Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

  ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
      SavedStateHandleHolder savedStateHandleHolderParam) {
    this.singletonCImpl = singletonCImpl;
    // DoubleCheck keeps the first result, so every get() on this component returns the same
    // lifecycle. Each component gets its own provider, so lifecycles of different activities stay
    // apart.
    this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.create());
  }

  @Override
  public ActivityComponentBuilder activityComponentBuilder() {
    // Each call returns a new builder, and so a new activity component, bound to this one retained
    // instance.
    return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
  }

  @Override
  public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
    return provideActivityRetainedLifecycleProvider.get();
  }
}
