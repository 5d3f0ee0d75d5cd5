/*
 * Plays one chat between the driver's chat screen and a rider, where the rider is a SignalR hub
 * client connected to the test server. Whatever the screen sends reaches the rider's
 * ReceivedMessageServer handler, which puts it into a blocking queue. The test polls that queue
 * with a five-second limit, in the order the messages must arrive. The rider's own messages go out
 * with SendToSpecific and are checked in the screen's log list and typing label. The screen is
 * followed from creation through typing, sending by button, by Enter and by quick reply, then
 * leaving through Up and finally destruction.
 */
package com.dalletix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.dalletix.driver.model.MessageReceived;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;
import microsoft.aspnet.signalr.client.transport.ServerSentEventsTransport;

public class ChatActivityTest extends AppTest {

    /**
     * Marker texts, compared only as whole strings: the rider gets TYPING as the field gets its
     * first character and NOT_TYPING right after a send clears it, and sending TYPING back makes
     * the screen show its typing label.
     */
    static final String TYPING = "*0.+9=&!*#_&1|8%digi", NOT_TYPING = "*0.+9=&!*#_&1|8%";

    /**
     * Text of the newest log row, read as the adapter's last item through String.valueOf. The log
     * must hold at least one row, or getItem is asked for index -1.
     */
    static String last(ListView log) {
        return String.valueOf(log.getAdapter().getItem(log.getAdapter().getCount() - 1));
    }

    @Test
    public void talksWithTheRiderThroughTheHub() throws Exception {
        // Gives every data source an empty MediaInfo, so the shadow player accepts whatever sound
        // the chat plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        MenuPageActivity menu = MapActivityTest.openMap(this);
        menu.findViewById(R.id.btnChat).performClick();
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());

        // The rider, on the hub under the id the chat addresses (nothing in the app sets it: 0).
        long riderId = app().getRiderId();
        HubConnection rc = new HubConnection(server.url());
        HubProxy rider = rc.createHubProxy("ChatHub");
        // Blocks up to five seconds for the connection, and picks the Server-Sent Events transport
        // directly instead of letting the client choose one.
        rc.start(new ServerSentEventsTransport(rc.getLogger())).get(5, TimeUnit.SECONDS);
        BlockingQueue<MessageReceived> got = new LinkedBlockingQueue<>();
        rider.on("ReceivedMessageServer", new SubscriptionHandler1<MessageReceived>() {
            public void run(MessageReceived m) { got.add(m); }
        }, MessageReceived.class);
        // Waiting on get means the rider is registered under riderId before the chat screen is
        // even built.
        rider.invoke("Connect", "Rita Rider", "R", riderId, 0.0, 0.0, 1L, 0L).get();

