/*
 * Acts as the activity-level component: it keeps the singleton and retained parents it was created
 * with, hands them to new builders for fragment, view and view-model components, and supplies the
 * table of view-model keys. getViewModelKeys turns a 25-entry map keyed by class-name strings into
 * one looked up by Class. getHiltInternalFactoryFactory passes that key map, together with a fresh
 * view-model builder, into the library's factory. Fragment and view builders also receive this
 * component, while the view-model builder receives only the two parents.
 */
package de.valvitor;

import android.app.Activity;

import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.MapBuilder;

import de.valvitor.ui.navigation.NavigationViewModel_HiltModules;
import de.valvitor.ui.navigation.NavigationViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import de.valvitor.ui.screens.cms.CmsViewModel_HiltModules;
import de.valvitor.ui.screens.cms.CmsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import de.valvitor.ui.screens.contact.ContactViewModel_HiltModules;
import de.valvitor.ui.screens.contact.ContactViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import de.valvitor.ui.screens.gallery.GalleryViewModel_HiltModules;
import de.valvitor.ui.screens.gallery.GalleryViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import de.valvitor.ui.screens.home.HomeViewModel_HiltModules;
import de.valvitor.ui.screens.home.HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import de.valvitor.ui.screens.login.LoginViewModel_HiltModules;
import de.valvitor.ui.screens.login.LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import de.valvitor.ui.screens.login.PasswordResetViewModel_HiltModules;
import de.valvitor.ui.screens.login.PasswordResetViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import de.valvitor.ui.screens.login.RegisterViewModel_HiltModules;
import de.valvitor.ui.screens.login.RegisterViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import de.valvitor.ui.screens.mannschaften.MannschaftDetailViewModel_HiltModules;
import de.valvitor.ui.screens.mannschaften.MannschaftDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import de.valvitor.ui.screens.mannschaften.MannschaftenViewModel_HiltModules;
import de.valvitor.ui.screens.mannschaften.MannschaftenViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import de.valvitor.ui.screens.memberarea.MemberAreaViewModel_HiltModules;
import de.valvitor.ui.screens.memberarea.MemberAreaViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import de.valvitor.ui.screens.memberarea.MemberNewsViewModel_HiltModules;
import de.valvitor.ui.screens.memberarea.MemberNewsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import de.valvitor.ui.screens.memberarea.MembersViewModel_HiltModules;
import de.valvitor.ui.screens.memberarea.MembersViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import de.valvitor.ui.screens.memberarea.QttrViewModel_HiltModules;
import de.valvitor.ui.screens.memberarea.QttrViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import de.valvitor.ui.screens.membership.MembershipViewModel_HiltModules;
import de.valvitor.ui.screens.membership.MembershipViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import de.valvitor.ui.screens.newsletter.NewsletterConfirmViewModel_HiltModules;
import de.valvitor.ui.screens.newsletter.NewsletterConfirmViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import de.valvitor.ui.screens.newsletter.NewsletterViewModel_HiltModules;
import de.valvitor.ui.screens.newsletter.NewsletterViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import de.valvitor.ui.screens.notifications.NotificationSettingsViewModel_HiltModules;
import de.valvitor.ui.screens.notifications.NotificationSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import de.valvitor.ui.screens.profile.ProfileViewModel_HiltModules;
import de.valvitor.ui.screens.profile.ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import de.valvitor.ui.screens.publicpages.PublicConfigViewModel_HiltModules;
import de.valvitor.ui.screens.publicpages.PublicConfigViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import de.valvitor.ui.screens.publicpages.SpielsystemeViewModel_HiltModules;
import de.valvitor.ui.screens.publicpages.SpielsystemeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import de.valvitor.ui.screens.publicpages.VereinsmeisterschaftenViewModel_HiltModules;
import de.valvitor.ui.screens.publicpages.VereinsmeisterschaftenViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import de.valvitor.ui.screens.spielplan.SpielplanViewModel_HiltModules;
import de.valvitor.ui.screens.spielplan.SpielplanViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import de.valvitor.ui.screens.termine.TermineViewModel_HiltModules;
import de.valvitor.ui.screens.termine.TermineViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import de.valvitor.ui.screens.training.TrainingViewModel_HiltModules;
import de.valvitor.ui.screens.training.TrainingViewModel_HiltModules_KeyModule_Provide_LazyMapKey;

import java.util.Map;

/**
 * Instances hold no providers of their own; every binding they expose is reached through the two
 * parent references or built fresh by a returned builder.
 */
final class ActivityCImpl extends HarheimerApplication_HiltComponents.ActivityC {
  /**
   * Self-reference used only by the fragment and view builder methods, which pass it on as the
   * third parent.
   */
  private final ActivityCImpl activityCImpl = this;

  /**
   * Never reassigned; the same object goes to every builder made here, so fragment, view and
   * view-model components all read the one set of memoized singleton providers.
   */
  private final SingletonCImpl singletonCImpl;

