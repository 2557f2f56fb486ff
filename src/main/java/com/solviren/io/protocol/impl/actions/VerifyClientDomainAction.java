/*
 * Proves by challenge and response that the client holds the domain it claims. The server sends
 * 1024 fresh random bytes, and the client signs them with the Domain under DOMAIN_TO_CONNECT and
 * returns the signature. The server checks the signature against the connection's PublicDomain and
 * replies with OK or BAD_SIGNATURE. Each side reports failure through throwActionException.
 */
package com.solviren.io.protocol.impl.actions;

import com.solviren.io.protocol.ClientProtocol;
import com.solviren.io.protocol.ProtocolConstants;
import com.solviren.io.protocol.ServerProtocol;
import com.solviren.io.protocol.exceptions.ActionException;
import com.solviren.io.stream.DataTransport;
import com.solviren.security.Domain;
import com.solviren.security.PublicDomain;
import com.solviren.security.crypto.impl.CryptogException;
import com.solviren.security.crypto.utils.SolviRenRandom;

import java.io.IOException;

public class VerifyClientDomainAction implements ProtocolAction {

    @Override
    public void doServerSide(ServerProtocol parentProtocol) throws IOException, ActionException, CryptogException {
        DataTransport tr = parentProtocol.getTransport();
        PublicDomain publicDomain = parentProtocol.getConnectedDomain();
        // challenge: client must sign these random bytes with its domain key
        byte[] randomBytes = SolviRenRandom.getRandom(1024);
        // Because the bytes are fresh on each run, a signature captured in an earlier session will
        // not match this challenge.
        tr.writeBytes(randomBytes);
        byte[] signature = tr.readBytes();
        boolean signatureIsOk = publicDomain.verifySignature(randomBytes, signature);
        if (signatureIsOk) {
            tr.writeByte(OK);
        }
        else {
            tr.writeByte(BAD_SIGNATURE);
            parentProtocol.throwActionException("Bad signature", "Bad signature on client side for domain: "+publicDomain.getName());
        }
    }

    @Override
    public void doClientSide(ClientProtocol parentProtocol) throws IOException, ActionException, CryptogException {
        DataTransport tr = parentProtocol.getTransport();
        byte[] bytesToSign = tr.readBytes();
        Domain domain= (Domain) parentProtocol.getValue(ProtocolConstants.DOMAIN_TO_CONNECT);
        byte[] signature = domain.signLowLevelBytes(bytesToSign);
        tr.writeBytes(signature);
        // Any byte other than OK, not only BAD_SIGNATURE, counts as failure.
        byte retValue = tr.readByte();
        if (retValue!=OK)
            parentProtocol.throwActionException("Bad signature", "Bad signature on client side for domain: "+domain.getName());
    }

}
