/*
 * Holds ProfileViewModel's fully qualified class name as a string key.
 */
package de.valvitor.ui.screens.profile;

public final class ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "de.valvitor.ui.screens.profile.ProfileViewModel";
}