  /**
   * Passed to all three builder kinds; for view-model builders it and the singleton are the only
   * parents.
   */
  private final ActivityRetainedCImpl activityRetainedCImpl;

  /**
   * No null check is done here, so a null parent would surface only later, when a child component
   * built from it dereferences the reference.
   */
  ActivityCImpl(SingletonCImpl singletonCImpl,
      ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
    this.singletonCImpl = singletonCImpl;
    this.activityRetainedCImpl = activityRetainedCImpl;


  }

  @Override
  public void injectMainActivity(MainActivity mainActivity) {
  }

  /**
   * Builds a new string-keyed map on each call and wraps it with LazyClassKeyMap, which answers
   * lookups by Class through the class's name. For example, a lookup with HomeViewModel.class
   * finds the value stored under HomeViewModel's lazyClassKeyName. Nothing is cached, so each call
   * repeats all 25 puts.
   */
  @Override
  public Map<Class<?>, Boolean> getViewModelKeys() {
    return LazyClassKeyMap.<Boolean>of(keySetMapOfClassOfAndBooleanBuilder());
  }

  /**
   * Returns a new builder on each call. It is given the singleton and retained parents but no
   * reference to this activity component, so view-model components created from it cannot reach
   * activity-level bindings through that builder.
   */
  @Override
  public ViewModelComponentBuilder getViewModelComponentBuilder() {
    return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
  }

  /**
   * Each call yields a new builder with all three parents, so a fragment component can depend on
   * this activity component as well as on the retained and singleton ones.
   */
  @Override
  public FragmentComponentBuilder fragmentComponentBuilder() {
    return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
  }

  /**
   * Same parent set as the fragment builder: a new builder per call, tied to this activity
   * component.
   */
  @Override
  public ViewComponentBuilder viewComponentBuilder() {
    return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
  }

  /**
   * The size hint 25 equals the number of put calls. Each key is the lazyClassKeyName string of
   * one view model, and each value comes from that view model's KeyModule.provide(). Adding a view
   * model means adding its entry here as well as its provider and map entry in the view-model
   * component; if it is missing here, it is absent from the key set the factory receives.
   */
  Map<String, Boolean> keySetMapOfClassOfAndBooleanBuilder() {
    return MapBuilder.<String, Boolean>newMapBuilder(25).put(CmsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CmsViewModel_HiltModules.KeyModule.provide()).put(ContactViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ContactViewModel_HiltModules.KeyModule.provide()).put(GalleryViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, GalleryViewModel_HiltModules.KeyModule.provide()).put(HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, HomeViewModel_HiltModules.KeyModule.provide()).put(LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, LoginViewModel_HiltModules.KeyModule.provide()).put(MannschaftDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MannschaftDetailViewModel_HiltModules.KeyModule.provide()).put(MannschaftenViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MannschaftenViewModel_HiltModules.KeyModule.provide()).put(MemberAreaViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MemberAreaViewModel_HiltModules.KeyModule.provide()).put(MemberNewsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MemberNewsViewModel_HiltModules.KeyModule.provide()).put(MembersViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MembersViewModel_HiltModules.KeyModule.provide()).put(MembershipViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MembershipViewModel_HiltModules.KeyModule.provide()).put(NavigationViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NavigationViewModel_HiltModules.KeyModule.provide()).put(NewsletterConfirmViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NewsletterConfirmViewModel_HiltModules.KeyModule.provide()).put(NewsletterViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NewsletterViewModel_HiltModules.KeyModule.provide()).put(NotificationSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NotificationSettingsViewModel_HiltModules.KeyModule.provide()).put(PasswordResetViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PasswordResetViewModel_HiltModules.KeyModule.provide()).put(ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ProfileViewModel_HiltModules.KeyModule.provide()).put(PublicConfigViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PublicConfigViewModel_HiltModules.KeyModule.provide()).put(QttrViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, QttrViewModel_HiltModules.KeyModule.provide()).put(RegisterViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, RegisterViewModel_HiltModules.KeyModule.provide()).put(SpielplanViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SpielplanViewModel_HiltModules.KeyModule.provide()).put(SpielsystemeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SpielsystemeViewModel_HiltModules.KeyModule.provide()).put(TermineViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, TermineViewModel_HiltModules.KeyModule.provide()).put(TrainingViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, TrainingViewModel_HiltModules.KeyModule.provide()).put(VereinsmeisterschaftenViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, VereinsmeisterschaftenViewModel_HiltModules.KeyModule.provide()).build();
  }

  /**
   * Calls getViewModelKeys again, so each factory gets its own freshly built key map plus a new
   * view-model builder bound to the same singleton and retained parents. Calling this twice yields
   * two factories that share neither map nor builder object.
   */
  @Override
  public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
    return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
  }
}
