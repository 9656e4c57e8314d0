package de.valvitor;

/**
 * Entry point through which the singleton component injects the application's fields.
 */
public interface HarheimerApplication_GeneratedInjector {
  /**
   * Called once, from hiltInternalInject, before Application.onCreate runs.
   */
  void injectHarheimerApplication(HarheimerApplication harheimerApplication);
}
