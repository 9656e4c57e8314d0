package de.valvitor;

/**
 * No bindings: no view of the app is a Hilt entry point.
 */
final class ViewWithFragmentCImpl extends HarheimerApplication_HiltComponents.ViewWithFragmentC {
}