        // Typing before the service's bind callback sends nothing and does not stop the screen.
        ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, open).create();
        ((EditText) screen.get().findViewById(R.id.txtChatMessage)).setText("H");
        // Stopping the controller at create let the text be set before start and resume; the rest
        // of the test relies on the screen having survived that.
        ChatActivity chat = screen.start().postCreate(null).resume().visible().get();
        ListView log = (ListView) chat.findViewById(R.id.lstChatLog);
        Spinner quick = (Spinner) chat.findViewById(R.id.spinInstantMessage);
        EditText text = (EditText) chat.findViewById(R.id.txtChatMessage);
        View typing = chat.findViewById(R.id.lblTyping);
        // The Connected line is matched only by its start and end, so the part in parentheses is
        // never compared.
        waitFor(() -> log.getAdapter() != null && last(log).startsWith("Ana Lopez (") && last(log).endsWith(") : Connected"));
        // Five quick replies: position 0 is the Select prompt, and position 1 must equal the
        // description of the first StandardMessage row.
        waitFor(() -> quick.getAdapter() != null && quick.getAdapter().getCount() == 5);
        assertEquals("Select", quick.getAdapter().getItem(0));
        assertTrue(server.table("StandardMessage").get(1).get("StandardMessageDescription").getAsString().equals(quick.getAdapter().getItem(1)));

        // Typing marks as the text starts and empties; the button sends the text.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Empties the queue so the earlier H and any connect traffic cannot be mistaken for the
        // typing mark checked next.
        while (got.poll() != null) { }
        text.setText("H");
        assertEquals(TYPING, got.poll(5, TimeUnit.SECONDS).Message);
        text.append("ello rider");
        chat.findViewById(R.id.btnSendChat).performClick();
        // The sent text reaches the rider with the driver's full name and user id 1, and only
        // after it does the not-typing mark arrive.
        MessageReceived sent = got.poll(5, TimeUnit.SECONDS);
        assertEquals("Hello rider", sent.Message);
        assertEquals("Ana Lopez", sent.Sender);
        assertEquals(1, sent.UserId);
        assertEquals(NOT_TYPING, got.poll(5, TimeUnit.SECONDS).Message);
        // The driver's own lines are indented by four spaces in the log; the rider's lines below
        // start without them.
        assertTrue(last(log).startsWith("    Ana Lopez (") && last(log).endsWith(") : Hello rider"));
        assertEquals("", text.getText().toString());

        // A quick reply fills the text; Enter sends it.
        quick.setSelection(2);
        // Idling runs the spinner's selection listener, which copies the text at position 2 into
        // the message field.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("I have arrived", text.getText().toString());
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("I have arrived", got.poll(5, TimeUnit.SECONDS).Message);
        assertEquals(NOT_TYPING, got.poll(5, TimeUnit.SECONDS).Message);
        assertEquals("", text.getText().toString());

        // The rider's typing mark shows the label; the reply hides it and shows in the log.
        rider.invoke("SendToSpecific", "Rita Rider", TYPING, "R", riderId, 1L).get();
        waitFor(() -> typing.getVisibility() == View.VISIBLE);
        rider.invoke("SendToSpecific", "Rita Rider", "Hi driver", "R", riderId, 1L).get();
        waitFor(() -> last(log).startsWith("Rita Rider (") && last(log).endsWith(") : Hi driver"));
        assertEquals(View.INVISIBLE, typing.getVisibility());
        // Its sound's player is released once played.
        waitFor(() -> shadowOf(chat.mp).getState() == ShadowMediaPlayer.State.END);

        // Up tells the rider and returns to the menu, which reopens the map.
        while (got.poll() != null) { }
        shadowOf(chat).clickMenuItem(android.R.id.home);
        assertEquals("Left the chat", got.poll(5, TimeUnit.SECONDS).Message);
        Intent back = shadowOf(chat).getNextStartedActivity();
        assertEquals(MenuPageActivity.class.getName(), back.getComponent().getClassName());
        // Leaving records Chat as the app's last activity; the menu rebuilt from the returned
        // intent then puts the map in its frame.
        assertEquals("Chat", app().getLastActivity());
        MenuPageActivity again = Robolectric.buildActivity(MenuPageActivity.class, back).setup().get();
        waitFor(() -> again.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof MapActivity);

        // Once the chat is destroyed, the rider's messages no longer reach it.
        int lines = log.getAdapter().getCount();
        screen.pause().stop().destroy();
        // A separate receiver for RecMsg proves that the rider's next message still gets
        // broadcast, so the unchanged row count shows that the destroyed screen no longer takes
        // it.
        BlockingQueue<Intent> heard = new LinkedBlockingQueue<>();
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) { heard.add(i); }
        }, new IntentFilter("RecMsg"));
        rider.invoke("SendToSpecific", "Rita Rider", "Still there?", "R", riderId, 1L).get();
        waitFor(() -> !heard.isEmpty());
        assertEquals(lines, log.getAdapter().getCount());
        // Closes the rider's hub connection.
        rc.stop();
    }
}
