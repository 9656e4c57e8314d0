/*
 * Holds SpielsystemeViewModel's fully qualified class name as a string key.
 */
package de.valvitor.ui.screens.publicpages;

public final class SpielsystemeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "de.valvitor.ui.screens.publicpages.SpielsystemeViewModel";
}
