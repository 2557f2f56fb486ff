/*
 * Lets a domain owner publish a new address for a subdomain on the server that holds the parent
 * domain. The client signs the new address with the Domain stored under DOMAIN and sends it. The
 * server checks that the parent domain exists, verifies the signature, applies the update and
 * replies with one status byte. Each server-side failure path writes its status byte before
 * throwing, so the client can turn the reply into an error.
 */
package com.solviren.io.protocol.impl.actions;

import com.solviren.io.protocol.Address;
import com.solviren.io.protocol.ClientProtocol;
import com.solviren.io.protocol.ProtocolConstants;
import com.solviren.io.protocol.ServerHandler;
import com.solviren.io.protocol.ServerProtocol;
import com.solviren.io.protocol.exceptions.ActionException;
import com.solviren.io.stream.DataTransport;
import com.solviren.security.AddressSignedByDomain;
import com.solviren.security.Domain;
import com.solviren.security.crypto.impl.CryptogException;
import com.solviren.security.impl.SignFactory;

import java.io.IOException;

public class UpdateDNSAction implements ProtocolAction {

    @Override
    public void doServerSide(ServerProtocol parentProtocol) throws IOException, ActionException {
        ServerHandler serverHandler = parentProtocol.getServerHandler();
        DataTransport tr = parentProtocol.getTransport();
        AddressSignedByDomain signedAddress = SignFactory.deserializeAddressSignedByDomain(tr);
        // status codes: 1 success, 6 cryptographic error, 10 parent domain unknown, 11 update failed
        try {
            // The parent domain is checked before the signature, so an unknown parent is reported
            // as DOMAIN_NOT_EXISTS whatever the signature.
            if (!serverHandler.domainExists(signedAddress.getDomain().getParent())) {
                tr.writeByte(DOMAIN_NOT_EXISTS);
                throw new ActionException("Domain for which subdomain update was intendent doesn't exist on this server");
            }

            if (!signedAddress.verifySignature()) {
                tr.writeByte(CRYPTO_ERROR);
                // The error is also recorded on the server's protocol, naming the peer's IP.
                parentProtocol.addError("Signature verification error", "Signature verification error from "+parentProtocol.getConnectedToIP());
                throw new ActionException("Cryptographic error");
            }
            else {

                // The UPDATE_FAILED path is taken when updateAddress returns false, not when it
                // throws.
                if (!serverHandler.updateAddress(signedAddress)) {
                    tr.writeByte(UPDATE_FAILED);
                    throw new ActionException("Update of new domain address failed");
                }
                else {
                    tr.writeByte(OK);
                }
            }
        } catch (CryptogException e) {
            // Any CryptogException from the calls in the try block is recorded, answered with
            // CRYPTO_ERROR and rethrown wrapped in an ActionException.
            e.printStackTrace();
            parentProtocol.addError(e);
            tr.writeByte(CRYPTO_ERROR);
            throw new ActionException("Cryptographic error", e);
        }
    }

    @Override
    public void doClientSide(ClientProtocol parentProtocol) throws IOException, ActionException {
        try {
            DataTransport tr = parentProtocol.getTransport();
            Domain domain = (Domain) parentProtocol.getValue(ProtocolConstants.DOMAIN);
            Address newAddress = (Address) parentProtocol.getValue(ProtocolConstants.NEW_DOMAIN_ADDRESS);
            // signObject binds the address to a signature made with the domain; a failure here
            // lands in the CryptogException handler below.
            AddressSignedByDomain signedAddress = SignFactory.signObject(newAddress, domain);
            signedAddress.serialize(tr);
            switch (tr.readByte()) {
                case DOMAIN_NOT_EXISTS:
                    parentProtocol.addError("Domain not exists on server", "Domain not exists on server");
                    throw new ActionException("Domain not exists on server");
                case CRYPTO_ERROR:
                    parentProtocol.addError("Cryptographic error on server", "Cryptographic error on server");
                    throw new ActionException("Cryptographic error on server");
                case OK:
                    break;
                // UPDATE_FAILED and any unexpected status byte both end up here.
                default:
                    parentProtocol.addError("Update failed on server", "Update of the domain address failed on server");
                    throw new ActionException("Update failed on server");
            }
        } catch (CryptogException e) {
            e.printStackTrace();
            parentProtocol.addError(e);
            throw new ActionException("CryptogException occured", e);
        }
    }

}
