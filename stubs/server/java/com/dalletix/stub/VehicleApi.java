/*
 * Part of the API server stand-in (see StubServer): a driver's vehicles as the vehicle screen
 * changes them: insert, save and document upload (a change to an approved vehicle is kept as its
 * VehicleTemp awaiting approval, status 7), the pending change, delete (status 6); and the seeded
 * vehicles' documents.
 */
package com.dalletix.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class VehicleApi {

    static final int PENDING = 2, APPROVED = 4, DELETED = 6, CHANGED = 7;
    static final String[] NUMBERS = {"VehicleId", "VehicleBrandId", "StatusDriverVehicleId", "VehicleClassId", "VericleYear", "DriverId"};
    static final String[] TEXTS = {"PlateNumber", "VehicleName", "VehicleLicenseNumber", "VehicleLicenseImageURL",
            "InsurancePolicyNumber", "InsurancePolicyURL", "VehicleCertificateNumber", "VehicleCertificateImageURL",
            "StatusChangeUserId", "Observation", "SidePhotoVehicleURL"};
    static final String[] DATES = {"VehicleLicenseExpiration", "PurchaseDate", "InsurancePolicyExpiration",
            "ChangeRequestDate", "ChangeLimitDate"};
    /** What the driver may change; on an approved vehicle a change to these waits for approval. */
    static final String[] EDITABLE = {"VehicleName", "VericleYear", "PlateNumber", "VehicleBrandId", "VehicleClassId",
            "VehicleLicenseNumber", "VehicleLicenseExpiration", "InsurancePolicyNumber", "InsurancePolicyExpiration",
            "VehicleCertificateNumber"};

    static void install(StubServer s) {
        StubServer.Table vehicles = s.table("Vehicle", "VehicleId");
        StubServer.Table temps = s.table("VehicleTemp", "VehicleTempId");

        // The seeded vehicles carry the documents they were approved with.
        for (JsonObject v : vehicles.all()) {
            long id = v.get("VehicleId").getAsLong();
            if (v.has("SidePhotoVehicleURL")) continue;
            byte[] image = s.file("/files/enterprise/cover.png");
            v.addProperty("VehicleLicenseNumber", "REG-" + (1000 + id));
            v.addProperty("VehicleLicenseExpiration", "2031-06-30");
            v.addProperty("InsurancePolicyNumber", "POL-" + (5000 + id));
            v.addProperty("InsurancePolicyExpiration", "2031-12-31");
            v.addProperty("SidePhotoVehicleURL", s.putFile("/files/vehicle/" + id + "/VehicleImage.png", image));
            v.addProperty("VehicleLicenseImageURL", s.putFile("/files/vehicle/" + id + "/VehicleLicense.png", image));
            v.addProperty("InsurancePolicyURL", s.putFile("/files/vehicle/" + id + "/InsurancePolicy.png", image));
        }

        // A new vehicle is the registration's insert (RegistrationApi's POST /api/vehicle/: status 2,
        // answers the bare id), here without the slash. This screen's body also carries the dates,
        // sent MM-dd-yyyy and kept yyyy-MM-dd, and a brand and class that must exist.
        StubServer.Handler register = s.route("POST", "/api/vehicle/");
        s.on("POST", "/api/vehicle", r -> {
            JsonObject body = r.obj();
            for (String f : DATES) {
                if (has(body, f)) body.addProperty(f, date(body.get(f).getAsString()));
            }
            String wrong = check(s, fields(body));
            if (wrong != null) return StubServer.Res.error(400, wrong);
            r.bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            return register.handle(r);
        });

        // Saves a vehicle. Status 6 deletes it (the record stays). A change to an approved vehicle
        // is kept as its VehicleTemp and the vehicle goes to status 7 until it is evaluated; the
        // answer is then the vehicle. Other vehicles take the change at once.
        s.on("PUT", "/api/vehicle/", r -> {
            JsonObject v = vehicles.get(Long.parseLong(r.tail));
            if (v == null) return StubServer.Res.error(404, "Vehicle not found");
            JsonObject in = fields(r.obj());
            int status = in.has("StatusDriverVehicleId") ? in.get("StatusDriverVehicleId").getAsInt() : v.get("StatusDriverVehicleId").getAsInt();
            if (status == DELETED) {
                v.addProperty("StatusDriverVehicleId", DELETED);
                return CoreApi.row("Message", "Vehicle deleted");
            }
            String wrong = check(s, in);
            if (wrong != null) return StubServer.Res.error(400, wrong);
            int current = v.get("StatusDriverVehicleId").getAsInt();
            if (current == APPROVED || current == CHANGED) {
                JsonObject change = new JsonObject();
                for (String f : EDITABLE) {
                    if (in.has(f) && !in.get(f).equals(v.get(f))) change.add(f, in.get(f));
                }
                if (change.size() == 0) return v;
                JsonObject temp = pending(s, v);
                for (String f : change.keySet()) temp.add(f, change.get(f));
                return v;
            }
            for (String f : EDITABLE) {
                if (in.has(f)) v.add(f, in.get(f));
            }
            v.addProperty("StatusDriverVehicleId", status);
            return CoreApi.row("Message", "Vehicle updated");
        });

        // A new document of an approved vehicle (or of one with a change requested) awaits approval
        // in its VehicleTemp; other vehicles take it at once.
        StubServer.Handler upload = s.route("POST", "/api/UploadImage");
        s.on("POST", "/api/UploadImage", r -> {
            JsonObject v = "Vehicle".equalsIgnoreCase(r.q("type")) ? vehicles.get(r.qLong("id")) : null;
            String field = r.q("document") == null ? null : CoreApi.urlField(r.q("document"));
            int status = v == null ? 0 : v.get("StatusDriverVehicleId").getAsInt();
            if (field == null || !(status == APPROVED || status == CHANGED)) return upload.handle(r);
            String url = s.putFile("/files/vehicletemp/" + r.q("id") + "/" + r.q("document") + ".jpg", r.bytes);
            pending(s, v).addProperty(field, url);
            return CoreApi.row("Message", "Image uploaded", "Url", url);
        });

        // The change waiting for approval; an object without VehicleId when there is none.
        s.on("GET", "/api/vehicleTempbyid", r -> {
            JsonObject temp = CoreApi.first(temps.where("VehicleId", r.q("id")));
            return temp == null ? new JsonObject() : temp;
        });
    }

    /** The vehicle's VehicleTemp (made when missing); the vehicle is marked as having a change requested. */
    static JsonObject pending(StubServer s, JsonObject v) {
        StubServer.Table temps = s.table("VehicleTemp", "VehicleTempId");
        long id = v.get("VehicleId").getAsLong();
        JsonObject temp = CoreApi.first(temps.where("VehicleId", id));
        if (temp == null) temp = temps.insert(CoreApi.row("VehicleId", id, "DriverId", v.get("DriverId").getAsLong()));
        temp.addProperty("DateChanged", today());
        v.addProperty("StatusDriverVehicleId", CHANGED);
        v.addProperty("ChangeRequestDate", today());
        return temp;
    }

    /** The body's vehicle fields (sent as text) as the record keeps them: numbers, dates yyyy-MM-dd. */
    static JsonObject fields(JsonObject body) throws ParseException {
        JsonObject o = new JsonObject();
        for (String f : NUMBERS) {
            if (has(body, f)) o.addProperty(f, Long.parseLong(body.get(f).getAsString()));
        }
        for (String f : TEXTS) {
            if (has(body, f)) o.addProperty(f, body.get(f).getAsString());
        }
        for (String f : DATES) {
            if (has(body, f)) o.addProperty(f, date(body.get(f).getAsString()));
        }
        return o;
    }

    private static boolean has(JsonObject body, String f) {
        JsonElement e = body.get(f);
        return e != null && !e.isJsonNull() && !e.getAsString().isEmpty();
    }

    /** A date written MM-dd-yyyy (as the app sends it) or yyyy-MM-dd..., kept as yyyy-MM-dd. */
    static String date(String text) throws ParseException {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        iso.setLenient(false);
        SimpleDateFormat us = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
        us.setLenient(false);
        Date d = text.matches("\\d{4}-.*") ? iso.parse(text) : us.parse(text);
        return iso.format(d);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** The brand and class must exist, as the database's keys require. */
    private static String check(StubServer s, JsonObject in) {
        if (in.has("VehicleBrandId") && s.table("VehicleBrand").get(in.get("VehicleBrandId").getAsLong()) == null) {
            return "Vehicle brand " + in.get("VehicleBrandId") + " not found";
        }
        if (in.has("VehicleClassId") && s.table("VehicleClass").get(in.get("VehicleClassId").getAsLong()) == null) {
            return "Vehicle class " + in.get("VehicleClassId") + " not found";
        }
        return null;
    }
}
