/*
 * Declares an interface with no methods, so implementing it imposes nothing.
 */
package com.solviren.security.crypto;

public interface SolviRenCipher {

}
