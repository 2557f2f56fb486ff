/*
 * Declares no members, so it acts only as a type marker.
 */
package com.solviren.security;

public interface EncryptedMessage {
}
