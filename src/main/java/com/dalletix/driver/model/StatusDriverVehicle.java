/*
 * Pairs a short status id, named StatusDriverId, with its description text.
 */
package com.dalletix.driver.model;

public class StatusDriverVehicle {

	public short StatusDriverId;
	public String StatusDriverVehicleDescription;
}
