/*
 * Wires HungUpBroadcast into Hilt once per receiver instance. Subclasses must call super.onReceive
 * before using injected fields, as @CallSuper marks.
 */
package com.bralerix.patientapp.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of HungUpBroadcast: the first onReceive injects the receiver from the application's SingletonC.
 */
public abstract class Hilt_HungUpBroadcast extends BroadcastReceiver {
  /**
   * Volatile so that the first, unlocked check sees a value written under the lock.
   */
  private volatile boolean injected = false;

  private final Object injectedLock = new Object();

  @CallSuper
  @Override
  public void onReceive(Context context, Intent intent) {
    inject(context);
  }

  protected void inject(Context context) {
    if (!injected) {
      synchronized (injectedLock) {
        // The re-check under the lock stops two concurrent broadcasts from both injecting; the
        // flag is set only after the injector succeeds.
        if (!injected) {
          ((HungUpBroadcast_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectHungUpBroadcast(UnsafeCasts.<HungUpBroadcast>unsafeCast(this));
          injected = true;
        }
      }
    }
  }
}
