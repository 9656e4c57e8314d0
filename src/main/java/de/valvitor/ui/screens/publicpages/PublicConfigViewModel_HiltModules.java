package de.valvitor.ui.screens.publicpages;

/**
 * Holds PublicConfigViewModel's Hilt module classes; the private constructor blocks any instances.
 */
public final class PublicConfigViewModel_HiltModules {
  private PublicConfigViewModel_HiltModules() {
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Marks PublicConfigViewModel as a Hilt ViewModel in the activity component's key set.
     */
    public static boolean provide() {
      return true;
    }
  }
}
