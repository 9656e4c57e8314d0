package de.valvitor.ui.screens.profile;

/**
 * Holds ProfileViewModel's Hilt module classes; the private constructor blocks instances.
 */
public final class ProfileViewModel_HiltModules {
  private ProfileViewModel_HiltModules() {
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Marks ProfileViewModel as a Hilt ViewModel in the activity component's key set.
     */
    public static boolean provide() {
      return true;
    }
  }
}
