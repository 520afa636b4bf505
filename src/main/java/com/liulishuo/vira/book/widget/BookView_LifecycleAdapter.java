/*
 * Forwards lifecycle events to the wrapped BookView: ON_RESUME calls its onResume and ON_DESTROY
 * calls its onDestroy, while every other event is ignored.
 */
package com.liulishuo.vira.book.widget;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BookView_LifecycleAdapter
  implements GeneratedAdapter
{
  final BookView bookView;
  
  BookView_LifecycleAdapter(BookView paramBookView)
  {
    this.bookView = paramBookView;
  }
  
  @Override
  public void callMethods(LifecycleOwner paramLifecycleOwner, Lifecycle.Event paramEvent, boolean paramBoolean, MethodCallsLogger paramMethodCallsLogger)
  {
    // Records whether a logger was passed; without one, a matching event always reaches the view,
    // and with one, approveCall decides.
    int i;
    if (paramMethodCallsLogger != null) {
      i = 1;
    } else {
      i = 0;
    }
    // When this flag is true the method returns before any view call.
    if (paramBoolean) {
      return;
    }
    if (paramEvent == Lifecycle.Event.ON_RESUME)
    {
      if ((i == 0) || (paramMethodCallsLogger.approveCall("onResume", 1))) {
        this.bookView.onResume();
      }
    }
    else if ((paramEvent == Lifecycle.Event.ON_DESTROY) && ((i == 0) || (paramMethodCallsLogger.approveCall("onDestroy", 1)))) {
      this.bookView.onDestroy();
    }
  }
}
