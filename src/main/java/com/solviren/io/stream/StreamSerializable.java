package com.solviren.io.stream;

import java.io.IOException;

/**
 * Types that write themselves to these streams and rebuild from them, field order matching.
 */
public interface StreamSerializable {

	void serialize(AdvancedDataOutput os) throws IOException;

	void deserialize(AdvancedDataInput is) throws IOException;
}
