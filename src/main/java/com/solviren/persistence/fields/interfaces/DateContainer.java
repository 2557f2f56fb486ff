package com.solviren.persistence.fields.interfaces;

import java.util.Date;

/**
 * A field whose value can be read and set as a Date.
 */
public interface DateContainer {

	public Date getDate();

	public void setDate(Date newDate);
}
