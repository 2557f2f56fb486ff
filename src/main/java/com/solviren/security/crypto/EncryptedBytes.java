/*
 * Exposes a wrapped key and the data encrypted under it, streamable.
 */
package com.solviren.security.crypto;

import com.solviren.io.stream.StreamSerializable;

public interface EncryptedBytes extends StreamSerializable {
	public byte[] getKey();

	public byte[] getData();
}
