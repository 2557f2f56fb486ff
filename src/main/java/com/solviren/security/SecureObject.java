/*
 * Declares byte conversion, equality against another SecureObject, and file persistence both at a
 * given file or directory and, through the no-argument forms, at a location the implementation
 * chooses.
 */
package com.solviren.security;

import java.io.File;
import java.io.IOException;

public interface SecureObject
{
    public byte[] toBytes();

    public boolean isEqual(SecureObject secureObject);

    public void saveToFile(File file) throws IOException;
    public void loadFromFile(File file) throws IOException;

    public void saveToFile() throws IOException;
    public void saveToDirectory(File dir) throws IOException;

    public void loadFromFile() throws IOException;
}
