/** Stand-in for the RongCloud IM library's Message: a chat message object; the app reads no members. */
package io.rong.imlib.model;

public class Message {

    public Message() {
    }
}
