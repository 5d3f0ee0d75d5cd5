/*
 * Part of the API server stand-in (see StubServer): the records every screen shares (accounts and
 * tokens, drivers, vehicles, cities, vehicle brands, models and classes, SMS codes, uploads) with
 * their seed data: one approved driver with vehicles, for runs.
 */
package com.dalletix.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

class CoreApi {

    static final String SEED_EMAIL = "driver@dalletix.test";
    static final String SEED_PASSWORD = "Driver#2026";
    /** Driver and vehicle statuses: approved, and changed after approval (the change awaits approval). */
    static final int APPROVED = 4, CHANGE_REQUESTED = 7;
    private static final SecureRandom RANDOM = new SecureRandom();
    static final List<String> NUMBERS = Arrays.asList("VericleYear", "Rating", "Male",
            "LatitudeConfirmation", "LongitudeConfirmation", "AssistantsAccompanying");

    static JsonObject row(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v instanceof Number) o.addProperty((String) pairs[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) pairs[i], (Boolean) v);
            else o.addProperty((String) pairs[i], (String) v);
        }
        return o;
    }

    /** Makes an account (AspNet user with a role); answers it. */
    static JsonObject account(StubServer s, String email, String password, int roleId) {
        return s.table("Account", "AccountId").insert(row("UserId", UUID.randomUUID().toString(), "Email", email,
                "Password", password, "RoleId", roleId));
    }

    /** The account that the request's bearer token belongs to, or null. */
    static JsonObject caller(StubServer s, StubServer.Req r) {
        String auth = r.header("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        JsonObject t = first(s.table("Token").where("Token", auth.substring(7)));
        return t == null ? null : s.table("Account").get(t.get("AccountId").getAsLong());
    }

    static JsonObject first(java.util.List<JsonObject> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    static void install(StubServer s) {
        StubServer.Table accounts = s.table("Account", "AccountId");
        StubServer.Table tokens = s.table("Token", "TokenId");
        StubServer.Table drivers = s.table("Driver", "DriverId");
        StubServer.Table vehicles = s.table("Vehicle", "VehicleId");
        StubServer.Table cities = s.table("City", "CityId");
        StubServer.Table brands = s.table("VehicleBrand", "VehicleBrandId");
        StubServer.Table models = s.table("VehicleModel", "VehicleModelId");
        StubServer.Table classes = s.table("VehicleClass", "VehicleClassId");
        StubServer.Table codes = s.table("SmsCode", "SmsCodeId");

        cities.insert(row("CityName", "Miami"));
        cities.insert(row("CityName", "Orlando"));
        cities.insert(row("CityName", "Houston"));
        brands.insert(row("VehicleBrandName", "Ford"));
        brands.insert(row("VehicleBrandName", "Chevrolet"));
        brands.insert(row("VehicleBrandName", "Toyota"));
        String[][] byBrand = {{"Transit", "F-150"}, {"Express", "Silverado"}, {"Tacoma", "Tundra"}};
        for (int b = 0; b < byBrand.length; b++) {
            for (String m : byBrand[b]) models.insert(row("VehicleBrandId", b + 1, "VehicleModelName", m));
        }
        String classImage = s.putFile("/files/vehicleclass/class.png", s.file("/files/enterprise/cover.png"));
        classes.insert(row("VehicleClassDescription", "Pickup truck", "ImageUrl", classImage,
                "InitialCapacity", 0, "FinalCapacity", 1000));
        classes.insert(row("VehicleClassDescription", "Cargo van", "ImageUrl", classImage,
                "InitialCapacity", 1000, "FinalCapacity", 3000));
        classes.insert(row("VehicleClassDescription", "Box truck", "ImageUrl", classImage,
                "InitialCapacity", 3000, "FinalCapacity", 10000));

        JsonObject seed = account(s, SEED_EMAIL, SEED_PASSWORD, 4);
        drivers.insert(row("UserId", seed.get("UserId").getAsString(), "FirstName", "Ana", "LastName", "Lopez",
                "Email", SEED_EMAIL, "CellNumber", "(305) 555-0101", "CityId", 1, "CityName", "Miami", "Address", "100 Bay St",
                "ZIPCode", "33101", "SocialSecurityNumber", "123456789", "BankRoutingNumber", "011000015",
                "BankAccountNumber", "123456", "DriverLicenseNumber", "L1234567", "DriverLicenseExpiration", "2030-01-31",
                "StatusDriverVehicleId", APPROVED, "Male", false, "Birthday", "1990-05-20"));
        vehicles.insert(row("DriverId", 1, "VehicleName", "Work van", "PlateNumber", "VAN-101", "VehicleBrandId", 1,
                "VehicleClassId", 2, "VericleYear", 2019, "StatusDriverVehicleId", APPROVED));
        vehicles.insert(row("DriverId", 1, "VehicleName", "Pickup", "PlateNumber", "PCK-202", "VehicleBrandId", 3,
                "VehicleClassId", 1, "VericleYear", 2021, "StatusDriverVehicleId", APPROVED));
        vehicles.insert(row("DriverId", 1, "VehicleName", "Box truck", "PlateNumber", "BOX-303", "VehicleBrandId", 2,
                "VehicleClassId", 3, "VericleYear", 2022, "StatusDriverVehicleId", VehicleApi.PENDING));

        // OAuth password grant: the form's username and password against the accounts.
        s.on("POST", "/Token", r -> {
            Map<String, String> f = r.form();
            JsonObject a = first(accounts.where("Email", f.get("username")));
            if (!"password".equals(f.get("grant_type")) || a == null || !a.get("Password").getAsString().equals(f.get("password"))) {
                return StubServer.Res.json(400, row("error", "invalid_grant", "error_description", "The user name or password is incorrect."));
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            // The token row keeps no issue time and caller never checks its age, so in this stub a
            // token stays valid for the whole run, though the answer's expires_in tells the
            // client, as in OAuth 2.0, that it lapses after 1209599 seconds.
            tokens.insert(row("Token", token, "AccountId", a.get("AccountId").getAsLong()));
            return row("access_token", token, "token_type", "bearer", "expires_in", 1209599, "userName", a.get("Email").getAsString());
        });

        s.on("GET", "/api/driverbyemail", r -> {
            JsonObject d = first(drivers.where("Email", r.q("id")));
            return d == null ? StubServer.Res.error(404, "Driver not found") : d;
        });
        s.on("GET", "/api/driverbyid", r -> {
            JsonObject d = drivers.get(r.qLong("id"));
            return d == null ? StubServer.Res.error(404, "Driver not found") : d;
        });
        // Each vehicle with its brand and class records nested, as the menu's vehicle choice reads them.
        s.on("GET", "/api/vehiclebydriver", r -> {
            com.google.gson.JsonArray a = new com.google.gson.JsonArray();
            for (JsonObject v : vehicles.where("DriverId", r.q("id"))) {
                JsonObject o = v.deepCopy();
                JsonObject b = v.has("VehicleBrandId") && !v.get("VehicleBrandId").isJsonNull() ? brands.get(v.get("VehicleBrandId").getAsLong()) : null;
                JsonObject c = v.has("VehicleClassId") && !v.get("VehicleClassId").isJsonNull() ? classes.get(v.get("VehicleClassId").getAsLong()) : null;
                if (b != null) o.add("VehicleBrand", b);
                if (c != null) o.add("VehicleClass", c);
                a.add(o);
            }
            return a;
        });
        s.on("GET", "/api/vehiclebyid", r -> {
            JsonObject v = vehicles.get(r.qLong("id"));
            return v == null ? StubServer.Res.error(404, "Vehicle not found") : v;
        });
        s.on("GET", "/api/city", r -> StubServer.array(cities.all()));
        s.on("GET", "/api/vehiclebrand", r -> StubServer.array(brands.all()));
        s.on("GET", "/api/vehiclemodelbybrand", r -> StubServer.array(models.where("VehicleBrandId", r.q("id"))));
        s.on("GET", "/api/vehicleclass", r -> StubServer.array(classes.all()));

        // A code for the cell phone; it is what the SMS sent to that phone would carry.
        s.on("POST", "/api/smscode", r -> {
            String code = String.valueOf(1000 + RANDOM.nextInt(9000));
            codes.insert(row("CellPhone", r.q("cellphone"), "Code", code));
            return row("Value", code);
        });

        // Keeps the image and records its URL on the driver or the vehicle; the new document of an
        // approved one (or of one with a change requested) waits for approval in its temp record.
        s.on("POST", "/api/UploadImage", r -> {
            boolean vehicle = "Vehicle".equalsIgnoreCase(r.q("type"));
            JsonObject target = (vehicle ? vehicles : drivers).get(r.qLong("id"));
            if (target == null) return StubServer.Res.error(404, r.q("type") + " not found");
            String field = urlField(r.q("document"));
            if (field == null) return StubServer.Res.error(400, "Unknown document " + r.q("document"));
            int status = target.get("StatusDriverVehicleId").getAsInt();
            if (status == APPROVED || status == CHANGE_REQUESTED) target = pending(s, vehicle ? "Vehicle" : "Driver", target);
            String url = s.putFile("/files/" + r.q("type").toLowerCase() + "/" + r.q("id") + "/" + r.q("document") + ".jpg", r.bytes);
            target.addProperty(field, url);
            return row("Message", "Image uploaded", "Url", url);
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

    /**
     * The DriverTemp or VehicleTemp (kind "Driver" or "Vehicle") that keeps an approved record's
     * change until it is approved, made when missing; the record is marked as having a change requested.
     */
    static JsonObject pending(StubServer s, String kind, JsonObject record) {
        StubServer.Table temps = s.table(kind + "Temp", kind + "TempId");
        long id = record.get(kind + "Id").getAsLong();
        JsonObject temp = first(temps.where(kind + "Id", id));
        if (temp == null) temp = temps.insert(row(kind + "Id", id));
        record.addProperty("StatusDriverVehicleId", CHANGE_REQUESTED);
        record.addProperty("ChangeRequestDate", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        return temp;
    }

    /** The record field that holds each document's URL. */
    static String urlField(String document) {
        switch (document) {
            case "PersonalPhoto": return "PhotoURL";
            case "ResidenceProof": return "ResidenceProofImageURL";
            case "DriverLicense": return "DriverLicenseImageURL";
            case "DriverLicenseBack": return "DriverLicenseImageBackURL";
            case "VehicleImage": return "SidePhotoVehicleURL";
            case "VehicleLicense": return "VehicleLicenseImageURL";
            case "InsurancePolicy": return "InsurancePolicyURL";
            default: return null;
        }
    }
}
