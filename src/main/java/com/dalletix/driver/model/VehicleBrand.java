/*
 * Pairs an int brand id with its name in public fields, with no checks.
 */
package com.dalletix.driver.model;

public class VehicleBrand {

	public int VehicleBrandId;
	public String VehicleBrandName;
}
