/*
 * Drives ChatWrapper and OpenFireChatWrapper against a live XMPP server, with second Smack clients
 * acting as the friend and group they talk to. Events and message bodies arrive on Smack's
 * threads, so they go into blocking queues that the tests poll with timeouts. Every connection,
 * the wrappers' and the others', is recorded and disconnected after each test so none lingers into
 * the next.
 */
package com.valdeza;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.NativeModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.filter.MessageWithBodiesFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** Needs the XMPP server of src/test/xmpp-server.sh. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ChatTest {
    /**
     * Filled from Smack listener threads, hence a thread-safe queue; tests poll it with a timeout
     * rather than reading at once.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    /**
     * Bodies received by every other client a test logs in, friend and group alike.
     */
    private final BlockingQueue<String> inbox = new LinkedBlockingQueue<>();
    private final List<Object> results = new ArrayList<>();
    private final List<AbstractXMPPConnection> connections = new ArrayList<>();
    private Map<String, NativeModule> modules;

    @Before
    public void start() throws Exception {
        modules = Example.start((event, data) -> events.add(event + " " + data));
    }

    /**
     * Without this, a logged-in wrapper from one test could still receive messages meant for the
     * next.
     */
    @After
    public void disconnect() {
        connections.forEach(AbstractXMPPConnection::disconnect);
    }

    private void call(String module, String method, String jsonArgs) throws Exception {
        Example.call(modules.get(module), method, jsonArgs, args -> results.add(args[0]));
    }

    /** A connection, the wrappers' or another client's, disconnected after the test. */
    private AbstractXMPPConnection connectionOf(AbstractXMPPConnection connection) {
        connections.add(connection);
        return connection;
    }

    /** The other party: a second client logged in as user@domain, the bodies it gets in inbox. */
    private XMPPTCPConnection other(String user, String domain) throws Exception {
        // The host is the domain itself, so each domain name must resolve to the test server.
        XMPPTCPConnection other = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(user, "YOUR_PASSWORD").setXmppDomain(domain).setHost(domain).build());
        // The filter passes only messages with a body, which makes the cast to Message hold.
        connectionOf(other).addAsyncStanzaListener(stanza -> inbox.add(((Message) stanza).getBody()),
                MessageWithBodiesFilter.INSTANCE);
        // Logged in before returning, so the caller can send and be reached at once.
        other.connect().login();
        return other;
    }

    private static Message chat(String to, String body) throws Exception {
        Message message = new Message(JidCreate.from(to), Message.Type.chat);
        message.setBody(body);
        return message;
    }

    @Test
    public void chatWrapperReceivesSendsAndReconnects() throws Exception {
        call("ChatWrapper", "onConnect", "[\"user1\", \"user1\", \"friend1\", false]");
        AbstractXMPPConnection connection = connectionOf(((ChatWrapper) modules.get("ChatWrapper")).connection);
        // The wrapper logs user1 in on chat.example.
        assertEquals("user1@chat.example", connection.getUser().asBareJid().toString());

        XMPPTCPConnection friend = other("friend1", "chat.example");
        // Addressed to the wrapper's full JID, which includes its resource.
        friend.sendStanza(chat(connection.getUser().toString(), "hello"));
        assertEquals("EventReminder {eventProperty=hello}", events.poll(10, SECONDS));

        // The body the friend receives is the sent JSON with a packet_id added; the later non-JSON
        // text is rejected.
        call("ChatWrapper", "sendMessage", "[\"{\\\"text\\\":\\\"hi\\\"}\", \"p1\", \"friend1\", \"\"]");
        String body = inbox.poll(10, SECONDS);
        assertEquals("hi", new JSONObject(body).getString("text"));
        assertTrue(new JSONObject(body).has("packet_id"));
        assertEquals("EventReminder {eventProperty=" + body + "}", events.poll(10, SECONDS)); // user1's copy
        call("ChatWrapper", "sendMessage", "[\"not json\", \"p2\", \"friend1\", \"\"]");
        assertEquals(List.of("resolve", "reject"), results);

        // reConnect logs the same connection object in again rather than making a new one.
        connection.disconnect();
        call("ChatWrapper", "reConnect", "[]");
        assertTrue(connection.isAuthenticated());

        connection.disconnect(); // JS connects again: logged in once more, each message emitted once
        call("ChatWrapper", "onConnect", "[\"user1\", \"user1\", \"friend1\", false]");
        friend.sendStanza(chat(connection.getUser().toString(), "again"));
        assertEquals("EventReminder {eventProperty=again}", events.poll(10, SECONDS));
        // A second onConnect must not add a second listener: one second of silence shows no
        // duplicate.
        assertNull(events.poll(1, SECONDS));

        connection.disconnect(); // sending after a drop logs in again
        call("ChatWrapper", "sendMessage", "[\"{}\", \"p3\", \"friend1\", \"\"]");
        assertTrue(new JSONObject(inbox.poll(10, SECONDS)).has("packet_id"));
        assertEquals(List.of("resolve", "reject", "resolve"), results);
    }

    @Test
    public void openFireChatWrapperReceivesOncePerPacketSendsAndReconnects() throws Exception {
        XMPPTCPConnection friend = other("friend2", "livecom.example");
        other("group1", "broadcast.livecom.example");
        call("OpenFireChatWrapper", "onConnect", "[\"x\", \"user2\", \"friend2\", false]");
        AbstractXMPPConnection connection = connectionOf(((OpenFireChatWrapper) modules.get("OpenFireChatWrapper")).connection);
        assertEquals("user2@livecom.example", connection.getUser().asBareJid().toString());

        // Sending one Message object twice repeats its stanza id, so the wrapper emits hello once.
        Message hello = chat(connection.getUser().toString(), "hello");
        friend.sendStanza(hello);
        friend.sendStanza(hello);
        // This body is expected twice, unlike the repeated hello.
        friend.sendStanza(chat(connection.getUser().toString(), "[1,2]"));
        List<String> received = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            received.add(events.poll(10, SECONDS));
        }
        // Arrival order across listener threads is not fixed, so the events are compared sorted.
        received.sort(null);
        assertEquals(List.of("EventReminder {eventProperty=[1,2]}", "EventReminder {eventProperty=[1,2]}",
                "EventReminder {eventProperty=hello}"), received);
        // No event beyond the three.
        assertNull(events.poll(1, SECONDS));

        // Sent to group1, whose client puts the body in the shared inbox.
        call("OpenFireChatWrapper", "sendMessage", "[\"{\\\"a\\\":1}\", \"p1\", \"group1\", \"\"]");
        String body = inbox.poll(10, SECONDS);
        assertEquals(1, new JSONObject(body).getInt("a"));
        assertTrue(new JSONObject(body).has("packet_id"));
        // Own sent messages come back on this wrapper as EventReminder1, not EventReminder.
        assertEquals("EventReminder1 {eventProperty=" + body + "}", events.poll(10, SECONDS));
        assertEquals(List.of("resolve"), results);

        connection.disconnect();
        call("OpenFireChatWrapper", "reConnect", "[]");
        assertTrue(connection.isAuthenticated());

        // onConnect again builds a new connection: the field now holds it, and the old one is
        // disconnected.
        call("OpenFireChatWrapper", "onConnect", "[\"x\", \"user2\", \"friend2\", false]");
        // Registered so teardown also closes the replacement.
        connectionOf(((OpenFireChatWrapper) modules.get("OpenFireChatWrapper")).connection);
        assertFalse(connection.isConnected()); // the new connection replaces the old
    }

    @Test
    public void openFireChatWrapperEmitsNothingForAnUnknownUser() throws Exception {
        // No account named nobody exists on the server, so login fails and the connection is not
        // authenticated.
        call("OpenFireChatWrapper", "onConnect", "[\"x\", \"nobody\", \"friend2\", false]");
        assertFalse(connectionOf(((OpenFireChatWrapper) modules.get("OpenFireChatWrapper")).connection).isAuthenticated());
        assertNull(events.poll(1, SECONDS));
    }

    @Test
    public void openFireChatWrapperFailsCallsWhileItsServerCannotBeFound() throws Exception {
        ((OpenFireChatWrapper) modules.get("OpenFireChatWrapper")).ip = "offline.invalid";
        // The ip set above uses .invalid, a reserved top-level domain that never resolves, so
        // connecting fails.
        call("OpenFireChatWrapper", "onConnect", "[\"x\", \"user2\", \"friend2\", false]");
        call("OpenFireChatWrapper", "reConnect", "[]");
        call("OpenFireChatWrapper", "sendMessage", "[\"{}\", \"p1\", \"group1\", \"\"]");
        // Only the first settled promise is checked, and it rejects.
        assertEquals("reject", results.get(0));
    }
}
