/*
 * Implements ClientHandler as one shared instance, returned by getInstance. A domain event makes
 * DomainManager sign pending IDs on that domain's server, and the returned signed IDs are removed
 * from WaitingUnsignedID. A client event re-checks one account's signature. The two areThereMore
 * methods ask ServerListener or ClientServerListener whether more waits are pending.
 * getNewSystemErrorHandler delegates to the creator passed to setErrorHandlerCreator, so that
 * setter must be called first.
 */
package com.solviren.client.app;

import com.solviren.client.domainmanager.DomainList;
import com.solviren.client.io.serverlistener.ClientServerListener;
import com.solviren.client.io.serverlistener.ServerListener;
import com.solviren.client.ui.MainWindow;
import com.solviren.client.ui.persistent.AccountRecord;
import com.solviren.client.ui.persistent.WaitingUnsignedID;
import com.solviren.framework.DomainManager;
import com.solviren.io.protocol.ClientHandler;
import com.solviren.io.protocol.ServerEvent;
import com.solviren.io.protocol.errorhandling.ErrorHandler;
import com.solviren.security.Domain;
import com.solviren.security.PublicID;

import java.util.Set;

public class RealClientHandler implements ClientHandler {
    public void processListenToServerEvent(String domainName, ServerEvent event) {
        Domain domain = DomainList.getDomain(domainName);
        // Errors during signing go to MainWindow's system error handler, not to this class's own
        // creator.
        Set<PublicID> signedIDs = DomainManager.signIDsOnServer(domain, MainWindow.getNewSystemErrorHandler());
        WaitingUnsignedID.removeSignedIDs(signedIDs);
    }

    public void processListenToClientServerEvent(String idName, ServerEvent event) {
        AccountRecord.checkSignature(idName);
    }

    public boolean areThereMoreActionsToWaitFrom(String domainName) {
        return ServerListener.areThereMoreWaitingForDomain(domainName);
    }

    public boolean areThereMoreActionsToWaitForClient(String idName) {
        return ClientServerListener.areThereMoreWaitingForID(idName);
    }

    private static RealClientHandler instance = new RealClientHandler();
    private static ErrorHandlerCreator errorHandlerCreator;

    public static ClientHandler getInstance() {
        return instance;
    }

    public static void setErrorHandlerCreator(ErrorHandlerCreator creator) {
        errorHandlerCreator = creator;
    }

    /**
     * With no creator set, errorHandlerCreator is null and this call throws.
     */
    public static ErrorHandler getNewSystemErrorHandler() {
        return errorHandlerCreator.getNewErrorHandler();
    }
}
