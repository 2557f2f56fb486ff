/*
 * Records each error through the inherited handler, then shows it to the user by handing a
 * RunnableErrorMessage to SwingQueue.invokeAndWaitNoEx. Both overloads follow the same two steps.
 */
package com.solviren.client.protocol;

import com.solviren.client.ui.utils.SwingQueue;
import com.solviren.io.protocol.errorhandling.ErrorHandler;
import com.solviren.io.protocol.errorhandling.impl.AbstractErrorHandler;

import java.awt.Component;

public class UIErrorHandler extends AbstractErrorHandler implements ErrorHandler {
  Component parent;

  public UIErrorHandler(Component parent) {
    this.parent = parent;
  }

  public void addError(String shortDescription, String longDescription, Exception e) {
    // The superclass records the error before the dialog is queued, so it is kept even while the
    // dialog is still pending.
    super.addError(shortDescription, longDescription, e);
    SwingQueue.invokeAndWaitNoEx(new RunnableErrorMessage(longDescription, shortDescription));
  }

  public void addError(String shortDescription, String longDescription) {
    super.addError(shortDescription, longDescription);

    SwingQueue.invokeAndWaitNoEx(new RunnableErrorMessage(longDescription, shortDescription));
  }
}
