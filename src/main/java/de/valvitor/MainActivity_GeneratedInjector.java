package de.valvitor;

/**
 * Entry point through which the activity component injects MainActivity; it has no injected fields.
 */
public interface MainActivity_GeneratedInjector {
  /**
   * Called once, from Hilt_MainActivity.inject, when a context becomes available.
   */
  void injectMainActivity(MainActivity mainActivity);
}
