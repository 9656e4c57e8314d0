package de.valvitor.ui.screens.login;

public final class LoginViewModel_HiltModules {
  private LoginViewModel_HiltModules() {
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Marks LoginViewModel as a Hilt ViewModel in the activity component's key set.
     */
    public static boolean provide() {
      return true;
    }
  }
}
