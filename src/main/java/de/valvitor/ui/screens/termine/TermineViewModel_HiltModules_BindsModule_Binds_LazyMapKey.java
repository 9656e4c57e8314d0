package de.valvitor.ui.screens.termine;

public final class TermineViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "de.valvitor.ui.screens.termine.TermineViewModel";
}
