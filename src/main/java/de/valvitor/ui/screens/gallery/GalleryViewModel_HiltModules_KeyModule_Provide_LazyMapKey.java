/*
 * Holds the fully qualified GalleryViewModel class name in a static string field.
 */
package de.valvitor.ui.screens.gallery;

public final class GalleryViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "de.valvitor.ui.screens.gallery.GalleryViewModel";
}
