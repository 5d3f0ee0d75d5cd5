/*
 * Dispute on a ride, holding the type and status both as ids and as nested objects, plus its list
 * of items.
 */
package com.dalletix.driver.model;

import java.util.List;

public class Dispute {
    public long DisputeId;
    public long RideId;
    public int DisputeTypeId;
    public DisputeType DisputeType;
    public int DisputeStatusId;
    public DisputeStatus DisputeStatus;
    public String RegisteredDate;
    public List<DisputeItem> DisputeItem;
}
