/*
 * Holds QttrViewModel's fully qualified class name as a string key.
 */
package de.valvitor.ui.screens.memberarea;

public final class QttrViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "de.valvitor.ui.screens.memberarea.QttrViewModel";
}
