/*
 * Part of the API server stand-in (see StubServer): signing up a driver (Register): the role an
 * email's account holds, the account itself (Register3), the driver record (POST /api/driver), the
 * driver agreement, and the driver update (PUT /api/Driver/{id}: the registration checklist's send
 * and the profile's save). Driver sign-up roles: 7 = account made, phone not verified; 6 = phone
 * verified, the registration goes on (documents); 9 = waiting review; 8 = rejected; 4 = driver.
 * Seed: the agreement and a rider's account (role 3), an email that the driver roles do not know.
 */
package com.dalletix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

class AccountApi {

    static final String RIDER_EMAIL = "rider@dalletix.test";
    static final int ROLE_UNVERIFIED = 7;
    static final int ROLE_REGISTERING = 6, ROLE_WAITING_REVIEW = 9;
    /** The roles of the driver app's accounts, from sign-up to approval. */
    static final List<Integer> DRIVER_ROLES = Arrays.asList(4, 6, 7, 8, 9);

    static void install(StubServer s) {
        StubServer.Table accounts = s.table("Account", "AccountId");
        StubServer.Table drivers = s.table("Driver", "DriverId");
        StubServer.Table agreements = s.table("DriverAgreement", "DriverAgreementId");

        CoreApi.account(s, RIDER_EMAIL, "Rider#2026", 3);
        agreements.insert(CoreApi.row("Agreement", "<h3>Driver agreement</h3><p>The driver keeps the vehicle insured"
                + " and in good order, and carries out each accepted ride.</p>"));

        // The account's role when it is one of the driver roles; else null.
        s.on("GET", "/api/aspnetuserrolesbyemailrole", r -> {
            JsonObject a = CoreApi.first(accounts.where("Email", r.q("email")));
            if (a == null || !DRIVER_ROLES.contains(a.get("RoleId").getAsInt())) {
                return JsonNull.INSTANCE;
            }
            return CoreApi.row("UserId", a.get("UserId").getAsString(), "RoleId", a.get("RoleId").getAsInt());
        });

        // Makes the account (phone not yet verified); answers its UserId, or ModelState errors.
        s.on("POST", "/api/Account/Register3", r -> {
            JsonObject b = r.obj();
            String email = b.get("Email").getAsString().trim();
            String password = b.get("Password").getAsString();
            if (CoreApi.first(accounts.where("Email", email)) != null) {
                return modelState("", "Email '" + email + "' is already taken.");
            }
            if (password.length() < 6) return modelState("model.Password", "The Password must be at least 6 characters long.");
            return new JsonPrimitive(CoreApi.account(s, email, password, ROLE_UNVERIFIED).get("UserId").getAsString());
        });

        // The caller's driver record from the form's fields (all sent as text); answers it with its DriverId.
        s.on("POST", "/api/driver", r -> {
            JsonObject caller = CoreApi.caller(s, r);
            if (caller == null) return StubServer.Res.error(401, "Authorization has been denied for this request.");
            JsonObject d = new JsonObject();
            for (Map.Entry<String, JsonElement> e : r.obj().entrySet()) d.add(e.getKey(), CoreApi.typed(e.getKey(), e.getValue()));
            d.addProperty("DriverId", 0);
            d.addProperty("UserId", caller.get("UserId").getAsString());
            d.addProperty("Email", caller.get("Email").getAsString());
            if (d.has("PhoneNumber") && !d.get("PhoneNumber").isJsonNull() && caller.get("RoleId").getAsInt() == ROLE_UNVERIFIED) {
                caller.addProperty("RoleId", ROLE_REGISTERING);
            }
            return drivers.insert(d);
        });

        // The agreement's HTML as a JSON string.
        s.on("GET", "/api/DriverAgreement", r -> {
            JsonObject a = agreements.get(r.qLong("id"));
            return a == null ? StubServer.Res.error(404, "Agreement not found") : a.get("Agreement");
        });

        // Keeps the sent fields (all sent as text) on the driver (its id stays the path's); answers
        // the driver. The update that completes a sign-up puts the account in review.
        s.on("PUT", "/api/Driver/", r -> {
            JsonObject d = drivers.get(Long.parseLong(r.tail));
            if (d == null) return StubServer.Res.error(404, "Driver not found");
            for (Map.Entry<String, JsonElement> e : r.obj().entrySet()) {
                if (!e.getKey().equals("DriverId")) d.add(e.getKey(), CoreApi.typed(e.getKey(), e.getValue()));
            }
            JsonObject a = d.has("UserId") ? CoreApi.first(accounts.where("UserId", d.get("UserId").getAsString())) : null;
            if (a != null && a.get("RoleId").getAsInt() == ROLE_REGISTERING) a.addProperty("RoleId", ROLE_WAITING_REVIEW);
            return d;
        });
    }

    /** ASP.NET's invalid-model answer: {"Message": ..., "ModelState": {key: [error]}}. */
    static StubServer.Res modelState(String key, String error) {
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject state = new JsonObject();
        state.add(key, errors);
        JsonObject o = new JsonObject();
        o.addProperty("Message", "The request is invalid.");
        o.add("ModelState", state);
        return StubServer.Res.json(400, o);
    }
}
