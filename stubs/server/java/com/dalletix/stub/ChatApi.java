/*
 * Part of the API server stand-in (see StubServer): the standard messages (quick replies) that the
 * chat screen offers.
 */
package com.dalletix.stub;

class ChatApi {

    static void install(StubServer s) {
        StubServer.Table messages = s.table("StandardMessage", "StandardMessageId");
        for (String m : new String[]{"I am on my way", "I have arrived", "I will be there in 5 minutes", "Please call me"}) {
            messages.insert(CoreApi.row("StandardMessageDescription", m));
        }
        s.on("GET", "/api/StandardMessage", r -> StubServer.array(messages.all()));
    }
}
