/*
 * Builds one activity component: activity() stores the Activity, and build() passes it, together
 * with the shared singleton and retained-activity components, to a new ActivityCImpl.
 */
package de.valvitor;

import android.app.Activity;

final class ActivityCBuilder implements HarheimerApplication_HiltComponents.ActivityC.Builder {
  private final SingletonCImpl singletonCImpl;

  private final ActivityRetainedCImpl activityRetainedCImpl;

  /**
   * Stays null until activity() is called; build() passes whatever the field holds at that moment.
   */
  private Activity activity;

  ActivityCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl) {
    this.singletonCImpl = singletonCImpl;
    this.activityRetainedCImpl = activityRetainedCImpl;
  }

  @Override
  public ActivityCBuilder activity(Activity activity) {
    this.activity = activity;
    return this;
  }

  @Override
  public HarheimerApplication_HiltComponents.ActivityC build() {
    return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
  }
}
