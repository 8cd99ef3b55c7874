/*
 * Exposes a second XMPP chat session to React Native JavaScript as the OpenFireChatWrapper module.
 * Each onConnect call builds a fresh Smack TCP connection for the given user, disconnects the old
 * one, connects, logs in and attaches chat listeners. sendMessage sends JSON bodies over that
 * connection to a broadcast address. Incoming traffic reaches JavaScript on two paths: an async
 * stanza listener that forwards any message whose body parses as a JSON array, and chat listeners
 * that forward message bodies, in the main branch once per packet ID, tracked in the keys set.
 * Outgoing chat messages are echoed as EventReminder1 events.
 */
package com.valdeza;

import android.util.Log;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.net.InetAddress;
import java.util.HashSet;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ReconnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.chat2.OutgoingChatMessageListener;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jxmpp.jid.DomainBareJid;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;

public class OpenFireChatWrapper extends ReactContextBaseJavaModule {
    ChatManager chatManager;
    EntityBareJid jid, jid1;
    Chat chat;
    private static Boolean isConnect = false;
    String UserId = "";
    /**
     * Used both as the XMPP domain and as the suffix of the broadcast address built in
     * sendMessage.
     */
    String ip = "livecom.example";
    AbstractXMPPConnection connection;
    ReconnectionManager reconnectionManager;
    ReactContext reactContext;
    /**
     * Packet IDs the main incoming chat listener has already forwarded; created once in the
     * constructor and never cleared, so it spans every reconnect and grows for the life of the
     * module.
     */
    HashSet<String> keys;

