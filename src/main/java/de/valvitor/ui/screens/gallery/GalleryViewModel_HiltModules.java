package de.valvitor.ui.screens.gallery;

/**
 * Holds only the nested module; the private constructor keeps it from being instantiated.
 */
public final class GalleryViewModel_HiltModules {
  private GalleryViewModel_HiltModules() {
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Marks GalleryViewModel as a Hilt ViewModel in the activity component's key set.
     */
    public static boolean provide() {
      return true;
    }
  }
}
