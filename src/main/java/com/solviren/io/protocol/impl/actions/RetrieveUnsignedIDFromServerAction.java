/*
 * Lets a client fetch from the server the IDs still awaiting signature for the domain it connected
 * as, each with its ID permit. The server writes a count, then one entry per ID: a status byte,
 * followed by the serialized permit and ID only when the permit's domain matches the connection's
 * domain. The client reads in the same order and checks each permit's domain and signature before
 * reading the ID. It stores the resulting set under UNSIGNED_ID, where SignIDForServerAction later
 * reads it.
 */
package com.solviren.io.protocol.impl.actions;

import com.solviren.io.protocol.ClientProtocol;
import com.solviren.io.protocol.ProtocolConstants;
import com.solviren.io.protocol.ServerHandler;
import com.solviren.io.protocol.ServerProtocol;
import com.solviren.io.protocol.exceptions.ActionException;
import com.solviren.io.stream.DataTransport;
import com.solviren.logger.Log;
import com.solviren.security.IDPermit;
import com.solviren.security.PublicDomain;
import com.solviren.security.PublicID;
import com.solviren.security.crypto.impl.CryptogException;
import com.solviren.security.impl.IDFactory;
import com.solviren.security.impl.SolviRenIDPermit;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class RetrieveUnsignedIDFromServerAction implements ProtocolAction {

    @Override
    public void doServerSide(ServerProtocol parentProtocol) throws IOException, ActionException, CryptogException {
        PublicDomain domain = parentProtocol.getConnectedDomain();
        ServerHandler handler = parentProtocol.getServerHandler();
        DataTransport tr = parentProtocol.getTransport();
        // The count written next is this set's size, so the loop must write exactly one status
        // entry per element; an empty set yields just a zero count.
        Set<PublicID> unsignedIDs = handler.getUnsignedIDsForDomain(domain);
        tr.writeInt(unsignedIDs.size());
        for (PublicID unsignedID : unsignedIDs) {
            IDPermit idPermit = handler.getIDPermit(unsignedID.getName());
            // 1: permit belongs to the connected domain, 13: domain mismatch
            if (idPermit.getDomain().isEqual(domain)) {
                tr.writeByte(OK);
                // The permit goes before the ID because the client deserializes in that order and
                // checks the permit before reading the ID.
                idPermit.serialize(tr);
                unsignedID.serialize(tr);
            }
            else
                tr.writeByte(DOMAINS_NOT_MATCH);
        }
    }

    @Override
    public void doClientSide(ClientProtocol parentProtocol) throws IOException, ActionException, CryptogException {
        DataTransport tr = parentProtocol.getTransport();
        PublicDomain publicDomain = parentProtocol.getPublicDomainToConnect();
        int howManyIDs = tr.readInt();
        // This is a HashSet, so IDs that are equal under PublicID.equals collapse into one entry.
        Set<PublicID> unsignedIDs = new HashSet<PublicID>();
        for (int i = 0; i < howManyIDs; i++) {
            byte retValue = tr.readByte();
            switch (retValue) {
                case OK:
                    IDPermit idPermit = new SolviRenIDPermit();
                    idPermit.deserialize(tr);
                    // The permit's domain is compared with the domain this client asked to connect
                    // to, independently of the server's own check.
                    if (idPermit.getDomain().isEqual(publicDomain)) {
                        if (idPermit.verifySignature()) {
                            PublicID unsignedID = IDFactory.deserializePublicID(tr);
                            unsignedIDs.add(unsignedID);
                            Log.debug("Received ID for signing: " + unsignedID);
                        }
                        else {
                            parentProtocol.throwActionException("Signature verification failed",
                                    "Signature verification for ID permit for " + idPermit.getIDName() + " failed");
                        }
                    }
                    else {
                        addDomainNotMatchError(parentProtocol);
                    }
                    break;
                // For this status the server sent only the byte, so nothing more is read for this
                // entry; any other status value is skipped without reading further.
                case DOMAINS_NOT_MATCH:
                    addDomainNotMatchError(parentProtocol);
                    break;

            }
        }
        parentProtocol.setValue(ProtocolConstants.UNSIGNED_ID, unsignedIDs);
    }

    /**
     * Both mismatch paths use this: the server's DOMAINS_NOT_MATCH byte and a failed client-side
     * domain comparison.
     */
    private void addDomainNotMatchError(ClientProtocol parentProtocol) throws ActionException {
        parentProtocol.throwActionException("Domains not match",
                "Domain with which was signed id permit is not the same as requesting now to sign id");
    }

}
