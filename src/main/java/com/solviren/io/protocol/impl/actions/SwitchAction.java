/*
 * Lets the client choose which sub-protocol the server runs next by sending that protocol's index
 * in a shared array of protocol classes. The client first sets the chosen class with
 * setClientSwitch, then writes the class's position as one byte. The server reads the byte, looks
 * up the class at that index and hands it to serverSideProcess. Both ends need the same array in
 * the same order.
 */
package com.solviren.io.protocol.impl.actions;

import com.solviren.io.protocol.ClientProtocol;
import com.solviren.io.protocol.Protocol;
import com.solviren.io.protocol.ServerProtocol;
import com.solviren.io.protocol.impl.AbstractProtocol;
import com.solviren.io.stream.DataTransport;

import java.io.IOException;

public class SwitchAction implements ProtocolAction, Cloneable {
    Class<? extends Protocol>[] protocolClasses;
    Class<? extends AbstractProtocol> defaultSwitch;

    public SwitchAction(Class<? extends Protocol>[] protocolClasses) {
        this.protocolClasses = protocolClasses;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void doServerSide(ServerProtocol parentProtocol) throws IOException {
        DataTransport transport = parentProtocol.getTransport();
        // The index arrives as a signed byte, so only indexes 0 to 127 can be sent; an index
        // outside the array throws ArrayIndexOutOfBoundsException.
        int protocolNumber = transport.readByte();
        parentProtocol.serverSideProcess((Class<? extends AbstractProtocol>) protocolClasses[protocolNumber]);
    }

    @Override
    public void doClientSide(ClientProtocol parentProtocol) throws IOException {
        int protocolNumber = findProtocolNumber();
        DataTransport transport = parentProtocol.getTransport();
        transport.writeByte(protocolNumber);
    }

    // index of defaultSwitch within protocolClasses
    private int findProtocolNumber() {
        // Classes are matched by reference: with classes {A, B} and defaultSwitch B the result is
        // 1, and a class not in the array ends in RuntimeException.
        int protocolNumber=0;
        System.out.println(" findProtocolNumber with defaultSwitch =  "+defaultSwitch);
        for (Class protocol : protocolClasses) {
            if (protocol==defaultSwitch)
                return protocolNumber;
            protocolNumber++;
        }
        throw new RuntimeException("unable to find protocol number for defaultSwitch = "+defaultSwitch);
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares the protocolClasses array, while
     * setClientSwitch on the clone changes only its own defaultSwitch.
     */
    public SwitchAction newClone() {
        try {
            return (SwitchAction) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public void setClientSwitch(Class<? extends AbstractProtocol> protocol) {
        defaultSwitch = protocol;
    }
}
