/*
 * Builds a fragment component that carries the singleton, retained-activity and activity
 * components down to FragmentCImpl.
 */
package de.valvitor;

import androidx.fragment.app.Fragment;

final class FragmentCBuilder implements HarheimerApplication_HiltComponents.FragmentC.Builder {
  private final SingletonCImpl singletonCImpl;

  private final ActivityRetainedCImpl activityRetainedCImpl;

  private final ActivityCImpl activityCImpl;

  FragmentCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
      ActivityCImpl activityCImpl) {
    this.singletonCImpl = singletonCImpl;
    this.activityRetainedCImpl = activityRetainedCImpl;
    this.activityCImpl = activityCImpl;
  }

  /**
   * The Fragment argument is dropped, so neither this builder nor the component it builds keeps
   * the fragment; only the parent components are kept.
   */
  @Override
  public FragmentCBuilder fragment(Fragment fragment) {
    return this;
  }

  @Override
  public HarheimerApplication_HiltComponents.FragmentC build() {
    return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl);
  }
}
