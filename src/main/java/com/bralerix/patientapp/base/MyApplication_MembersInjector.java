/*
 * Sets MyApplication's scope and dataStoreManager fields from two providers. injectMembers sets
 * the scope first, then the data store manager. The two static helpers let other code set either
 * field on its own without going through providers.
 */
package com.bralerix.patientapp.base;

import com.bralerix.patientapp.storage.DataStoreManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class MyApplication_MembersInjector implements MembersInjector<MyApplication> {
  /**
   * Provides the CoroutineScope assigned to MyApplication.scope.
   */
  private final Provider<CoroutineScope> scopeProvider;

  /**
   * Provides the DataStoreManager assigned to MyApplication.dataStoreManager.
   */
  private final Provider<DataStoreManager> dataStoreManagerProvider;

  public MyApplication_MembersInjector(Provider<CoroutineScope> scopeProvider,
      Provider<DataStoreManager> dataStoreManagerProvider) {
    this.scopeProvider = scopeProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
  }

  public static MembersInjector<MyApplication> create(Provider<CoroutineScope> scopeProvider,
      Provider<DataStoreManager> dataStoreManagerProvider) {
    return new MyApplication_MembersInjector(scopeProvider, dataStoreManagerProvider);
  }

  @Override
  public void injectMembers(MyApplication instance) {
    // Resolves and assigns the scope before the DataStoreManager is requested, and a repeated call
    // asks both providers again.
    injectScope(instance, scopeProvider.get());
    injectDataStoreManager(instance, dataStoreManagerProvider.get());
  }

  public static void injectScope(MyApplication instance, CoroutineScope scope) {
    // Plain field assignment, so MyApplication.scope must stay non-private and visible from this
    // class.
    instance.scope = scope;
  }

  public static void injectDataStoreManager(MyApplication instance,
      DataStoreManager dataStoreManager) {
    // Like injectScope, this writes the field directly with no null check on the value passed in.
    instance.dataStoreManager = dataStoreManager;
  }
}
