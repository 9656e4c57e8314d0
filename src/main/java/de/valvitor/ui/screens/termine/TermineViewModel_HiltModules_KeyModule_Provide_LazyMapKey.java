package de.valvitor.ui.screens.termine;

public final class TermineViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "de.valvitor.ui.screens.termine.TermineViewModel";
}
