/*
 * Fragment component holding its three parent components; it answers ViewModel factory lookups by
 * asking the activity component, and it creates builders for views inside the fragment.
 */
package de.valvitor;

import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * The app has no Hilt fragments; a fragment component would use the activity's ViewModel keys.
 */
final class FragmentCImpl extends HarheimerApplication_HiltComponents.FragmentC {
  private final SingletonCImpl singletonCImpl;

  private final ActivityRetainedCImpl activityRetainedCImpl;

  private final ActivityCImpl activityCImpl;

  FragmentCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
      ActivityCImpl activityCImpl) {
    this.singletonCImpl = singletonCImpl;
    this.activityRetainedCImpl = activityRetainedCImpl;
    this.activityCImpl = activityCImpl;
  }

  /**
   * Delegates to the activity component, so a fragment sees the same Hilt factory set as its host
   * activity.
   */
  @Override
  public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
    return activityCImpl.getHiltInternalFactoryFactory();
  }

  /**
   * Each call returns a new builder that shares the same parent components.
   */
  @Override
  public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
    return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
  }
}
