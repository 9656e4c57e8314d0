package de.valvitor.ui.screens.login;

public final class RegisterViewModel_HiltModules {
  private RegisterViewModel_HiltModules() {
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Marks RegisterViewModel as a Hilt ViewModel in the activity component's key set.
     */
    public static boolean provide() {
      return true;
    }
  }
}
