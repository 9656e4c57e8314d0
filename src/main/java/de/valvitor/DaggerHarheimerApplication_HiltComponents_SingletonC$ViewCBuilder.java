/*
 * Builds an empty view component: the constructor discards its parents and view() discards the
 * View, so build() returns a bare ViewCImpl.
 */
package de.valvitor;

import android.view.View;

final class ViewCBuilder implements HarheimerApplication_HiltComponents.ViewC.Builder {
  ViewCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
      ActivityCImpl activityCImpl) {
  }

  @Override
  public ViewCBuilder view(View view) {
    return this;
  }

  @Override
  public HarheimerApplication_HiltComponents.ViewC build() {
    return new ViewCImpl();
  }
}
