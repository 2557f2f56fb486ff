package com.solviren.io.stream;

import com.solviren.security.PublicID;

import java.io.IOException;

/**
 * Two-way channel that joins the input and output contracts and adds public ID transfer and
 * closing.
 */
public interface DataTransport extends AdvancedDataInput, AdvancedDataOutput{
	
	public void writePublicID(PublicID publicID) throws IOException;
	public PublicID readPublicID() throws IOException;
	public void close() throws IOException;
}
