/*
 * Declares a single action method, executeAction, that implementers run.
 */
package com.solviren.client.app;

public interface SlowEvent {
    void executeAction();
}
