/*
 * Pairs a short numeric id with its message text; the id defaults to 0.
 */
package com.dalletix.driver.model;

public class StandardMessage {
	public short StandardMessageId;
	public String StandardMessageDescription;
}
