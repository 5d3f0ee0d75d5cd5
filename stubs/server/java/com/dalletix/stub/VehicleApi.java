/*
 * Part of the API server stand-in (see StubServer): a driver's vehicles as the registration and the
 * vehicle screen change them: insert, save (a change to an approved vehicle is kept as its
 * VehicleTemp awaiting approval, status 7), the pending change, delete (status 6); and the seeded
 * vehicles' documents.
 */
package com.dalletix.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

class VehicleApi {

    static final int PENDING = 2, DELETED = 6;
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
        StubServer.Table drivers = s.table("Driver", "DriverId");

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

        // A new vehicle of the body's driver (every value comes as text, the vehicle screen's dates
        // MM-dd-yyyy, kept yyyy-MM-dd), awaiting approval (status 2); answers its bare id. The
        // registration posts it to /api/vehicle/, the vehicle screen to /api/vehicle.
        StubServer.Handler insert = r -> {
            JsonObject v = new JsonObject();
            for (Map.Entry<String, JsonElement> e : r.obj().entrySet()) v.add(e.getKey(), CoreApi.typed(e.getKey(), e.getValue()));
            for (String f : DATES) {
                if (has(v, f)) v.addProperty(f, date(v.get(f).getAsString()));
            }
            if (!v.has("DriverId") || drivers.get(v.get("DriverId").getAsLong()) == null) {
                return StubServer.Res.error(400, "Unknown driver");
            }
            v.addProperty("VehicleId", 0);
            v.addProperty("StatusDriverVehicleId", PENDING);
            return new JsonPrimitive(vehicles.insert(v).get("VehicleId").getAsLong());
        };
        s.on("POST", "/api/vehicle/", insert);
        s.on("POST", "/api/vehicle", insert);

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
            int current = v.get("StatusDriverVehicleId").getAsInt();
            if (current == CoreApi.APPROVED || current == CoreApi.CHANGE_REQUESTED) {
                JsonObject change = new JsonObject();
                for (String f : EDITABLE) {
                    if (in.has(f) && !in.get(f).equals(v.get(f))) change.add(f, in.get(f));
                }
                if (change.size() == 0) return v;
                JsonObject temp = CoreApi.pending(s, "Vehicle", v);
                for (String f : change.keySet()) temp.add(f, change.get(f));
                return v;
            }
            for (String f : EDITABLE) {
                if (in.has(f)) v.add(f, in.get(f));
            }
            v.addProperty("StatusDriverVehicleId", status);
            return CoreApi.row("Message", "Vehicle updated");
        });

        // The change waiting for approval; an object without VehicleId when there is none.
        s.on("GET", "/api/vehicleTempbyid", r -> {
            JsonObject temp = CoreApi.first(temps.where("VehicleId", r.q("id")));
            return temp == null ? new JsonObject() : temp;
        });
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
}
