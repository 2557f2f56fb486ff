package com.solviren.io.protocol.impl;

import com.solviren.io.stream.StreamSerializable;
import com.solviren.io.stream.impl.AdvancedByteDataInputStream;
import com.solviren.security.crypto.utils.Utils;

import java.io.IOException;

/**
 * Turns a StreamSerializable into its serialize() bytes and back.
 */
public class Serializer {

	public static byte[] serialize(StreamSerializable object) {
		return Utils.serializeToBytes(object);
	}

	/**
	 * Fills target from bytes written by serialize.
	 */
	public static void deserialize(StreamSerializable target, byte[] data) {
		try {
			target.deserialize(new AdvancedByteDataInputStream(data));
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
}
