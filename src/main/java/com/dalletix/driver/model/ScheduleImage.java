/*
 * Holds four strings, Schedule, ScheduleId, ScheduleImageId and ScheduleImageUrl, set and read
 * through plain accessors with no checks, so an unset field stays null. It is Serializable with no
 * declared serialVersionUID, so changing its fields changes the derived one.
 */
package com.dalletix.driver.model;

import java.io.Serializable;

public class ScheduleImage implements Serializable {
    private String Schedule;

    private String ScheduleId;

    private String ScheduleImageId;

    private String ScheduleImageUrl;

    public String getSchedule() {
        return Schedule;
    }

    public void setSchedule(String Schedule) {
        this.Schedule = Schedule;
    }

    public String getScheduleId() {
        return ScheduleId;
    }

    public void setScheduleId(String ScheduleId) {
        this.ScheduleId = ScheduleId;
    }

    public String getScheduleImageId() {
        return ScheduleImageId;
    }

    public void setScheduleImageId(String ScheduleImageId) {
        this.ScheduleImageId = ScheduleImageId;
    }

    public String getScheduleImageUrl() {
        return ScheduleImageUrl;
    }

    public void setScheduleImageUrl(String ScheduleImageUrl) {
        this.ScheduleImageUrl = ScheduleImageUrl;
    }

    @Override
    public String toString() {
        // Prints all four fields under the shared ClassPojo prefix; nulls appear as the word null.
        return "ClassPojo [Schedule = " + Schedule + ", ScheduleId = " + ScheduleId + ", ScheduleImageId = " + ScheduleImageId + ", ScheduleImageUrl = " + ScheduleImageUrl + "]";
    }
}
