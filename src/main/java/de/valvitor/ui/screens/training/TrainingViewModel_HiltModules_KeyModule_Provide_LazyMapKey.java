/*
 * Holds the fully qualified TrainingViewModel class name as a string key.
 */
package de.valvitor.ui.screens.training;

public final class TrainingViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "de.valvitor.ui.screens.training.TrainingViewModel";
}
