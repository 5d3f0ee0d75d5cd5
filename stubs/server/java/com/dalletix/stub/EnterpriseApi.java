/*
 * Part of the API server stand-in (see StubServer): the enterprise settings the start screen and
 * the menu read.
 */
package com.dalletix.stub;

import com.google.gson.JsonObject;

class EnterpriseApi {

    static void install(StubServer s) throws java.io.IOException {
        StubServer.Table enterprise = s.table("Enterprise", "EnterpriseId");
        JsonObject e = new JsonObject();
        e.addProperty("EnterpriseId", 1);
        e.addProperty("ProductionFlag", true);
        // Both addresses are this server's own, written two ways so a test can tell which was taken.
        e.addProperty("ProductionUrl", s.url());
        e.addProperty("DevelopmentUrl", s.url().replace("127.0.0.1", "localhost"));
        e.addProperty("Domain", s.url());
        e.addProperty("ImageDriverAPPURL", s.url() + s.putFile("/files/enterprise/cover.png", StubServer.resource("/cover.png")));
        e.addProperty("RideTimeLimit", 15);
        e.addProperty("PublishKeyStripe", "");
        enterprise.insert(e);
        s.on("GET", "/api/enterprise", r -> enterprise.get(r.qLong("id")));
        s.on("GET", "/api/enterprise2", r -> enterprise.get(r.qLong("id")));
    }
}
