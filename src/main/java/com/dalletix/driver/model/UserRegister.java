/*
 * Carries sign-up values as public strings; nothing here compares ConfirmEmail with Email or
 * ConfirmPassword with Password.
 */
package com.dalletix.driver.model;

public class UserRegister {
	public String CellNumber;

	public String CountryCode;

	public String Username;

	public String FirstName;

	public String LastName;
	
	public String Email;
	
	public String ConfirmEmail;
	
	public String ConfirmPassword;
	
	public String Password;
	
	public String DOB;
	
	public String Provider;
}
