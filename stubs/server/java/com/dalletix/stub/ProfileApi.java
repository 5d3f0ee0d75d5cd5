/*
 * Part of the API server stand-in (see StubServer): the signed-in account's password change, and a
 * driver's changes awaiting approval (Images/Documents): PUT /api/driver2 keeps the changed fields
 * in the driver's DriverTemp and puts the driver in status 7 (change requested), GET
 * /api/drivertempbyid answers that DriverTemp ({} when there is none). Seed: the seeded driver's
 * document images.
 */
package com.dalletix.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

class ProfileApi {

    /** The driver fields that a DriverTemp holds until the change is approved. */
    static final List<String> TEMP_FIELDS = Arrays.asList("FirstName", "MiddleName", "LastName", "PhotoURL",
            "Address", "ZIPCode", "Nationality", "SocialSecurityNumber", "DriverLicenseNumber", "DriverLicenseExpiration",
            "DriverLicenseImageURL", "DriverLicenseImageBackURL", "SocialSecurityImageURL", "ResidenceProofImageURL",
            "SocialSecurityExpiration", "CityId");

    static void install(StubServer s) {
        StubServer.Table drivers = s.table("Driver", "DriverId");
        StubServer.Table temps = s.table("DriverTemp", "DriverTempId");

        // The approved driver's documents, sent at sign-up.
        JsonObject seed = drivers.get(1);
        byte[] image = s.file("/files/enterprise/cover.png");
        for (String document : new String[]{"PersonalPhoto", "ResidenceProof", "DriverLicense", "DriverLicenseBack"}) {
            seed.addProperty(CoreApi.urlField(document), s.putFile("/files/profile/1/" + document + ".png", image));
        }

        // The caller's new password, when the old one is right.
        s.on("POST", "/api/account/changepassword", r -> {
            JsonObject a = CoreApi.caller(s, r);
            if (a == null) return StubServer.Res.error(401, "Authorization has been denied for this request.");
            JsonObject b = r.obj();
            String oldPassword = text(b, "OldPassword"), newPassword = text(b, "NewPassword");
            if (!a.get("Password").getAsString().equals(oldPassword)) {
                return AccountApi.modelState("", "Incorrect password.");
            }
            if (newPassword.length() < 6) {
                return AccountApi.modelState("model.NewPassword", "The New password must be at least 6 characters long.");
            }
            a.addProperty("Password", newPassword);
            return CoreApi.row("Message", "Password changed");
        });

        // The fields that differ from the approved driver wait in its DriverTemp; answers the driver.
        s.on("PUT", "/api/driver2", r -> {
            JsonObject d = drivers.get(r.qLong("id"));
            if (d == null) return StubServer.Res.error(404, "Driver not found");
            JsonObject changed = new JsonObject();
            for (Map.Entry<String, JsonElement> e : r.obj().entrySet()) {
                JsonElement v = CoreApi.typed(e.getKey(), e.getValue());
                if (TEMP_FIELDS.contains(e.getKey()) && !v.equals(d.get(e.getKey()))) changed.add(e.getKey(), v);
            }
            for (Map.Entry<String, JsonElement> e : changed.entrySet()) CoreApi.pending(s, "Driver", d).add(e.getKey(), e.getValue());
            return d;
        });

        s.on("GET", "/api/drivertempbyid", r -> {
            JsonObject t = CoreApi.first(temps.where("DriverId", r.q("id")));
            return t == null ? new JsonObject() : t;
        });
    }

    static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
