/*
 * Keeps binary column data as a byte array and converts only at the JDBC boundary: setBlob copies
 * every byte out of a Blob, getBlob wraps the array in a SerialBlob, and SQLExceptions from either
 * become RuntimeExceptions. The base class's String value does not carry this data.
 */
package com.solviren.persistence.fields;

import com.solviren.persistence.sql.SqlUtil;

import java.sql.Blob;
import java.sql.SQLException;

import javax.sql.rowset.serial.SerialBlob;

public class BlobField extends Field{
	private byte[] data;

	@Override
	public String getSQLType() {
		return SqlUtil.getSqlServer().getTypeForBlob();
	}

	public void setBlob(Blob blob){
		try{
			// JDBC blob positions start at 1, so this reads from the first byte for the full
			// length.
			data = blob.getBytes(1, (int) blob.length()); 
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException("Blob decoding exception", e);
		}
	}
	
	public Blob getBlob(){
		try{
			return new SerialBlob(data);
		} catch(SQLException e){
			e.printStackTrace();
			throw new RuntimeException("Blob encoding exception", e);
		}
	}

	public byte[] getData() {
		return data;
	}

	public int getDataSize() {
		// data stays null until setBlob or setData runs, so this throws NullPointerException
		// before then.
		return data.length;
	}
	
	public void setData(byte[] newData){
		this.data = newData;
	}
	
}
