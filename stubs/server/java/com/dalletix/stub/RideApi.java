/*
 * Part of the API server stand-in (see StubServer): rides (the driver's list and one ride by id),
 * ride statuses, dispute types and disputes, which are stored against their ride, with seed rides
 * of the seeded driver (three done, two booked by schedules).
 */
package com.dalletix.stub;

import static com.dalletix.stub.CoreApi.row;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class RideApi {

    /** The API's date form, which the screens parse (yyyy-MM-ddTHH:mm:ss). */
    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date(millis));
    }

    static String daysFromNow(double days) {
        return date(System.currentTimeMillis() + (long) (days * 86400000L));
    }

    static void install(StubServer s) {
        StubServer.Table rides = s.table("Ride", "RideId");
        StubServer.Table statuses = s.table("StatusRide", "StatusRideId");
        StubServer.Table types = s.table("DisputeType", "DisputeTypeId");
        StubServer.Table disputes = s.table("Dispute", "DisputeId");
        StubServer.Table items = s.table("DisputeItem", "DisputeItemId");

        // The statuses of the seed rides.
        statuses.insert(row("StatusRideId", 4, "StatusRideDescription", "Finished"));
        statuses.insert(row("StatusRideId", 5, "StatusRideDescription", "Cancelled"));
        statuses.insert(row("StatusRideId", 6, "StatusRideDescription", "Scheduled"));
        types.insert(row("DisputeTypeDescription", "Fare"));
        types.insert(row("DisputeTypeDescription", "Route"));
        types.insert(row("DisputeTypeDescription", "Rider conduct"));

        // Rides 1-3 are done; 4 and 5 are the rides that schedules 1 and 2 (ScheduleApi) book.
        ride(rides, 1, 11, 4, -20, 25.761, -80.191, 25.790, -80.130, "Blue gate", "Back door", 6.2, 42.50);
        ride(rides, 2, 12, 4, -12, 25.774, -80.193, 25.709, -80.319, "Lobby", "Garage", 11.8, 78.00);
        ride(rides, 3, 11, 5, -5, 25.800, -80.200, 25.820, -80.180, "", "", 2.1, 0);
        ride(rides, 4, 13, 6, 3, 25.760, -80.200, 25.950, -80.140, "Apt 4B, ring twice", "Loading dock 2", 14.6, 96.00);
        ride(rides, 5, 14, 6, 7, 25.730, -80.240, 25.780, -80.210, "House with red roof", "Storage unit 118", 4.3, 38.00);

        // The driver's rides, each with its status text and its fare.
        s.on("GET", "/api/ridebydriver", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject ride : rides.where("DriverId", r.q("id"))) {
                JsonObject o = ride.deepCopy();
                JsonObject status = statuses.get(ride.get("StatusRideId").getAsLong());
                o.addProperty("StatusRideDescription", status.get("StatusRideDescription").getAsString());
                double fin = ride.get("FinalRideFare").getAsDouble();
                o.addProperty("RideFare", fin > 0 ? fin : ride.get("InitialRideFare").getAsDouble());
                out.add(o);
            }
            return out;
        });

        s.on("GET", "/api/ridebyid", r -> {
            JsonObject ride = rides.get(r.qLong("id"));
            return ride == null ? StubServer.Res.error(404, "Ride not found") : ride;
        });

        s.on("GET", "/api/disputetype", r -> StubServer.array(types.all()));

        // A driver's dispute about one of his rides (the app sends every value as text). A ride holds
        // one dispute: a second one about the same ride is added to it as a further item.
        s.on("POST", "/api/dispute", r -> {
            JsonObject b = r.obj();
            JsonObject ride = rides.get(b.get("RideId").getAsLong());
            JsonObject dispute = CoreApi.first(disputes.where("RideId", ride.get("RideId").getAsLong()));
            if (dispute == null) {
                dispute = disputes.insert(row("RideId", ride.get("RideId").getAsLong(),
                        "DisputeTypeId", b.get("DisputeTypeId").getAsInt(),
                        "DisputeStatusId", b.get("DisputeStatusId").getAsInt(),
                        "RegisteredDate", b.get("RegisteredDate").getAsString()));
            }
            items.insert(row("DisputeId", dispute.get("DisputeId").getAsLong(), "RiderId", ride.get("RiderId").getAsLong(),
                    "DriverId", b.get("DriverId").getAsLong(), "UserId", 0, "Description", b.get("Description").getAsString(),
                    "RegisteredDate", b.get("RegisteredDate").getAsString()));
            return dispute;
        });
    }

    /** A ride of the seeded driver in Miami, requested the given number of days from now. */
    private static void ride(StubServer.Table rides, long id, long riderId, int status, double days,
                             double lat1, double lng1, double lat2, double lng2,
                             String ref1, String ref2, double miles, double fare) {
        boolean done = status == 4;
        long start = System.currentTimeMillis() + (long) (days * 86400000L);
        JsonObject o = row("RideId", id, "RiderId", riderId, "DriverId", 1, "StatusRideId", status,
                "RequestedDate", date(start - 3600000L),
                "InitialRiderLatitude", lat1, "InitialRiderLongitude", lng1,
                "FinalRiderLatitude", lat2, "FinalRiderLongitude", lng2,
                "AddressReferenceRider", ref1, "AddressReferenceRider2", ref2,
                "InitialMiles", miles, "InitialRideFare", fare, "FinalRideFare", done ? fare : 0,
                // Start and end of the move: planned for a booked ride, as it went for a done one.
                "InitialDate", date(start), "FinalDate", date(start + (long) (miles * 4 + 30) * 60000L));
        rides.insert(o);
    }
}
