/*
 * Stores a time as milliseconds since the epoch in a LongField and converts to and from
 * java.util.Date. The no-argument constructor stamps the current time into the value while the
 * default stays "0", and setDate rejects a null Date with NullPointerException.
 */
package com.solviren.persistence.fields;

import com.solviren.persistence.fields.interfaces.DateContainer;

import java.util.Date;

public class TimestampField extends LongField implements DateContainer{
	public TimestampField(long n) {
		super(n);
	}
	public TimestampField() {
		super();
		setCurrent();
	}
	public Date getDate() {
		return new Date(getLongValue());
	}
	public void setDate(Date newDate) {
		setLongValue(newDate.getTime());
	}
	public void setCurrent(){
		setLongValue(System.currentTimeMillis());
	}
}
