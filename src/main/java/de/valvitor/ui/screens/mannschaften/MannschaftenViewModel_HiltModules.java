package de.valvitor.ui.screens.mannschaften;

public final class MannschaftenViewModel_HiltModules {
  private MannschaftenViewModel_HiltModules() {
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Marks MannschaftenViewModel as a Hilt ViewModel in the activity component's key set.
     */
    public static boolean provide() {
      return true;
    }
  }
}
