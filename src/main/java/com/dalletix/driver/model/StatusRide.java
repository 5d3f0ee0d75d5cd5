/*
 * Pairs a short ride-status id with its description text; there are no methods.
 */
package com.dalletix.driver.model;

public class StatusRide {
	public short StatusRideId;
	public String StatusRideDescription;

}
