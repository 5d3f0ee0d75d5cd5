/*
 * Id and description pair for a dispute status, nested in Dispute.
 */
package com.dalletix.driver.model;

public class DisputeStatus {
    public int DisputeStatusId;
    public String DisputeStatusDescritpion;
}
