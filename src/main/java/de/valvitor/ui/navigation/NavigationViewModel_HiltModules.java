package de.valvitor.ui.navigation;

/**
 * Container only; the private constructor prevents instances.
 */
public final class NavigationViewModel_HiltModules {
  private NavigationViewModel_HiltModules() {
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Marks NavigationViewModel as a Hilt ViewModel in the activity component's key set.
     */
    public static boolean provide() {
      return true;
    }
  }
}
