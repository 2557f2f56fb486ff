/*
 * Supplies a new ErrorHandler on each request; RealClientHandler delegates to it.
 */
package com.solviren.client.app;

import com.solviren.io.protocol.errorhandling.ErrorHandler;

public interface ErrorHandlerCreator {
    ErrorHandler getNewErrorHandler();
}
