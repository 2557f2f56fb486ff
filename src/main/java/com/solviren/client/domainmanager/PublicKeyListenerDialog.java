/*
 * Declares an empty class with no fields or methods.
 */
package com.solviren.client.domainmanager;

public class PublicKeyListenerDialog {
}
