/*
 * Wires the chat bottom sheet into dependency injection. onAttach first builds a context wrapper
 * around the host context, then injects the sheet. getContext returns that wrapper, and
 * onGetLayoutInflater wraps the inflater the same way, so lookups from the sheet and its views
 * reach the fragment's component. The component manager is built lazily and backs both
 * generatedComponent and inject.
 */
package com.bralerix.patientapp.chat;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of ChatBottomSheetDialog: injects the sheet from its FragmentC when it is first attached, gives it
 * (and the views it inflates) a context that carries the fragment, and makes Hilt's factory the
 * default ViewModel factory.
 */
public abstract class Hilt_ChatBottomSheetDialog extends BottomSheetDialogFragment implements GeneratedComponentManagerHolder {
  private ContextWrapper componentContext;

  /**
   * Read once, when the wrapper is built; it decides what getContext returns after the fragment is
   * detached.
   */
  private boolean disableGetContextFix;

  /**
   * Volatile so a thread that sees it non-null outside the lock also sees a fully built manager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Makes inject run its body once per instance, even when onAttach runs again after a re-attach.
   */
  private boolean injected = false;

  Hilt_ChatBottomSheetDialog() {
    super();
  }

  @Override
  public void onAttach(Context context) {
    // The superclass call comes first so super.getContext() is set when the wrapper is built.
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Once detached, the fragment's own context is null; unless the fix is disabled, null is
    // returned rather than the old wrapper.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((ChatBottomSheetDialog_GeneratedInjector) this.generatedComponent()).injectChatBottomSheetDialog(UnsafeCasts.<ChatBottomSheetDialog>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
