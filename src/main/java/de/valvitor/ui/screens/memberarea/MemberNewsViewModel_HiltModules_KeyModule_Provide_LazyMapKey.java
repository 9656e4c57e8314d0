package de.valvitor.ui.screens.memberarea;

public final class MemberNewsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * This must equal MemberNewsViewModel's fully qualified class name, or the lookup by name
   * misses.
   */
  public static String lazyClassKeyName = "de.valvitor.ui.screens.memberarea.MemberNewsViewModel";
}
