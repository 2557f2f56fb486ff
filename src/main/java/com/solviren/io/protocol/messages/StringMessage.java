package com.solviren.io.protocol.messages;

import com.solviren.io.stream.AdvancedDataInput;
import com.solviren.io.stream.AdvancedDataOutput;

import java.io.IOException;

/**
 * Simple technical message to keep one string
 *
 */
public class StringMessage implements Message{

    private String value;

    public StringMessage(){
    }

    public StringMessage(String newValue ){
        setValue(newValue);
    }
    /**
     * set new value of message
     * @param newValue value to set
     */
    public void setValue(final String newValue){
        this.value = newValue;
    }

    @Override
    public void serialize(final AdvancedDataOutput os) throws IOException {
        os.writeUTF(value);
    }

    @Override
    public void deserialize(final AdvancedDataInput is) throws IOException {
        value = is.readUTF();
    }

    @Override
    public String getString() {
        return value;
    }
}
