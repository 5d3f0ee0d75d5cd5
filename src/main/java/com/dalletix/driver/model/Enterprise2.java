/*
 * Subset of Enterprise fields: the URLs, production flag, domain, app image URLs and driver
 * document id, with the same names and types.
 */
package com.dalletix.driver.model;

public class Enterprise2 {
    public String DevelopmentUrl;
    public String ProductionUrl;
    public Boolean ProductionFlag;
    public String Domain;
    public String ImageRiderAPPURL;
    public String ImageDriverAPPURL;
    public short DocumentIdDriver;
}
