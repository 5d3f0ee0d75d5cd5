/*
 * Pairs a status id and description with a String array named Schedule, all through plain
 * accessors. Unlike the other schedule models, it does not implement Serializable.
 */
package com.dalletix.driver.model;

public class ScheduleStatus {
    private String[] Schedule;

    private String ScheduleStatusDescription;

    private String ScheduleStatusId;

    public String[] getSchedule() {
        return Schedule;
    }

    /**
     * The array reference is stored as given, so later writes to the caller's array show through
     * getSchedule.
     */
    public void setSchedule(String[] Schedule) {
        this.Schedule = Schedule;
    }

    public String getScheduleStatusDescription() {
        return ScheduleStatusDescription;
    }

    public void setScheduleStatusDescription(String ScheduleStatusDescription) {
        this.ScheduleStatusDescription = ScheduleStatusDescription;
    }

    public String getScheduleStatusId() {
        return ScheduleStatusId;
    }

    public void setScheduleStatusId(String ScheduleStatusId) {
        this.ScheduleStatusId = ScheduleStatusId;
    }

    @Override
    public String toString() {
        return "ClassPojo [Schedule = " + Schedule + ", ScheduleStatusDescription = " + ScheduleStatusDescription + ", ScheduleStatusId = " + ScheduleStatusId + "]";
    }
}
