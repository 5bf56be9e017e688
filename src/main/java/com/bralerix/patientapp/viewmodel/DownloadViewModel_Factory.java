/*
 * Creates DownloadViewModel objects for Dagger from a single FileDownloadManager provider. get()
 * resolves it and passes it to newInstance, and create() just stores the provider.
 */
package com.bralerix.patientapp.viewmodel;

import com.bralerix.patientapp.download.FileDownloadManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadViewModel_Factory implements Factory<DownloadViewModel> {
  private final Provider<FileDownloadManager> fileDownloadManagerProvider;

  public DownloadViewModel_Factory(Provider<FileDownloadManager> fileDownloadManagerProvider) {
    this.fileDownloadManagerProvider = fileDownloadManagerProvider;
  }

  @Override
  public DownloadViewModel get() {
    // Whether view models share one FileDownloadManager depends on this provider's scope;
    // FileDownloadManager_Factory by itself builds a new one on each call.
    return newInstance(fileDownloadManagerProvider.get());
  }

  public static DownloadViewModel_Factory create(
      Provider<FileDownloadManager> fileDownloadManagerProvider) {
    return new DownloadViewModel_Factory(fileDownloadManagerProvider);
  }

  public static DownloadViewModel newInstance(FileDownloadManager fileDownloadManager) {
    return new DownloadViewModel(fileDownloadManager);
  }
}
