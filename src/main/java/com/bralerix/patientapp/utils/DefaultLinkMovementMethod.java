package com.bralerix.patientapp.utils;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A {@link LinkMovementMethod} that lets a listener handle link clicks before the default
 * handling.
 */
public class DefaultLinkMovementMethod extends LinkMovementMethod {
  private final OnLinkClickedListener mOnLinkClickedListener;

  public DefaultLinkMovementMethod(final OnLinkClickedListener onLinkClickedListener) {
    mOnLinkClickedListener = onLinkClickedListener;
  }

  /**
   * Links are checked only on ACTION_UP. Other events, and links the listener declines, go to the
   * default handling.
   */
  @Override
  public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP) {

      // Get the position at which the finger is lifted.
      int xClick = (int) event.getX();
      int yClick = (int) event.getY();

      // Compute the position with respect to the start of the text view and the scroll.
      xClick -= widget.getTotalPaddingLeft();
      yClick -= widget.getTotalPaddingTop();
      xClick += widget.getScrollX();
      yClick += widget.getScrollY();

      // Verify if the user did click on a link.
      Layout layout = widget.getLayout();
      // For example, a tap at x=50 with 16 px total left padding and scrollX 0 lands at layout
      // x=34.
      int line = layout.getLineForVertical(yClick);
      int characterOffset = layout.getOffsetForHorizontal(line, xClick);
      // An empty range picks spans covering that offset. A tap past a line's end maps to the
      // nearest offset, which can still be inside a link.
      final URLSpan[] spans = buffer.getSpans(characterOffset, characterOffset, URLSpan.class);
      if (spans.length != 0) {
        // When several spans overlap, only the first one returned is reported.
        final String url = spans[0].getURL();
        final boolean linkBeingHandled = mOnLinkClickedListener.onLinkClicked(url);
        if (linkBeingHandled) {
          return true;
        }
      }
    }
    return super.onTouchEvent(widget, buffer, event);
  }

  /**
   * Listener interface for link click event.
   */
  public interface OnLinkClickedListener {
    /**
     * Invoked when a link is clicked, before the default url handling is executed.
     * @param url The url for the link being clicked.
     * @return True if the click is being handled here and no further processing should be done
     *         in {@link DefaultLinkMovementMethod#onTouchEvent(TextView, Spannable, MotionEvent)},
     *         False if the click handling should be left up to the default logic.
     */
    boolean onLinkClicked(final String url);
  }
}
