/*
 * Declares the hook through which a ChatBottomSheetDialog receives its injected dependencies.
 */
package com.bralerix.patientapp.chat;

public interface ChatBottomSheetDialog_GeneratedInjector {
  void injectChatBottomSheetDialog(ChatBottomSheetDialog chatBottomSheetDialog);
}
