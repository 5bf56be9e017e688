/*
 * Declares the app's dependency-injection component tree. SingletonC is the @Singleton root, and
 * nested subcomponents cover retained-activity, activity, view-model, fragment, view,
 * view-inside-fragment and service lifetimes. A parent gains a child by installing the child's
 * builder module, whose @Binds maps the child's Builder to the matching Hilt builder type. The
 * tree runs SingletonC → ActivityRetainedC → ActivityC → FragmentC → ViewWithFragmentC, with ViewC
 * under ActivityC, ViewModelC under ActivityRetainedC and ServiceC under SingletonC. A component
 * gains injection methods and entry points by implementing interfaces, and Dagger fulfils each
 * interface method from the bindings visible at that level.
 */
package com.bralerix.patientapp.base;

import com.bralerix.patientapp.IncomingCallActivity_GeneratedInjector;
import com.bralerix.patientapp.MainActivity;
import com.bralerix.patientapp.MainActivity_GeneratedInjector;
import com.bralerix.patientapp.call.ui.VideoSettingDialog_GeneratedInjector;
import com.bralerix.patientapp.chat.ChatBottomSheetDialog_GeneratedInjector;
import com.bralerix.patientapp.di.AppModule;
import com.bralerix.patientapp.di.NetworkModule;
import com.bralerix.patientapp.di.SocketModule;
import com.bralerix.patientapp.order.state.OrderViewModel_HiltModules;
import com.bralerix.patientapp.ui.agora.VideoChatViewActivity;
import com.bralerix.patientapp.ui.agora.VideoChatViewActivity_GeneratedInjector;
import com.bralerix.patientapp.viewmodel.AuthViewModel_HiltModules;
import com.bralerix.patientapp.viewmodel.BillingHistoryViewModel_HiltModules;
import com.bralerix.patientapp.viewmodel.DoctorViewModel_HiltModules;
import com.bralerix.patientapp.viewmodel.DownloadViewModel_HiltModules;
import com.bralerix.patientapp.viewmodel.HomeViewModel_HiltModules;
import com.bralerix.patientapp.viewmodel.MedicationViewModel_HiltModules;
import com.bralerix.patientapp.viewmodel.PastAppointmentViewModel_HiltModules;
import com.bralerix.patientapp.viewmodel.SharedViewModel_HiltModules;
import com.bralerix.patientapp.viewmodel.SpecialityViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

public final class MyApplication_HiltComponents {
  /**
   * Private and never called, so the class only groups the nested modules and components and
   * cannot be instantiated.
   */
  private MyApplication_HiltComponents() {}

  @dagger.Module(subcomponents = MyApplication_HiltComponents.ServiceC.class)
  abstract static class ServiceCBuilderModule {
    @Binds
    abstract ServiceComponentBuilder bind(MyApplication_HiltComponents.ServiceC.Builder builder);
  }

