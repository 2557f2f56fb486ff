/*
 * Gives a secure object one byte form, its serialize() stream, which both toBytes and the file
 * methods use, so load(toBytes()) and loadFromFile after saveToFile read back what was written.
 * Equality compares these bytes. Subclasses supply serialize, deserialize and defaultFile; the
 * methods without a path resolve defaultFile against the working directory.
 */
package com.solviren.security.impl;

import com.solviren.io.Config;
import com.solviren.io.stream.AdvancedDataInput;
import com.solviren.io.stream.AdvancedDataOutput;
import com.solviren.io.stream.StreamSerializable;
import com.solviren.io.stream.impl.AdvancedByteDataInputStream;
import com.solviren.io.stream.impl.AdvancedIODataInputStream;
import com.solviren.io.stream.impl.AdvancedIODataOutputStream;
import com.solviren.security.SecureObject;
import com.solviren.security.crypto.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Byte form, equality and files of a secure object. A file holds exactly the object's serialize()
 * stream.
 */
public abstract class AbstractSecureObject implements SecureObject, StreamSerializable {

	/**
	 * The file this object is saved to when no path is given, relative to the working directory.
	 */
	protected abstract File defaultFile();

	@Override
	public byte[] toBytes() {
		return Utils.serializeToBytes(this);
	}

	public void load(byte[] data) throws IOException {
		deserialize(new AdvancedByteDataInputStream(data));
	}

	@Override
	public boolean isEqual(SecureObject secureObject) {
		// Two objects are equal exactly when their serialized bytes match; a null argument gives
		// false.
		return secureObject != null && Utils.compareBytes(toBytes(), secureObject.toBytes());
	}

	@Override
	public void saveToFile(File file) throws IOException {
		// false truncates an existing file instead of appending to it.
		OutputStream os = new BufferedOutputStream(new FileOutputStream(file, false));
		try {
			AdvancedDataOutput out = new AdvancedIODataOutputStream(os);
			serialize(out);
			out.flush();
		} finally {
			// Closes the file even when serialize throws.
			os.close();
		}
	}

	@Override
	public void loadFromFile(File file) throws IOException {
		InputStream is = new BufferedInputStream(new FileInputStream(file));
		try {
			AdvancedDataInput in = new AdvancedIODataInputStream(is);
			deserialize(in);
		} finally {
			is.close();
		}
	}

	@Override
	public void saveToFile() throws IOException {
		saveToFile(workingDirectoryFile());
	}

	@Override
	public void saveToDirectory(File dir) throws IOException {
		// Only the name of defaultFile is kept, so a default of keys/a.bin is written as
		// dir/a.bin.
		saveToFile(new File(dir, defaultFile().getName()));
	}

	@Override
	public void loadFromFile() throws IOException {
		loadFromFile(workingDirectoryFile());
	}

	private File workingDirectoryFile() {
		File file = defaultFile();
		// An absolute default is used as it is; a relative one such as x.dat with working
		// directory /srv becomes /srv/x.dat.
		return file.isAbsolute() ? file : new File(Config.getWorkingDirectory(), file.getPath());
	}
}
