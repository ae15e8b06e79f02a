// Stand-in for the customer-service SDK (not served by any registry): one chat message.
package com.moor.imkf.model.entity;

public class FromToMessage {
    public static final String USER_TYPE_SEND = "0";
    public static final String USER_TYPE_RECEIVE = "1";
    public static final String MSG_TYPE_TEXT = "0";
    public static final String MSG_TYPE_IMAGE = "1";

    public String userType;
    public String msgType;
    /** The text of a text message. */
    public String message;
    /** Where an image message's picture is. */
    public String filePath;
}
