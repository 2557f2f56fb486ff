/*
 * Holds the private half of an identity: a decryption key, a signing key and the matching public
 * ID. generate makes two RSA key pairs and builds the public ID from their public halves and the
 * current name, so setName must come first. To send, an open message is signed, its bytes are
 * encrypted with the destination's public key into a mail message, and that mail message is signed
 * in turn. receive checks each mail signature and decrypts what passes. reintegrate swaps in a
 * domain-signed copy of the same public ID.
 */
package com.solviren.security.impl;

import com.solviren.framework.DNS;
import com.solviren.framework.IDManager;
import com.solviren.io.protocol.errorhandling.ErrorHandler;
import com.solviren.io.protocol.messages.DefaultMailMessage;
import com.solviren.io.protocol.messages.DefaultOpenMessage;
import com.solviren.io.protocol.messages.MailMessage;
import com.solviren.io.protocol.messages.OpenMessage;
import com.solviren.io.stream.AdvancedDataInput;
import com.solviren.io.stream.AdvancedDataOutput;
import com.solviren.logger.Log;
import com.solviren.security.PublicID;
import com.solviren.security.SecureID;
import com.solviren.security.Signable;
import com.solviren.security.SignedMessage;
import com.solviren.security.crypto.EncryptedBytes;
import com.solviren.security.crypto.SolviRenKeyPair;
import com.solviren.security.crypto.SolviRenPrivateKey;
import com.solviren.security.crypto.impl.CryptogException;
import com.solviren.security.crypto.impl.RSAKeyPair;
import com.solviren.security.crypto.impl.RSAPrivateKey;
import com.solviren.security.crypto.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class SolviRenSecureID extends AbstractSecureObject implements SecureID {

	/**
	 * Pairs with the public ID's encryptor, while signer pairs with its signature-checking key.
	 */
	SolviRenPrivateKey decryptor;
	SolviRenPrivateKey signer;
	
	SolviRenPublicID publicID;
	/**
	 * Kept apart from publicID's name, so calling setName after generate does not rename the
	 * public part.
	 */
	String name;
	
	protected SolviRenSecureID() {
		
	}

	@Override
	public void generate() {
		// Two separate pairs are used, so the encryption keys and the signing keys differ.
		SolviRenKeyPair cryptorPair = new RSAKeyPair();
		cryptorPair.generate();
		decryptor = cryptorPair.getPrivateKey();
		
		SolviRenKeyPair signerPair = new RSAKeyPair();
		signerPair.generate();
		signer = signerPair.getPrivateKey();
		
		publicID = new SolviRenPublicID(cryptorPair.getPublicKey(), signerPair.getPublicKey(), name);
	}
	
	@Override
	public PublicID getPublicPart() {
		return publicID;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void reintegrate(PublicID publicID) throws CryptogException {
		// Accepts only a signed ID with the same name and the same keys. On success it replaces
		// publicID, so later messages carry the signed copy; otherwise it logs the reason and
		// throws.
		if (getName().equals(publicID.getName()) && publicID.isSigned()) {
			if ( getPublicPart().isEqualWithUnsingedID(publicID)) {
				this.publicID = (SolviRenPublicID)publicID;
				return;
			}
			Log.error("Public parts aren't equal");
		} else {
			Log.error("Names aren't equal, or public id is not signed");
		}
		throw new CryptogException("Can't integrate public ID " + publicID.getName() + " into secure ID " + getName());
	}
	
	private void verifyWorkability() {
		// Round-trips a fixed test string through the public encryptor and the private decryptor;
		// the result is only logged, and a CryptogException is printed rather than rethrown.
		byte[] testString = "dfidfjhosifjhoidsjifs".getBytes();
		try {
			byte[] encrypted = getPublicPart().encryptLowLevelBytes(testString);
			byte[] decrypted = decryptLowLevelBytes(encrypted);
			if (Utils.compareBytes(testString, decrypted)) {
				Log.debug("Encryption decription worked successfully");
			} else {
				Log.error("There were errors during encryption/decription");
			}
		} catch (CryptogException e) {
			e.printStackTrace();
		}
	}

	@Override
	public SignedMessage signMessage(String stringMessage) throws CryptogException {
		return signMessage(Utils.stringToBytes(stringMessage));
	}

	@Override
	public SignedMessage signMessage(byte[] byteMessage) throws CryptogException {
		// The raw bytes are signed with signer and the public part is attached, so a receiver can
		// check the message with PublicID.verifySignature.
		SignedMessage signedMessage = new SolviRenSignedMessage();
		signedMessage.setBytes(byteMessage);
		
		signedMessage.setSignature(signLowLevelBytes(byteMessage), getPublicPart());
		return signedMessage;
	}

	@Override
	public byte[] signLowLevelBytes(byte[] bytesToSign)
			throws CryptogException {
		return signer.sign(bytesToSign);
	}

	@Override
	public byte[] decryptBytes(EncryptedBytes encryptedBytes)
			throws CryptogException {
		return decryptor.decrypt(encryptedBytes);
	}

	@Override
	public byte[] decryptLowLevelBytes(byte[] encryptedByte)
			throws CryptogException {
		return decryptor.decryptLowLevel(encryptedByte);
	}
	
	@Override
	public boolean sendMessage(String destinationIDName, String textMessage, ErrorHandler errorHandler) throws CryptogException {
		// Resolves the destination by name through DNS, using the same error handler as the send.
		PublicID destinationID = DNS.getID(destinationIDName,errorHandler);
		MailMessage messageToSend = createMessage(destinationID, textMessage, errorHandler);
		return IDManager.sendMessage(messageToSend, this, errorHandler);
	}
	
	@Override
	public boolean sendMessage(String destinationIDName, String textMessage, Iterable<File> attachments, ErrorHandler errorHandler) throws CryptogException {
		PublicID destinationID = DNS.getID(destinationIDName,errorHandler);
		MailMessage messageToSend = createMessage(destinationID, textMessage, attachments, errorHandler);
		return IDManager.sendMessage(messageToSend, this, errorHandler);
	}

	@Override
	public boolean sendMessage(OpenMessage openMessage, ErrorHandler errorHandler) throws CryptogException {
		// An open message that is already signed is kept as it is; otherwise this ID's signer
		// signs it now.
		if (!openMessage.isSigned()) {
			sign(openMessage);
		}
		PublicID destinationID = openMessage.getDestinationID();
		MailMessage messageToSend = createMessage(destinationID, openMessage, errorHandler);
		return IDManager.sendMessage(messageToSend, this, errorHandler);
	}
	
	@Override
	public void sign(Signable message)
			throws CryptogException {
		byte[] signature = signLowLevelBytes(message.getUnsignedBytes());
		message.setSignature(signature);
	}

	@Override
	public List<OpenMessage> receive(ErrorHandler errorHandler) throws CryptogException {
		List<MailMessage> encryptedMessages = IDManager.receiveMessages(this, errorHandler);
		// Errors are only printed, and processing continues with whatever list came back.
		if (errorHandler.hasErrors()) {
			System.out.println("Tthere were errors during e-mail checking... ");
		}

		// A null result is treated as an empty list, so receive then returns an empty list.
		if (encryptedMessages == null) {
			System.out.println("ecnrypted messages is null!!! ");
			encryptedMessages = new LinkedList<>();
		}
		List<OpenMessage> openMessages = new LinkedList<OpenMessage>();
		for (MailMessage encrypted : encryptedMessages) {
			// Messages that fail the signature check are dropped after logging. A CryptogException
			// from decrypt leaves the method and discards the messages already decrypted.
			if (!encrypted.verifySignature()) {
				Log.error("Signature of received message is not valid, message skipped");
				continue;
			}
			openMessages.add(decrypt(encrypted));
		}
		
		return openMessages;
	}

	public OpenMessage decrypt(MailMessage encryptedMessage) throws CryptogException  {
		EncryptedBytes encryptedBytes = encryptedMessage.getEncryptedBytes();
		// Decrypts with this ID's decryptor, then parses the plain bytes back into an open
		// message.
		byte[] decrypted = decryptBytes(encryptedBytes);
		return DefaultOpenMessage.newFromBytes(decrypted);
	}
	
	@Override
	public MailMessage createMessage(PublicID destinationID, String subject, String textMessage, ErrorHandler errorHandler) throws CryptogException {
		return createMessage(destinationID, subject, textMessage, false, errorHandler);
	}
	
	@Override
	public MailMessage createMessage(PublicID destinationID, String subject, String textMessage, boolean isBounced, ErrorHandler errorHandler) throws CryptogException {
		OpenMessage openMsg = createOpenMessage(destinationID, subject, textMessage);
		return createMessage(destinationID, openMsg, isBounced, errorHandler);
	}

	public MailMessage createMessage(PublicID destinationID, String textMessage, ErrorHandler errorHandler) throws CryptogException {
		OpenMessage openMsg = createOpenMessage(destinationID, textMessage);
		return createMessage(destinationID, openMsg, errorHandler);
	}
	
	public MailMessage createMessage(PublicID destinationID, String textMessage, Iterable<File> attachments, ErrorHandler errorHandler) throws CryptogException {
		OpenMessage openMsg = createOpenMessage(destinationID, textMessage, attachments, errorHandler);
		return createMessage(destinationID, openMsg, errorHandler);
	}

	public MailMessage createMessage(PublicID destinationID, OpenMessage openMsg, ErrorHandler errorHandler) throws CryptogException {
		return createMessage(destinationID, openMsg, false, errorHandler);
	}

	public MailMessage createMessage(PublicID destinationID, OpenMessage openMsg, boolean isBounced, ErrorHandler errorHandler) throws CryptogException {
		// Encrypts with the destination's public encryptor, so only the holder of its decryptor
		// can read the content.
		EncryptedBytes encrypted = destinationID.encryptBytes(openMsg.toBytes());
		MailMessage message = new DefaultMailMessage(destinationID, getPublicPart(), encrypted);
		message.setIsBounced(isBounced);
		// This outer signature covers the mail envelope and is the one receive checks before
		// decrypting; the open message inside carries its own signature.
		byte[] signature = signer.sign(message.getUnsignedBytes() );
		message.setSignature(signature);
		return message;
	}
	
	private OpenMessage createOpenMessage(PublicID destinationID, String textMessage) throws CryptogException {
		// An empty subject is used when none is given.
		return createOpenMessage(destinationID, "", textMessage);
	}
	
	private OpenMessage createOpenMessage(PublicID destinationID,
			String subject, String textMessage) throws CryptogException {
		OpenMessage message = new DefaultOpenMessage(getPublicPart(), destinationID, subject, textMessage);
		byte[] signature = signer.sign(message.getUnsignedBytes() );
		message.setSignature(signature);
		return message;
	}
	
	private OpenMessage createOpenMessage(PublicID destinationID, String textMessage, Iterable<File> attachments, ErrorHandler errorHandler) throws CryptogException {
		OpenMessage message = new DefaultOpenMessage(getPublicPart(), destinationID, "", textMessage);		
		// Attachments are set before signing, so the signature is computed on the message with
		// them attached.
		message.setAttachments(attachments);
		byte[] signature = signer.sign(message.getUnsignedBytes());
		message.setSignature(signature);
		return message;
	}

	@Override
	public void serialize(AdvancedDataOutput dos) throws IOException {
		// Writes the public ID in full, including any signature and domain chain, then the name,
		// the signer and the decryptor; deserialize reads them in the same order.
		publicID.serialize(dos);
		dos.writeUTF(name);
		signer.serialize(dos);
		decryptor.serialize(dos);
	}

	@Override
	public void deserialize(AdvancedDataInput bis) throws IOException {
		publicID = new SolviRenPublicID();
		publicID.deserialize(bis);
		name = bis.readUTF();
		// Fresh RSAPrivateKey objects are created and then filled, replacing any earlier keys.
		signer = new RSAPrivateKey();
		decryptor = new RSAPrivateKey();
		signer.deserialize(bis);
		decryptor.deserialize(bis);
	}

	@Override
	protected File defaultFile() {
		return new File(defaultFileName());
	}
	
	public String defaultFileName() {
		// The file name is the name plus ".secure": "alice" gives "alice.secure".
		return getName() + ".secure";
	}
	
	@Override
	public String show() {
		return getName();
	}
}
