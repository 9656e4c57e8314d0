package de.valvitor.ui.screens.termine;

public final class TermineViewModel_HiltModules {
  private TermineViewModel_HiltModules() {
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Marks TermineViewModel as a Hilt ViewModel in the activity component's key set.
     */
    public static boolean provide() {
      return true;
    }
  }
}
