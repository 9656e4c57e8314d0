/*
 * Builds an empty view-with-fragment component: the constructor keeps none of its parent
 * components and view() discards the View, so build() returns a bare ViewWithFragmentCImpl.
 */
package de.valvitor;

import android.view.View;

final class ViewWithFragmentCBuilder implements HarheimerApplication_HiltComponents.ViewWithFragmentC.Builder {
  ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
      ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
  }

  @Override
  public ViewWithFragmentCBuilder view(View view) {
    return this;
  }

  @Override
  public HarheimerApplication_HiltComponents.ViewWithFragmentC build() {
    return new ViewWithFragmentCImpl();
  }
}
