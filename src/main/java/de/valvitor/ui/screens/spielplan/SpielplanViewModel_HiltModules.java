package de.valvitor.ui.screens.spielplan;

public final class SpielplanViewModel_HiltModules {
  private SpielplanViewModel_HiltModules() {
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Marks SpielplanViewModel as a Hilt ViewModel in the activity component's key set.
     */
    public static boolean provide() {
      return true;
    }
  }
}