    public OpenFireChatWrapper(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        keys = new HashSet<String>();
    }

    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           @Nullable WritableMap params) {
        // Calls params.toString() for the log, so params must be non-null; every caller in this
        // class passes a map from Arguments.createMap.
        Log.e("send event", eventName + params.toString());
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    @Override
    public String getName() {
        return "OpenFireChatWrapper";
    }

    // sets up the connection and registers the message listeners
    @ReactMethod
    public void onConnect(String userID, String userId, String friendName, boolean history) {
        Log.e("openfire", "chat wrapper" + userID + ":" + userId + ":" + friendName + history);
        try {
            DomainBareJid serviceName = JidCreate.domainBareFrom(ip);
            // The resolved address is discarded, but a failed lookup throws, and the catch returns
            // before the old connection is touched.
            InetAddress.getByName(ip);
            // Logs in as the second argument, userId; both the connect timeout here and the reply
            // timeout below are 1200000 ms, that is 20 minutes.
            XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                    .setUsernameAndPassword(userId, "YOUR_PASSWORD")
                    .setXmppDomain(serviceName)
                    .setConnectTimeout(1200000)
                    .setCompressionEnabled(true)
                    .setSendPresence(true)
                    .setPort(5222)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                    .build();
            // The previous connection is closed before being replaced, so its listeners stop
            // receiving.
            if (connection != null) {
                connection.disconnect();
            }
            connection = new XMPPTCPConnection(config);
            connection.setReplyTimeout(1200000);
            // Two MessageListener instances serve as listener and filter; the filter accepts every
            // stanza, and processing runs off the connection's reading thread.
            connection.addAsyncStanzaListener(new MessageListener(), new MessageListener());
        } catch (Exception e) {
            Log.e("ex", "exc", e);
            return;
        }
        // Set only after the connection was built, since a setup failure returns above.
        UserId = userID;
        // A freshly built connection is not yet connected, so this block runs after every
        // successful setup.
        if (!connection.isConnected()) {
            try {
                connection.connect();
                // The reconnection manager and its listener belong to the new connection; earlier
                // ones stay with the disconnected one.
                reconnectionManager = ReconnectionManager.getInstanceFor(connection);
                reconnectionManager.enableAutomaticReconnection();
                reconnectionManager.addReconnectionListener(new ReconnectionListener() {
                    @Override
                    public void reconnectingIn(int seconds) {
                    }

                    @Override
                    public void reconnectionFailed(Exception e) {
                        Log.e("connection exc", "ex", e);
                    }
                });

                // getUser is null until login binds a resource, so this logs in on a fresh
                // connection.
                if (connection.getUser() == null) {
                    connection.login();
                }
                if (connection != null && connection.isConnected()) {
                    chatManager = ChatManager.getInstanceFor(connection);
                    // Every outgoing chat message is echoed to JavaScript as EventReminder1 with
                    // its body under eventProperty.
                    chatManager.addOutgoingListener(new OutgoingChatMessageListener() {
                        @Override
                        public void newOutgoingMessage(EntityBareJid to, Message message, Chat chat) {
                            Log.e("out listener", "onconnect1" + message.getType());
                            WritableMap params = Arguments.createMap();
                            params.putString("eventProperty", message.getBody());
                            sendEvent(reactContext, "EventReminder1", params);
                        }
                    });
                    chatManager.addIncomingListener(new IncomingChatMessageListener() {
                        @Override
                        public void newIncomingMessage(EntityBareJid from, Message message, Chat chat) {
                            {
                                Log.e("incoming msg", message.getBody().toString()+message.getType());
                                // Only the first message with a given packet ID emits
                                // EventReminder; a second message with ID "a1" after one already
                                // seen is dropped.
                                if (!keys.contains(message.getPacketID())) {
                                    keys.add(message.getPacketID() + "");
                                    Log.e("New message", from + ":" + message.getType());
                                    WritableMap params = Arguments.createMap();
                                    params.putString("eventProperty", message.getBody());
                                    sendEvent(reactContext, "EventReminder", params);
                                }
                            }
                        }
                    });

                }
                else {
                    connection.connect();
                    if (connection.getUser() == null) {
                        connection.login();
                    }

                    this.chatManager = ChatManager.getInstanceFor(connection);
                    this.chatManager.addOutgoingListener(new OutgoingChatMessageListener() {
                        @Override
                        public void newOutgoingMessage(EntityBareJid to, Message message, Chat chat) {
                            Log.e("out listener", "onconnect1" + message.getBody());
                            WritableMap params = Arguments.createMap();
                            params.putString("eventProperty", message.getBody());
                            sendEvent(reactContext, "EventReminder1", params);
                        }
                    });
                    this.chatManager.addIncomingListener(new IncomingChatMessageListener() {
                        @Override
                        public void newIncomingMessage(EntityBareJid from, Message message, Chat chat) {
                            Log.e("New message", from + ":" + message.getBody());

                                WritableMap params = Arguments.createMap();
                                params.putString("eventProperty", message.getBody());
                                sendEvent(reactContext, "EventReminder1", params);

                        }
                    });
                }
            } catch (Exception e) {
                // Failures are only logged; JavaScript gets no event or error.
                Log.e("ex", "exc", e);
            }
        }
    }

    @ReactMethod
    public void reConnect() {
        // Does nothing without a connection or when already connected; it never builds a
        // connection or adds listeners, which only onConnect does.
        if (connection != null && !connection.isConnected()) {
            try {
                connection.connect();
                if (!connection.isAuthenticated()) {
                    connection.login();
                }
            } catch (Exception e) {
                Log.e("ex", "exc", e);
            }
        }
    }


    // method to send message to the chatJID broadcast address
    @ReactMethod
    public void sendMessage(String msg, String packetId, String chatJID, String group_jid, Promise promise) {

        try {
            // With a null connection this throws NullPointerException, which the catch turns into
            // a rejection.
            if (!connection.isConnected()) {
                connection.connect();
            }
            if (!connection.isAuthenticated()) {
                connection.login();
            }
            if (connection.isConnected()) {
                if (connection.getUser() != null) {
                    Message message = new Message();
                    // msg must be JSON object text, otherwise JSONException rejects the promise;
                    // {"text":"hi"} gains a packet_id key holding the new Message's packet ID.
                    JSONObject msgObject = new JSONObject(msg);
                    msgObject.put("packet_id", message.getPacketID());

                    message.setBody(msgObject + "");

                    chatManager = ChatManager.getInstanceFor(connection);

                    // With chatJID "team", the address is "team@broadcast." followed by ip.
                    jid = JidCreate.entityBareFrom(chatJID + "@" + "broadcast." + ip);
                    chat = chatManager.chatWith(jid);
                    // Goes through the chat, so the outgoing listener registered in onConnect
                    // echoes it as EventReminder1.
                    chat.send(message);
                    promise.resolve(null);
                } else {
                    connection.login();
                }
            }
        } catch (Exception e) {
            Log.e("exc11", "ex", e);
            // The promise receives the exception itself, so JavaScript sees its message.
            promise.reject(e);
        }
    }

    /**
     * One class serves as both filter and listener for the async stanza listener that onConnect
     * adds.
     */
    class MessageListener implements StanzaFilter, StanzaListener {
        // accepts all stanzas/packets
        @Override
        public boolean accept(Stanza stanza) {
            return true;
        }

        // to process only message packets...all others are dropped
        @Override
        public void processStanza(Stanza packet) {
            if (packet instanceof Message) {
                try {
                    Log.e("Message received222 ", ((Message) packet).getBody());
                    // The body must be JSON array text; an object body or any other text throws,
                    // is caught below, and emits nothing.
                    JSONArray json = new JSONArray(( (Message)packet).getBody());
                    WritableMap params = Arguments.createMap();
                    // json + "" serializes the array again, so a body like [{"a":1}] reaches
                    // JavaScript as that same JSON text.
                    params.putString("eventProperty", json + "");
                    // EventReminder is also the name the main incoming chat listener emits, so one
                    // JavaScript subscription receives both.
                    sendEvent(reactContext, "EventReminder", params);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
