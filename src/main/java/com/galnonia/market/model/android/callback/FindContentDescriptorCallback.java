package com.galnonia.market.model.android.callback;

import com.galnonia.market.model.android.ContentDescriptor;

/**
 * Reports the result of a content descriptor lookup through one of these two methods.
 */
public interface FindContentDescriptorCallback {
  /**
   * Called with the content descriptor that was found.
   */
  void onContentDescriptor(ContentDescriptor contentDescriptor);

  /**
   * Called when finding the content descriptor failed.
   */
  void onContentDescriptorFailure(Throwable t);
}
