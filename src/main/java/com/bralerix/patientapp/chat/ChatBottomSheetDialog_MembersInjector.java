/*
 * Injects a SocketManager and a FileDownloadManager into the fields of an already-built
 * ChatBottomSheetDialog. Both providers are fixed at construction. injectMembers asks each
 * provider for a value, the socket manager first and then the download manager, and assigns each
 * through the matching static setter. Either setter can also be called on its own to set just one
 * field.
 */
package com.bralerix.patientapp.chat;

import com.bralerix.patientapp.download.FileDownloadManager;
import com.bralerix.patientapp.socket.SocketManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatBottomSheetDialog_MembersInjector implements MembersInjector<ChatBottomSheetDialog> {
  private final Provider<SocketManager> socketManagerProvider;

  private final Provider<FileDownloadManager> fileDownloadManagerProvider;

  public ChatBottomSheetDialog_MembersInjector(Provider<SocketManager> socketManagerProvider,
      Provider<FileDownloadManager> fileDownloadManagerProvider) {
    this.socketManagerProvider = socketManagerProvider;
    this.fileDownloadManagerProvider = fileDownloadManagerProvider;
  }

  public static MembersInjector<ChatBottomSheetDialog> create(
      Provider<SocketManager> socketManagerProvider,
      Provider<FileDownloadManager> fileDownloadManagerProvider) {
    return new ChatBottomSheetDialog_MembersInjector(socketManagerProvider, fileDownloadManagerProvider);
  }

  @Override
  public void injectMembers(ChatBottomSheetDialog instance) {
    // The fields are set one after the other, so if the socket provider throws, the download
    // manager field stays unset.
    injectSocketManager(instance, socketManagerProvider.get());
    injectFileDownloadManager(instance, fileDownloadManagerProvider.get());
  }

  public static void injectSocketManager(ChatBottomSheetDialog instance,
      SocketManager socketManager) {
    instance.socketManager = socketManager;
  }

  public static void injectFileDownloadManager(ChatBottomSheetDialog instance,
      FileDownloadManager fileDownloadManager) {
    instance.fileDownloadManager = fileDownloadManager;
  }
}
