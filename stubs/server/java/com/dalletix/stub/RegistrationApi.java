/*
 * Part of the API server stand-in (see StubServer): the driver update (PUT /api/Driver/{id}: the
 * registration checklist's send and the profile's save) and the vehicle a driver registers
 * (POST /api/vehicle/). Both bodies come with every value as text.
 */
package com.dalletix.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

class RegistrationApi {

    /** Account role of a driver whose sign-up goes on (documents), and of one waiting review. */
    static final int ROLE_REGISTERING = 6, ROLE_WAITING_REVIEW = 9;
    static final java.util.List<String> NUMBERS = java.util.Arrays.asList("VericleYear", "Rating", "Male",
            "LatitudeConfirmation", "LongitudeConfirmation", "AssistantsAccompanying");

    static void install(StubServer s) {
        StubServer.Table drivers = s.table("Driver", "DriverId");
        StubServer.Table vehicles = s.table("Vehicle", "VehicleId");
        StubServer.Table accounts = s.table("Account", "AccountId");

        // Keeps the sent fields on the driver (its id stays the path's); answers the driver. The
        // update that completes a sign-up puts the account in review.
        s.on("PUT", "/api/Driver/", r -> {
            JsonObject d = drivers.get(Long.parseLong(r.tail));
            if (d == null) return StubServer.Res.error(404, "Driver not found");
            for (Map.Entry<String, JsonElement> e : r.obj().entrySet()) {
                if (!e.getKey().equals("DriverId")) d.add(e.getKey(), typed(e.getKey(), e.getValue()));
            }
            JsonObject a = d.has("UserId") ? CoreApi.first(accounts.where("UserId", d.get("UserId").getAsString())) : null;
            if (a != null && a.get("RoleId").getAsInt() == ROLE_REGISTERING) a.addProperty("RoleId", ROLE_WAITING_REVIEW);
            return d;
        });

        // A new vehicle of the body's driver, awaiting approval (status 2); answers its bare id.
        s.on("POST", "/api/vehicle/", r -> {
            JsonObject v = new JsonObject();
            for (Map.Entry<String, JsonElement> e : r.obj().entrySet()) v.add(e.getKey(), typed(e.getKey(), e.getValue()));
            if (!v.has("DriverId") || drivers.get(v.get("DriverId").getAsLong()) == null) {
                return StubServer.Res.error(400, "Unknown driver");
            }
            v.addProperty("VehicleId", 0);
            v.addProperty("StatusDriverVehicleId", 2);
            return new JsonPrimitive(vehicles.insert(v).get("VehicleId").getAsLong());
        });
    }

    /** The models' number and true/false fields (ids, year, rating, ...) sent as text, back to their type. */
    static JsonElement typed(String key, JsonElement v) {
        if (!v.isJsonPrimitive() || !(key.endsWith("Id") || NUMBERS.contains(key))) return v;
        String t = v.getAsString();
        if (t.matches("-?(0|[1-9][0-9]*)(\\.[0-9]+)?")) return new JsonPrimitive(new java.math.BigDecimal(t));
        if (t.equals("true") || t.equals("false")) return new JsonPrimitive(Boolean.parseBoolean(t));
        return v;
    }
}
