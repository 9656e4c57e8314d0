package de.valvitor.ui.screens.publicpages;

public final class SpielsystemeViewModel_HiltModules {
  private SpielsystemeViewModel_HiltModules() {
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Marks SpielsystemeViewModel as a Hilt ViewModel in the activity component's key set.
     */
    public static boolean provide() {
      return true;
    }
  }
}
