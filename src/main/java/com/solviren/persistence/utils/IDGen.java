/*
 * Builds identifiers from the local host's address bytes in hexadecimal, a separator and a
 * java.rmi UID, then turns every colon into a hyphen; the host address is looked up once and
 * cached in a static field.
 */
package com.solviren.persistence.utils;

import java.net.InetAddress;
import java.rmi.server.UID;

public class IDGen {
    static Object lock = new Object();
    static InetAddress address = null;

    public static String generateUID() {
        synchronized(lock) {
            StringBuffer sb = new StringBuffer();

            byte[] adr = getAddress();

            // No zero padding is added, so byte 192 gives "c0" but byte 5 gives "5".
            for(int i = 0;i < adr.length;i ++)
                sb.append(Integer.toString(adr[i]&0xFF, 16));

            sb.append(":");

            sb.append(new UID());

            String retValue = sb.toString();
            retValue = retValue.replace(':', '-');
            return retValue;
        }
    }

    private static byte[] getAddress() {
        byte[] retvalue = new byte[4];

        // A failed lookup leaves address null, so later calls retry it.
        if(address == null) {
            try {
                address = InetAddress.getLocalHost();
            } catch(Exception e) {}
        }
        if(address != null) {
            retvalue = address.getAddress();
        }
        return retvalue;
    }

}
