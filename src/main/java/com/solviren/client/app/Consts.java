/*
 * Holds one shared numeric limit, maxFileName, set to 255.
 */
package com.solviren.client.app;

public class Consts {
    public static int maxFileName = 255;
}
