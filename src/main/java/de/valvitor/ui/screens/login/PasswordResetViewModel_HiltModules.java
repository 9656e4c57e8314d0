package de.valvitor.ui.screens.login;

public final class PasswordResetViewModel_HiltModules {
  private PasswordResetViewModel_HiltModules() {
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Marks PasswordResetViewModel as a Hilt ViewModel in the activity component's key set.
     */
    public static boolean provide() {
      return true;
    }
  }
}
