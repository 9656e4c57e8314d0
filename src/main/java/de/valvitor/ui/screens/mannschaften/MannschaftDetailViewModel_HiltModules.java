package de.valvitor.ui.screens.mannschaften;

public final class MannschaftDetailViewModel_HiltModules {
  private MannschaftDetailViewModel_HiltModules() {
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Marks MannschaftDetailViewModel as a Hilt ViewModel in the activity component's key set.
     */
    public static boolean provide() {
      return true;
    }
  }
}
