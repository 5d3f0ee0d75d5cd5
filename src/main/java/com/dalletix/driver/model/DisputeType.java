/*
 * Id and description pair for a dispute type, nested in Dispute.
 */
package com.dalletix.driver.model;

public class DisputeType {
    public int DisputeTypeId;
    public String DisputeTypeDescription;
}
