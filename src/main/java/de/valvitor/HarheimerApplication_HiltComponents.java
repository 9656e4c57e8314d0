/*
 * Declares the abstract component classes of the Hilt hierarchy, each with a nested Builder
 * interface that a builder class in this package implements. Each class lists the interfaces its
 * implementation must satisfy. A child's builder is reached from its parent: the singleton hands
 * out retained-activity and service builders, the retained component hands out activity builders,
 * and the activity hands out fragment and view builders.
 */
package de.valvitor;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import de.valvitor.notifications.HarheimerMessagingService_GeneratedInjector;

/**
 * The component hierarchy. EntryPoints.get() casts a component to the interface the runtime asks
 * for, so each component implements the entry points looked up on it; GeneratedComponent marks it
 * as one.
 */
public final class HarheimerApplication_HiltComponents {
  /**
   * Private constructor: the class only groups the nested component types and is never
   * instantiated.
   */
  private HarheimerApplication_HiltComponents() {
  }

  /**
   * Reached through the application: the retained-activity and service managers ask it for their
   * builders.
   */
  public abstract static class SingletonC implements HarheimerApplication_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Lives in a ViewModel of the activity, so it survives configuration changes.
   */
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    /**
     * Implemented by ActivityRetainedCBuilder, which takes the SavedStateHandleHolder before
     * build().
     */
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Reached through the activity: the default ViewModel factory and hiltViewModel() read their
   * ViewModel keys and builder here.
   */
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      ActivityComponent,
      GeneratedComponent {
    /**
     * ActivityCBuilder implements it, storing the Activity for the ActivityCImpl it builds.
     */
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Built once per ViewModel; HiltViewModelFactory takes the provider for the requested class from
   * its map.
   */
  public abstract static class ViewModelC implements HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      ViewModelComponent,
      GeneratedComponent {
    /**
     * ViewModelCBuilder implements it; its two setters supply the SavedStateHandle and the
     * ViewModelLifecycle before build().
     */
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Fragment component: it offers the fragment-level ViewModel factory entry point and the builder
   * for views inside a fragment. FragmentCImpl fills the first by delegating to the activity
   * component and the second by creating a ViewWithFragmentCBuilder.
   */
  public abstract static class FragmentC implements DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      FragmentComponent,
      GeneratedComponent {
    /**
     * FragmentCBuilder implements it and ignores the Fragment it is given.
     */
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * View component with no entry points beyond the marker interfaces, so ViewCImpl has no bindings
   * to provide.
   */
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    /**
     * ViewCBuilder implements it; each build() returns a fresh, empty ViewCImpl.
     */
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Same as ViewC, but for views attached to a fragment; FragmentC's builder entry point hands out
   * its builder.
   */
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    /**
     * ViewWithFragmentCBuilder implements it, discarding both the View and its parent components.
     */
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Service component; implementing the messaging service's generated injector lets ServiceCImpl
   * set that service's push token repository.
   */
  public abstract static class ServiceC implements HarheimerMessagingService_GeneratedInjector,
      ServiceComponent,
      GeneratedComponent {
    /**
     * ServiceCBuilder implements it and builds from the singleton component alone.
     */
    interface Builder extends ServiceComponentBuilder {
    }
  }
}
