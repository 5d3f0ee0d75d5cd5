/*
 * Part of the API server stand-in (see StubServer): signing up a driver (Register): the role an
 * email's account holds, the account itself (Register3), the driver record (POST /api/driver) and
 * the driver agreement. Driver sign-up roles: 7 = account made, phone not verified; 6 = phone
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
    static final int ROLE_REGISTERING = 6;
    /** The roles of the driver app's accounts, from sign-up to approval. */
    static final List<Integer> DRIVER_ROLES = Arrays.asList(4, 6, 7, 8, 9);

    static void install(StubServer s) {
        StubServer.Table accounts = s.table("Account", "AccountId");
        StubServer.Table drivers = s.table("Driver", "DriverId");
        StubServer.Table agreements = s.table("DriverAgreement", "DriverAgreementId");

        CoreApi.account(s, RIDER_EMAIL, "Rider#2026", 3);
        agreements.insert(CoreApi.row("Agreement", "<h3>Driver agreement</h3><p>The driver keeps the vehicle insured"
                + " and in good order, and carries out each accepted ride.</p>"));

        // The account's role when it is one of the driver roles (roleId=4: the driver app); else null.
        s.on("GET", "/api/aspnetuserrolesbyemailrole", r -> {
            JsonObject a = CoreApi.first(accounts.where("Email", r.q("email")));
            if (a == null || !DRIVER_ROLES.contains(a.get("RoleId").getAsInt()) || !"4".equals(r.q("roleId"))) {
                return JsonNull.INSTANCE;
            }
            return CoreApi.row("UserId", a.get("UserId").getAsString(), "RoleId", a.get("RoleId").getAsInt());
        });

        // Makes the account (phone not yet verified); answers its UserId, or ModelState errors.
        s.on("POST", "/api/Account/Register3", r -> {
            JsonObject b = r.obj();
            String email = b.has("Email") ? b.get("Email").getAsString().trim() : "";
            String password = b.has("Password") ? b.get("Password").getAsString() : "";
            if (email.isEmpty()) return modelState("model.Email", "The Email field is required.");
            if (CoreApi.first(accounts.where("Email", email)) != null) {
                return modelState("", "Email '" + email + "' is already taken.");
            }
            if (password.length() < 6) return modelState("model.Password", "The Password must be at least 6 characters long.");
            if (!password.equals(b.has("ConfirmPassword") ? b.get("ConfirmPassword").getAsString() : null)) {
                return modelState("model.ConfirmPassword", "The password and confirmation password do not match.");
            }
            return new JsonPrimitive(CoreApi.account(s, email, password, ROLE_UNVERIFIED).get("UserId").getAsString());
        });

        // The caller's driver record from the form's fields (all sent as text); answers it with its DriverId.
        s.on("POST", "/api/driver", r -> {
            JsonObject caller = CoreApi.caller(s, r);
            if (caller == null) return StubServer.Res.error(401, "Authorization has been denied for this request.");
            JsonObject d = new JsonObject();
            for (Map.Entry<String, JsonElement> e : r.obj().entrySet()) d.add(e.getKey(), typed(e.getValue()));
            d.addProperty("DriverId", 0);
            d.addProperty("UserId", caller.get("UserId").getAsString());
            d.addProperty("Email", caller.get("Email").getAsString());
            if (CoreApi.first(drivers.where("Email", caller.get("Email").getAsString())) != null) {
                return modelState("driver.Email", "A driver with this email is already registered.");
            }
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
    }

    /** A number or true/false sent as text, back to its type. */
    static JsonElement typed(JsonElement v) {
        if (!v.isJsonPrimitive()) return v;
        String t = v.getAsString();
        if (t.matches("-?(0|[1-9][0-9]*)(\\.[0-9]+)?")) return new JsonPrimitive(new java.math.BigDecimal(t));
        if (t.equals("true") || t.equals("false")) return new JsonPrimitive(Boolean.parseBoolean(t));
        return v;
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
