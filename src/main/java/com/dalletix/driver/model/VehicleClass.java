/*
 * Describes a vehicle class through public fields that are also reachable via getters and setters,
 * so both routes read and write the same state. It implements Serializable without a declared
 * serialVersionUID.
 */
package com.dalletix.driver.model;

import java.io.Serializable;

public class VehicleClass implements Serializable {
	public int VehicleClassId;

	public String VehicleClassCode;

	public String ImageUrl;

	public String VehicleClassDescription;

	public double InitialCapacity;

	public double FinalCapacity;

	public double VehicleFare;

	public int getVehicleClassId() {
		return VehicleClassId;
	}

	/**
	 * The parameter is lower-case while the field starts with a capital, which is why the
	 * assignment needs no this. Renaming the parameter to match the field would turn this into a
	 * self-assignment that changes nothing.
	 */
	public void setVehicleClassId(int vehicleClassId) {
		VehicleClassId = vehicleClassId;
	}

	public String getVehicleClassCode() {
		return VehicleClassCode;
	}

	public void setVehicleClassCode(String vehicleClassCode) {
		VehicleClassCode = vehicleClassCode;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public String getVehicleClassDescription() {
		return VehicleClassDescription;
	}

	public void setVehicleClassDescription(String vehicleClassDescription) {
		VehicleClassDescription = vehicleClassDescription;
	}

	public double getInitialCapacity() {
		return InitialCapacity;
	}

	/**
	 * The value is stored as given, with no range check and no ordering against FinalCapacity, so
	 * a lower bound above the upper one is accepted.
	 */
	public void setInitialCapacity(double initialCapacity) {
		InitialCapacity = initialCapacity;
	}

	public double getFinalCapacity() {
		return FinalCapacity;
	}

	public void setFinalCapacity(double finalCapacity) {
		FinalCapacity = finalCapacity;
	}

	public double getVehicleFare() {
		return VehicleFare;
	}

	public void setVehicleFare(double vehicleFare) {
		VehicleFare = vehicleFare;
	}
}
