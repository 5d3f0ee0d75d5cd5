/*
 * Part of the API server stand-in (see StubServer): the notices for the drivers of a city, each in
 * force between its initial and final dates, and the documents (terms, help and rules) the apps
 * show.
 */
package com.dalletix.stub;

import static com.dalletix.stub.CoreApi.row;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class NoticeApi {

    static void install(StubServer s) {
        StubServer.Table notices = s.table("Notice", "NoticeId");
        StubServer.Table documents = s.table("Document", "DocumentId");

        notice(notices, 1, "Airport pickups", "Pickups at MIA use the cell phone lot from Monday.", -2, 30);
        notice(notices, 1, "Hurricane season", "Secure the load: straps are required on open beds.", -10, 90);
        notice(notices, 1, "Holiday bonus", "Moves done on the holiday paid 20% more.", -60, -30);
        notice(notices, 2, "Orlando bridge works", "The I-4 bridge is closed at night.", -1, 10);

        // Document types: 1 = terms, 2 = help and rules.
        document(documents, 1, "Privacy policy", "<h1>Privacy policy</h1><p>What the app keeps.</p>", true, false);
        document(documents, 2, "Cancellations", "<h1>Cancellations</h1><p>Cancel at least 2 hours before a schedule.</p>", true, false);
        document(documents, 2, "Loading and unloading", "<h1>Loading</h1><p>Helpers load; the driver secures the load.</p>", true, false);
        document(documents, 2, "Rider help", "<h1>Rider help</h1><p>How to book a move.</p>", true, true);
        document(documents, 2, "Internal rules", "<p>Not for the apps.</p>", false, false);

        // The notices of the city that are in force now.
        s.on("GET", "/api/noticebycity", r -> {
            String now = RideApi.date(System.currentTimeMillis());
            JsonArray out = new JsonArray();
            for (JsonObject n : notices.where("CityId", r.q("id"))) {
                if (n.get("InitialDate").getAsString().compareTo(now) <= 0 && n.get("FinalDate").getAsString().compareTo(now) >= 0) {
                    out.add(n);
                }
            }
            return out;
        });

        // The documents shown in an app (type = ShowApp), the rider's or the driver's (rider).
        s.on("GET", "/api/documentbyapp", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject d : documents.where("ShowApp", Boolean.parseBoolean(r.q("type")))) {
                if (d.get("Rider").getAsBoolean() == Boolean.parseBoolean(r.q("rider"))) out.add(d);
            }
            return out;
        });
    }

    private static void notice(StubServer.Table notices, int cityId, String subject, String text, double fromDays, double toDays) {
        notices.insert(row("CityId", cityId, "Subject", subject, "Notification", text,
                "InitialDate", RideApi.daysFromNow(fromDays), "FinalDate", RideApi.daysFromNow(toDays),
                "RegisteredDate", RideApi.daysFromNow(fromDays - 1)));
    }

    private static void document(StubServer.Table documents, int typeId, String title, String text, boolean showApp, boolean rider) {
        documents.insert(row("DocumentTypeId", typeId, "DocumentTitle", title, "DocumentText", text,
                "ShowApp", showApp, "Rider", rider));
    }
}
