/*
 * Shares 20 of Vehicle's fields and adds its own VehicleTempId and DateChanged. It lacks Vehicle's
 * PurchaseDate, ChangeRequestDate, StatusChangeUserId and both status fields. With no methods,
 * copying values between the two classes is left to callers.
 */
package com.dalletix.driver.model;

public class VehicleTemp {
	public long VehicleTempId;

	public long VehicleId;

	public String PlateNumber;

	public String VehicleName;

	public String VehicleLicenseNumber;

	public String VehicleLicenseImageURL;

	public int VehicleBrandId;

	public String VehicleLicenseExpiration;

	public String InsurancePolicyNumber;

	public String InsurancePolicyURL;

	public String InsurancePolicyExpiration;

	public int VehicleClassId;

	public int VericleYear;

	public String VehicleCertificateNumber;

	public String VehicleCertificateImageURL;

	public long DriverId;

	public String Observation;

	public String SidePhotoVehicleURL;
	
	public String DateChanged;
	
	public String ChangeLimitDate;

	public VehicleClass VehicleClass;
	public VehicleBrand VehicleBrand;
}
