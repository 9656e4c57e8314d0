package de.valvitor.ui.screens.memberarea;

public final class MemberAreaViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * This must equal MemberAreaViewModel's fully qualified class name, or the lookup by name
   * misses.
   */
  public static String lazyClassKeyName = "de.valvitor.ui.screens.memberarea.MemberAreaViewModel";
}
