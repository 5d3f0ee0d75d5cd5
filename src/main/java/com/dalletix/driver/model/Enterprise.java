/*
 * Enterprise settings record. It holds name and brand, development and production URLs with a
 * production flag, and mail server settings. It also holds fees and time limits, images and
 * website texts, publish and secret keys, contact and bank data, and the driver document id.
 * ProductionFlag, CancelFee, ServiceFee, CancelTimeSeconds and RideTimeLimit are boxed, so each
 * can be null. The primitive fields default to zero or false instead.
 */
package com.dalletix.driver.model;

public class Enterprise {
    public short EnterpriseId;
    public String EnterpriseName;
    public String Brand;
    public String DevelopmentUrl;
    public String ProductionUrl;
    public Boolean ProductionFlag;
    public String Domain;
    public String EmailHost;
    public String EmailPassword;
    public int EmailServerPort;
    public boolean EmailEnableSSL;
    public String Email;
    public Double CancelFee;
    public Double ServiceFee;
    public Integer CancelTimeSeconds;
    public Integer RideTimeLimit;
    public String ImageWebsiteURL1;
    public String ImageWebsiteURL2;
    public String WebsiteHomeText1;
    public String WebsiteHomeText2;

    public String ImageRiderAPPURL;
    public String ImageDriverAPPURL;

    public String PublishKeyStripe;
    public String SecretKeyStripe;

    public String PublishKeyTwillo;
    public String SecretKeyTwillo;

    public String About;
    public String Address;
    public int CityId;
    public String Phone;
    public String Cell;
    public String ZipCode;

    public String EnterpriseRegisterID;
    public String BankRoutingNumber;
    public String BankAccountNumber;
    public short DocumentIdDriver;
}
