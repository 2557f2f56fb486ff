package com.solviren.client.ui.persistent;

import com.solviren.persistence.DBPersistentObject;
import com.solviren.persistence.ObjectList;
import com.solviren.persistence.fields.VarcharField;
import com.solviren.persistence.sql.Condition;
import com.solviren.security.PublicID;
import com.solviren.security.impl.IDFactory;

import java.util.HashSet;
import java.util.Set;

/**
 * Represents Unregistered ID, that is waiting to be signed
 *
 */
public class WaitingUnsignedID extends DBPersistentObject {
	
	private static final String ID_NAME = "idname";
	private static final String DOMAIN_NAME = "domainname";
	
	@Override
	public void define() {
		addField(ID_NAME, new VarcharField(355));
		addField(DOMAIN_NAME, new VarcharField(355));
	}
	
	/**
	 * Shared instance used only to run queries and deletes over waiting IDs.
	 */
	private static WaitingUnsignedID workObject = new WaitingUnsignedID();
	
	/**
	 * Get the names of all servers for which at least one
	 * unsigned ID is still waiting
	 * 
	 * Used to decide which servers to contact for signing
	 * @return
	 */
	public static Iterable<? extends String> getServers() {
		// A set, so several waiting IDs of one domain yield a single server name.
		Set<String> serverNames = new HashSet<String>();
		ObjectList objectList = workObject.loadObjects();
		while (objectList.hasNext()) {
			WaitingUnsignedID wuID = (WaitingUnsignedID) objectList.next();
			serverNames.add(wuID.getServerName());
		}
		return serverNames;
	}

	private String getServerName() {
		// Derived from the ID name with the same IDFactory call that filled DOMAIN_NAME, so both
		// agree.
		return IDFactory.getDomainName(getIDName());
	}

	private String getIDName() {
		return get(ID_NAME);
	}

	private void setIDName(String idName) {
		set(ID_NAME, idName);
	}

	private void setDomainName(String domainName) {
		set(DOMAIN_NAME, domainName);
	}

	public static void addUnsignedIDToWaitFor(String idName) {
		WaitingUnsignedID newUID = new WaitingUnsignedID();
		newUID.setIDName(idName);
		// The domain is stored as its own column so areThereMoreWaitingForDomain can filter on it.
		newUID.setDomainName(IDFactory.getDomainName(idName));
		newUID.save();
	}

	/**
	 * Delete all IDs that have been signed
	 * @param signedIDs
	 */
	public static void removeSignedIDs(Set<PublicID> signedIDs) {
		for (PublicID signedID : signedIDs) {
			removeID(signedID.getName());
		}
	}

	private static void removeID(String name) {
		// Deletes every row with this name, including duplicates added by repeated
		// addUnsignedIDToWaitFor calls.
		workObject.deleteObjects(Condition.var(ID_NAME).Equal(name));
	}

	/**
	 * 
	 * @param domainName
	 * @return true, if IDs of this domain are still waiting
	 */
	public static boolean areThereMoreWaitingForDomain(String domainName) {
		ObjectList objectList = workObject.loadObjects(
				Condition.var(DOMAIN_NAME).Equal(domainName));
		// True as soon as one row exists; rows are not counted.
		return objectList.hasNext();
	}
	
}
