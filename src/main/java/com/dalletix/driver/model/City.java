/*
 * City record with its state id and per-mile and per-assistant-hour fares.
 */
package com.dalletix.driver.model;

public class City {

    public int CityId;
    public String CityName;
    public short StateId;
    public double MileFare;
    public double AssistantHourFare;
}
