/*
 * Holds shared constants: the external-storage folder used for logs, request settings, and the key
 * strings for the app's SharedPreferences file.
 */
package com.dalletix.driver.utils;

import android.os.Environment;

import java.io.File;

public class Vars
{
	/**
	 * Driver folder at the external storage root; MyLogs creates it and writes its daily files
	 * there.
	 */
	public static final File roots = new File(Environment.getExternalStorageDirectory(), "/Driver");

	/* URL */

	public static String URL = "";
	public static final String AccessURL = "AccessURL";
	/* Socket timeout of every API request, in ms (0 would let a stalled request wait forever) */
	public static final int SocketTimeout = 30000;

	/* SharedPreference Name */

	public static String MyPref = "Driver";

	/* SharedPreference */

	public static String LoginEmail = "LoginEmail";
	/**
	 * These strings, like LoginEmail above, are preference keys rather than stored values, so
	 * reads and writes must use the same key.
	 */
	public static String LoginPassword = "LoginPassword";
	public static String UserImage = "UserImage";
	public static String FirstName = "FirstName";
	public static String LastName = "LastName";
	public static String DOB = "DOB";
	public static String Email = "Email";
	public static String ConfirmEmail = "ConfirmEmail";
	public static String Password = "Password";
	public static String TempPassword = "TempPassword";
	public static String ConfirmPassword = "ConfirmPassword";
	public static String Phone = "Phone";

	public static String SMS_SenderNumber = "0";
	public static String SMS_Split = ":";
	public static String Storage_Directory = "AndroidDriver";

}
