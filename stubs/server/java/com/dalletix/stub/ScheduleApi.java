/*
 * Part of the API server stand-in (see StubServer): schedule statuses, the schedules booked with a
 * driver (each with its ride, kept by RideApi, and its pictures) and the driver's confirmation.
 */
package com.dalletix.stub;

import static com.dalletix.stub.CoreApi.row;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class ScheduleApi {

    static final int PENDING = 1, CONFIRMED = 2;

    static void install(StubServer s) {
        StubServer.Table statuses = s.table("ScheduleStatus", "ScheduleStatusId");
        StubServer.Table schedules = s.table("Schedule", "ScheduleId");
        StubServer.Table images = s.table("ScheduleImage", "ScheduleImageId");
        StubServer.Table rides = s.table("Ride", "RideId");

        for (String d : new String[]{"Waiting confirmation", "Confirmed"}) {
            statuses.insert(row("ScheduleStatusDescription", d));
        }
        // The schedules book rides 4 and 5 of the seeded driver (RideApi), at those rides' start.
        schedule(s, schedules, images, rides.get(4), "Sofa, two armchairs and 12 boxes", 2);
        schedule(s, schedules, images, rides.get(5), "Washing machine", 1);

        s.on("GET", "/api/ScheduleStatus", r -> StubServer.array(statuses.all()));

        // The driver's schedules; ScheduleImage holds the URLs of the schedule's pictures.
        s.on("GET", "/api/SheduleByDriver", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject sc : schedules.where("DriverId", r.q("id"))) {
                JsonObject o = sc.deepCopy();
                JsonArray urls = new JsonArray();
                for (JsonObject im : images.where("ScheduleId", sc.get("ScheduleId").getAsLong())) {
                    urls.add(im.get("ScheduleImageUrl").getAsString());
                }
                o.add("ScheduleImage", urls);
                out.add(o);
            }
            return out;
        });

        // The driver takes on a schedule that waits for confirmation.
        s.on("PUT", "/api/scheduleconfirm", r -> {
            JsonObject sc = schedules.get(r.qLong("id"));
            if (sc == null) return StubServer.Res.error(404, "Schedule not found");
            if (sc.get("ScheduleStatusId").getAsInt() != PENDING) {
                return StubServer.Res.error(400, "The schedule is not waiting for confirmation");
            }
            sc.addProperty("ScheduleStatusId", CONFIRMED);
            return sc;
        });
    }

    private static void schedule(StubServer s, StubServer.Table schedules, StubServer.Table images, JsonObject ride,
                                 String description, int pictures) {
        JsonObject sc = schedules.insert(row("RideId", ride.get("RideId").getAsLong(), "DriverId", ride.get("DriverId").getAsLong(),
                "SheduleDateTime", ride.get("InitialDate").getAsString(), "DeliveryDescription", description,
                "ScheduleStatusId", PENDING));
        long id = sc.get("ScheduleId").getAsLong();
        for (int i = 1; i <= pictures; i++) {
            String url = s.putFile("/files/schedule/" + id + "/" + i + ".png", s.file("/files/enterprise/cover.png"));
            images.insert(row("ScheduleId", id, "ScheduleImageUrl", url));
        }
    }
}
