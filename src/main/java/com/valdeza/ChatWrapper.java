/*
 * Exposes an XMPP chat connection to React Native JavaScript as the ChatWrapper native module. The
 * constructor builds a single Smack TCP connection from a fixed domain and account. onConnect then
 * connects, logs in and turns on automatic reconnection, and on its first successful pass it
 * registers chat listeners that forward each message body to JavaScript as an EventReminder event.
 * sendMessage reuses that same connection, connecting or logging in again when needed, and sends a
 * JSON body to both the partner's address and the fixed account. The connection, chat manager and
 * address fields are shared state that these calls read or replace, while loadArchiveMessages
 * separately reads one page of archived messages for a contact.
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

import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ReconnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.chat2.OutgoingChatMessageListener;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.address.MultipleRecipientManager;
import org.jivesoftware.smackx.mam.MamManager;
import org.json.JSONObject;
import org.jxmpp.jid.DomainBareJid;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ChatWrapper extends ReactContextBaseJavaModule {
    ChatManager chatManager;
    /**
     * jid is the chat partner's address and userJid the fixed account's own address; onConnect and
     * sendMessage both rebuild them as a local name, then "@", then ip.
     */
    EntityBareJid jid, userJid;
    Chat chat;
    private static Boolean isConnect = false;
    String ip = "chat.example";
    String UserId="";
    /**
     * Built once in the constructor and left null if building the configuration throws; onConnect
     * and reConnect then do nothing, and sendMessage rejects its promise on the resulting
     * NullPointerException.
     */
    AbstractXMPPConnection connection;

    ReactContext reactContext;
    ReconnectionManager reconnectionManager;
    /**
     * Set once the chat listeners are registered, so later onConnect calls don't add them a second
     * time; nothing shown here resets it.
     */
    boolean listening;

    public ChatWrapper(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        try {
            DomainBareJid serviceName = JidCreate.domainBareFrom(ip);
            // Resolving ip here means a failed lookup throws UnknownHostException, which the catch
            // below logs before any connection object exists.
            InetAddress addr = InetAddress.getByName(ip);
            // SecurityMode.required makes the connection fail unless TLS is negotiated; 5222 is
            // the standard XMPP client port.
            XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                    .setUsernameAndPassword("user1", "YOUR_PASSWORD")
                    .setXmppDomain(serviceName)
                    .setHost("localhost")
                    .setPort(5222)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                    .setHostAddress(addr)
                    .build();



            connection = new XMPPTCPConnection(config);
        } catch (Exception e) {
            Log.e("exception", "e", e);
        }
    }

    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           @Nullable WritableMap params) {
        // Emits to every JavaScript listener subscribed to eventName; nothing comes back, and a
        // null params gives an event with no payload.
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }



    @Override
    public String getName() {
        // JavaScript finds this module in NativeModules under this exact name, so renaming it
        // breaks every JS caller.
        return "ChatWrapper";
    }


    /**
     * Uses the connection passed in, not the field, to fetch one page of archived messages
     * exchanged with the given address, and parses one extension of each message into a DOM
     * document.
     */
    public void loadArchiveMessages(Jid with, XMPPConnection connection , boolean loadLatest) {
        try {
            MamManager mamManager = MamManager.getInstanceFor(connection);
            // Results are limited to messages with the given address, at most 10 per page, all
            // before the fixed archive ID, so repeated calls ask for the same page.
            MamManager.MamQueryArgs mamQueryArgs = MamManager.MamQueryArgs.builder().beforeUid("1581323450752669")
                    .limitResultsToJid(with)
                    .setResultPageSize(10)
                    .build();
            MamManager.MamQuery mamQuery = mamManager.queryArchive(mamQueryArgs);
            List<Message> forwardedMessages = mamQuery.getMessages();



            String xmlstr = null;
            for (int i = 0; i < forwardedMessages.size(); i++) {

                    Message msg = forwardedMessages.get(i);
                    // Takes the second extension of each message; a message with fewer than two
                    // throws IndexOutOfBoundsException, which the catch list does not include, so
                    // it leaves the method.
                    ExtensionElement extension = msg.getExtensions().get(1);
                    // Serializes that extension back to an XML string so the DOM parser below can
                    // read it.
                    xmlstr =  extension.toXML("stanza-id").toString();

                    // A new factory and builder are created for each message and discarded after
                    // one parse.
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    // external entities are never resolved
                    builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));


                    InputSource is = new InputSource();
                    is.setCharacterStream(new StringReader(xmlstr));

                    Document doc = builder.parse(is);
                    // normalize merges adjacent text nodes, so each element's text reads as a
                    // single node.
                    doc.getDocumentElement().normalize();

                    doc.getElementsByTagName("stanza-id");

                }
        } catch (XMPPException | InterruptedException | SmackException.NotLoggedInException
                | SmackException.NotConnectedException | SmackException.NoResponseException
                | ParserConfigurationException | SAXException | IOException e) {
            // Any listed failure prints the stack trace and ends the loop, so later messages in
            // the page are skipped and the caller is not told.
            e.printStackTrace();
        }

    }


    /**
     * Does work only when the connection exists and is not yet connected, so a second call on a
     * live connection returns at once.
     */
    @ReactMethod
    public void onConnect(String UserID, String userId, String friendName, boolean history) {
        // UserId is updated even when the call does nothing else.
        UserId =  UserID;
        if (connection != null && !connection.isConnected()) {
            try {
                connection.connect();
                reconnectionManager = ReconnectionManager.getInstanceFor(connection);
                // Smack reconnects this connection by itself after an unexpected drop; failed
                // attempts reach the listener below, which only logs them.
                reconnectionManager.enableAutomaticReconnection();
                // Guarded by listening, which becomes true only after the chat listeners are added
                // further down.
                if (!listening) reconnectionManager.addReconnectionListener(new ReconnectionListener() {
                    @Override
                    public void reconnectingIn(int seconds) {
                    }

                    @Override
                    public void reconnectionFailed(Exception e) {
                        Log.e("connection exc", "ex", e);
                    }
                });
                if(!connection.isAuthenticated()) {
                    connection.login();
                }
                // Reached after connect and login; if the socket dropped in between, the else
                // branch connects and logs in again without registering listeners.
                if (connection != null && connection.isConnected()) {
                    Log.e("connection","connected");
                    chatManager = ChatManager.getInstanceFor(connection);
                    // Outgoing and incoming listeners both emit EventReminder with the body under
                    // eventProperty, so JavaScript sees both directions on one event name.
                    if (!listening) chatManager.addOutgoingListener(new OutgoingChatMessageListener() {
                        @Override
                        public void newOutgoingMessage(EntityBareJid to, Message message, Chat chat) {
                            Log.e("out listener","onconnect1");
                            WritableMap params = Arguments.createMap();
                            params.putString("eventProperty", message.getBody());
                            sendEvent(reactContext, "EventReminder", params);
                        }
                    });

                    if (!listening) chatManager.addIncomingListener(new IncomingChatMessageListener() {
                        @Override
                        public void newIncomingMessage(EntityBareJid from, Message message, Chat chat) {
                            Log.e("New message", from + ":" + message.getBody());
                            WritableMap params = Arguments.createMap();
                            params.putString("eventProperty", message.getBody());
                            sendEvent(reactContext, "EventReminder", params);
                        }
                    });
                    // Set only here, so the listeners are registered once per module even if
                    // onConnect runs again after a disconnect.
                    listening = true;


                    // With friendName "friend", jid becomes "friend@" followed by ip.
                    jid =JidCreate.entityBareFrom(friendName + "@" + ip);
                    userJid =JidCreate.entityBareFrom("user1" + "@" + ip);
                    // chat is stored here, but sendMessage builds its own chat from its chatJID
                    // argument.
                    chat =chatManager.chatWith(jid);
                } else {
                    connection.connect();
                    if(!connection.isAuthenticated()) {
                        connection.login();
                    }
                }
            }catch (Exception e){
                // Any failure is only logged; JavaScript gets no event and no error from this
                // call.
                Log.e("ex","exc",e);
            }
        }
    }
    @ReactMethod
    public void reConnect() {
        // Does nothing without a connection or when already connected; it never creates a
        // connection or registers listeners.
        if (connection != null && !connection.isConnected()) {
            try {
                connection.connect();
                if(!connection.isAuthenticated()) {
                    connection.login();
                }
            }catch (Exception e){
                Log.e("ex","exc",e);
            }
        }
    }

    /**
     * Connects and logs in first when needed, so it works before onConnect as long as the
     * constructor built a connection.
     */
    @ReactMethod
    public void sendMessage(String msg, String packetId, String chatJID, String group_jid, Promise promise) {
        try {
            // With a null connection this line throws NullPointerException, which the catch turns
            // into a rejection.
            if(!connection.isConnected()){
                connection.connect();
            }
            if(!connection.isAuthenticated()) {
                connection.login();
            }
            if (connection.isConnected()) {
                if(connection.getUser()!=null) {
                        Message message = new Message();

                    // msg must be JSON object text, otherwise JSONException rejects the promise;
                    // for {"text":"hi"} the body becomes that object plus a packet_id key holding
                    // the new Message's packet ID.
                    JSONObject msgObject = new JSONObject(msg);
                    msgObject.put("packet_id", message.getPacketID());
                        message.setBody(msgObject + "");
                        // Overwrites the chatManager, jid, userJid and chat fields that onConnect
                        // set.
                        chatManager  = ChatManager.getInstanceFor(connection);
                        jid =JidCreate.entityBareFrom(chatJID + "@" + ip);
                        userJid =JidCreate.entityBareFrom("user1"  + "@" + ip);
                        chat = chatManager.chatWith(jid);
                        // The partner's address comes first and the fixed account second, so that
                        // account also receives a copy.
                        List<EntityBareJid>  list = new ArrayList<>();
                        list.add(jid);
                        list.add(userJid);
                        // MultipleRecipientManager sends the one message to each listed address;
                        // the two null arguments mean no cc or bcc recipients.
                        MultipleRecipientManager.send(connection,message,list,null,null);
                        promise.resolve(null);
                }else {
                    connection.login();
                }
            }
        }catch (Exception e){
            Log.e("exc11","ex",e);
            // The promise receives the exception itself, so JavaScript sees its message.
            promise.reject(e);
        }
    }
}
