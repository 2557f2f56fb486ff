/*
 * Byte helpers for the crypto code: byte comparison, hex text for logs, UTF-8 encoding and the
 * serialize() stream of an object as bytes.
 */
package com.solviren.security.crypto.utils;

import com.solviren.io.stream.AdvancedByteDataOutput;
import com.solviren.io.stream.StreamSerializable;
import com.solviren.io.stream.impl.AdvancedByteDataOutputStream;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class Utils {

	public static boolean compareBytes(byte[] bytes1, byte[] bytes2) {
		// True when both arrays are null, or when both have the same length and the same bytes.
		return Arrays.equals(bytes1, bytes2);
	}

	/**
	 * Hex form of the bytes, for logs.
	 */
	public static String showBytes(byte[] bytes) {
		if (bytes == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// The mask turns the signed byte into 0 to 255, so -1 prints as "ff" and each byte
			// gives exactly two digits.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	public static byte[] stringToBytes(String string) {
		return string.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * The object's serialize() stream as bytes.
	 */
	public static byte[] serializeToBytes(StreamSerializable object) {
		AdvancedByteDataOutput dos = new AdvancedByteDataOutputStream();
		try {
			object.serialize(dos);
		} catch (IOException e) {
			e.printStackTrace();
			// Rethrown unchecked so callers need not handle IOException.
			throw new RuntimeException(e);
		}
		return dos.toByteArray();
	}
}
