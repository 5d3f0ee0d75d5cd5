/*
 * Part of the API server stand-in (see StubServer): the helpers (DriverAssistant) each driver keeps:
 * list by driver, get, insert, update, delete; seed: one helper of the seeded driver.
 */
package com.dalletix.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class AssistantApi {

    static final String[] FIELDS = {"DriverId", "FullName", "SocialSecurityNumber", "SocialSecurityExpiration",
            "PhoneNumber", "CellNumber", "SocialSecurityImageURL", "RegisteredDate", "CanceledDate", "Birthday"};

    static void install(StubServer s) {
        StubServer.Table assistants = s.table("DriverAssistant", "DriverAssistantId");

        assistants.insert(CoreApi.row("DriverId", 1, "FullName", "Carlos Ruiz", "CellNumber", "(305)555-0199",
                "RegisteredDate", "2025-03-10"));

        s.on("GET", "/api/driverassistantbydriver", r -> StubServer.array(assistants.where("DriverId", r.q("id"))));
        s.on("GET", "/api/driverassistant", r -> {
            JsonObject a = assistants.get(r.qLong("id"));
            return a == null ? StubServer.Res.error(404, "Driver assistant not found") : a;
        });

        // A new helper of the body's driver (every value comes as text); answers it.
        s.on("POST", "/api/driverAssistant", r -> assistants.insert(copy(r.obj(), new JsonObject())));

        // Keeps the body's fields on the helper of the path's id; answers it.
        s.on("POST", "/api/driverassistant/", r -> {
            JsonObject a = assistants.get(Long.parseLong(r.tail));
            if (a == null) return StubServer.Res.error(404, "Driver assistant not found");
            return copy(r.obj(), a);
        });

        s.on("DELETE", "/api/driverassistant", r -> {
            JsonObject a = assistants.get(r.qLong("id"));
            if (a == null) return StubServer.Res.error(404, "Driver assistant not found");
            assistants.remove(r.qLong("id"));
            return a;
        });
    }

    /** The body's helper fields into the record, the driver id as a number. */
    static JsonObject copy(JsonObject body, JsonObject into) {
        for (String f : FIELDS) {
            JsonElement v = body.get(f);
            if (v == null || v.isJsonNull()) continue;
            if (f.equals("DriverId")) into.addProperty(f, Long.parseLong(v.getAsString()));
            else into.addProperty(f, v.getAsString());
        }
        return into;
    }
}
