package com.solviren.io.stream;

/**
 * Output gathered in memory, readable as a byte array, measurable and resettable.
 */
public interface AdvancedByteDataOutput extends AdvancedDataOutput {
	
	public byte[] toByteArray();
	public int size();
	public void reset();

}
