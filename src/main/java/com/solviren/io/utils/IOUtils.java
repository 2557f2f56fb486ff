/*
 * Reads a whole file into a byte array and writes a byte array to a file, turning any IOException
 * into an unchecked RuntimeException.
 */
package com.solviren.io.utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class IOUtils {

    public static byte[] loadFile(File file) {
        try (FileInputStream fis = new FileInputStream(file)) {
            DataInputStream dis = new DataInputStream(fis);
            long fileLength = file.length();
            // The array is sized from file.length(), so a file over Integer.MAX_VALUE bytes is
            // refused before allocation, and readFully fails if fewer bytes arrive.
            if (fileLength > Integer.MAX_VALUE) {
                throw new RuntimeException("File " + file.getName() + "is too big to be attached");
            }
            byte[] bytes = new byte[(int) fileLength];
            dis.readFully(bytes);
            dis.close();
            return bytes;
        } catch (IOException e){
            throw new RuntimeException(e);
        }
    }

    public static void saveFile(File file, byte[] content) {
        // FileOutputStream replaces any existing content of the file.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(content);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
