/*
 * Notice with subject and text, start and end dates, a city id, a Driver string and a registration
 * date.
 */
package com.dalletix.driver.model;

public class Notice {
    public long NoticeId;
    public String InitialDate;
    public String FinalDate;
    public String Notification;
    public int CityId;
    public String Driver;
    public String Subject;
    public String RegisteredDate;
}
