/*
 * Holds MembersViewModel's fully qualified class name as a string key.
 */
package de.valvitor.ui.screens.memberarea;

public final class MembersViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "de.valvitor.ui.screens.memberarea.MembersViewModel";
}
