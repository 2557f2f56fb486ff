/*
 * Declares an empty listener interface with no methods.
 */
package com.solviren.client.domainmanager;

public interface DomainUserListener {
}
