package de.valvitor.ui.screens.publicpages;

public final class VereinsmeisterschaftenViewModel_HiltModules {
  private VereinsmeisterschaftenViewModel_HiltModules() {
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Marks VereinsmeisterschaftenViewModel as a Hilt ViewModel in the activity component's key set.
     */
    public static boolean provide() {
      return true;
    }
  }
}
