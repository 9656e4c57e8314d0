package de.valvitor.ui.screens.mannschaften;

public final class MannschaftenViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "de.valvitor.ui.screens.mannschaften.MannschaftenViewModel";
}
