/*
 * Holds a vehicle record in public fields with no methods or checks; unset numeric ids read as 0
 * and unset strings as null.
 */
package com.dalletix.driver.model;

public class Vehicle {
	public long VehicleId;

	public String PlateNumber;

	public String VehicleName;

	public String VehicleLicenseNumber;

	public String VehicleLicenseImageURL;

	public int VehicleBrandId;

	public String VehicleLicenseExpiration;

	public String PurchaseDate;

	public String InsurancePolicyNumber;

	public String InsurancePolicyURL;

	public String InsurancePolicyExpiration;

	public short StatusDriverVehicleId;

	public int VehicleClassId;
	
	public int VericleYear;
	
	public String ChangeRequestDate;
	
	public String ChangeLimitDate;
	
	public String VehicleCertificateNumber;
	
	public String VehicleCertificateImageURL;
	
	public long DriverId;
	
	public String StatusChangeUserId;
	
	public String Observation;
	
	public String SidePhotoVehicleURL;

	/**
	 * These nested objects are set apart from VehicleClassId, VehicleBrandId and
	 * StatusDriverVehicleId, so nothing keeps a nested object and its matching id in agreement.
	 */
	public VehicleClass VehicleClass;
	public VehicleBrand VehicleBrand;
	public StatusDriverVehicle StatusDriverVehicle;
}