  /**
   * Installed in SingletonC, this makes ActivityRetainedC the root's child, so retained-activity
   * objects can see every singleton binding.
   */
  @dagger.Module(subcomponents = MyApplication_HiltComponents.ActivityRetainedC.class)
  abstract static class ActivityRetainedCBuilderModule {
    @Binds
    abstract ActivityRetainedComponentBuilder bind(
        MyApplication_HiltComponents.ActivityRetainedC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, this places each ActivityC beneath the retained component for
   * the same screen.
   */
  @dagger.Module(subcomponents = MyApplication_HiltComponents.ActivityC.class)
  abstract static class ActivityCBuilderModule {
    @Binds
    abstract ActivityComponentBuilder bind(MyApplication_HiltComponents.ActivityC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC rather than ActivityC, so view models see retained-level
   * bindings but never activity-scoped ones.
   */
  @dagger.Module(subcomponents = MyApplication_HiltComponents.ViewModelC.class)
  abstract static class ViewModelCBuilderModule {
    @Binds
    abstract ViewModelComponentBuilder bind(MyApplication_HiltComponents.ViewModelC.Builder builder);
  }

  /**
   * Installed in ActivityC, this gives views attached directly to an activity their own ViewC
   * child.
   */
  @dagger.Module(subcomponents = MyApplication_HiltComponents.ViewC.class)
  abstract static class ViewCBuilderModule {
    @Binds
    abstract ViewComponentBuilder bind(MyApplication_HiltComponents.ViewC.Builder builder);
  }

  /**
   * Installed in ActivityC, this makes each FragmentC a child of its hosting activity's component.
   */
  @dagger.Module(subcomponents = MyApplication_HiltComponents.FragmentC.class)
  abstract static class FragmentCBuilderModule {
    @Binds
    abstract FragmentComponentBuilder bind(MyApplication_HiltComponents.FragmentC.Builder builder);
  }

  /**
   * Installed in FragmentC, this lets views inside a fragment also reach that fragment's bindings.
   */
  @dagger.Module(subcomponents = MyApplication_HiltComponents.ViewWithFragmentC.class)
  abstract static class ViewWithFragmentCBuilderModule {
    @Binds
    abstract ViewWithFragmentComponentBuilder bind(
        MyApplication_HiltComponents.ViewWithFragmentC.Builder builder);
  }

  /**
   * Has no modules and no injector interfaces, so it adds no bindings of its own and only exposes
   * what FragmentC and its ancestors provide.
   */
  @Subcomponent
  @ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Injects ChatBottomSheetDialog and VideoSettingDialog through the two injector interfaces. Its
   * entry points hand out the ViewWithFragmentC builder and the default view-model factories for
   * fragments. Any new injected fragment needs its injector interface added here.
   */
  @Subcomponent(
      modules = MyApplication_HiltComponents.ViewWithFragmentCBuilderModule.class
  )
  @FragmentScoped
  public abstract static class FragmentC implements FragmentComponent,
      ChatBottomSheetDialog_GeneratedInjector,
      VideoSettingDialog_GeneratedInjector,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, DefaultViewModelFactories.FragmentEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  @Subcomponent
  @ViewScoped
  public abstract static class ViewC implements ViewComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Each BindsModule adds one view model to the set that HiltViewModelFactory draws on through
   * ViewModelFactoriesEntryPoint. The same ten view models also appear as KeyModules in
   * ActivityRetainedC, and a view model added to one list needs its module in the other.
   */
  @Subcomponent(
      modules = {
      AuthViewModel_HiltModules.BindsModule.class,
      BillingHistoryViewModel_HiltModules.BindsModule.class,
      DoctorViewModel_HiltModules.BindsModule.class,
      DownloadViewModel_HiltModules.BindsModule.class,
      OrderViewModel_HiltModules.BindsModule.class,
      HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
      HomeViewModel_HiltModules.BindsModule.class,
      MedicationViewModel_HiltModules.BindsModule.class,
      PastAppointmentViewModel_HiltModules.BindsModule.class,
      SharedViewModel_HiltModules.BindsModule.class,
      SpecialityViewModel_HiltModules.BindsModule.class
    }
  )
  @ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    // The Builder that ViewModelCBuilderModule binds, used to create one ViewModelC per view-model
    // request.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Injects MainActivity, IncomingCallActivity and VideoChatViewActivity. The entry points hand
   * out fragment and view builders and activity view-model factories. MainActivity and
   * VideoChatViewActivity also get whatever their own ViewModelFactoryProvider interfaces declare,
   * read from this component.
   */
  @Subcomponent(
      modules = {
      FragmentCBuilderModule.class,
      ViewCBuilderModule.class,
      HiltWrapper_ActivityModule.class,
      HiltWrapper_DefaultViewModelFactories_ActivityModule.class
    }
  )
  @ActivityScoped
  public abstract static class ActivityC implements ActivityComponent,
      MainActivity_GeneratedInjector,
      IncomingCallActivity_GeneratedInjector, VideoChatViewActivity_GeneratedInjector,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint, DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, MainActivity.ViewModelFactoryProvider, VideoChatViewActivity.ViewModelFactoryProvider,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Outlives a single ActivityC and owns the builders for both ActivityC and ViewModelC. It also
   * holds the view-model key modules, the retained lifecycle module and the SavedStateHandle
   * module that view models can draw on.
   */
  @Subcomponent(
      modules = {
      ActivityCBuilderModule.class,
      ViewModelCBuilderModule.class,
      AuthViewModel_HiltModules.KeyModule.class,
      BillingHistoryViewModel_HiltModules.KeyModule.class,
      DoctorViewModel_HiltModules.KeyModule.class,
      DownloadViewModel_HiltModules.KeyModule.class,
      HomeViewModel_HiltModules.KeyModule.class,
      MedicationViewModel_HiltModules.KeyModule.class,
      OrderViewModel_HiltModules.KeyModule.class,
      PastAppointmentViewModel_HiltModules.KeyModule.class,
      SharedViewModel_HiltModules.KeyModule.class,
      SpecialityViewModel_HiltModules.KeyModule.class,
      HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
      HiltWrapper_SavedStateHandleModule.class
    }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Has no modules or injectors, so no service is injected at this level, and the child only
   * exposes singleton bindings.
   */
  @Subcomponent
  @ServiceScoped
  public abstract static class ServiceC implements ServiceComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Component(
      modules = {
      ApplicationContextModule.class,
      HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
      ActivityRetainedCBuilderModule.class,
      ServiceCBuilderModule.class,
      AppModule.class,
      NetworkModule.class,
      SocketModule.class
    }
  )
  @Singleton
  public abstract static class SingletonC implements MyApplication_GeneratedInjector,
      AcceptBroadcast_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      HungUpBroadcast_GeneratedInjector,
      SingletonComponent,
      GeneratedComponent {
  }
}
