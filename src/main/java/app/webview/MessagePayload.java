/*
 * Holds a message payload tagged as either a string or an array buffer; getString works only for
 * the string kind.
 */
package app.webview;

import java.util.Objects;

public final class MessagePayload {

    private static final int TYPE_STRING = 0;

    private static final int TYPE_ARRAY_BUFFER = 1;

    private final int mType;

    private final String mStringValue;

    /**
     * A null string is accepted and later returned as null by getString.
     */
    public MessagePayload(String payload) {
        this.mStringValue = payload;
        this.mType = TYPE_STRING;
    }

    /**
     * Rejects null with a NullPointerException and marks the payload as the array-buffer kind.
     */
    public MessagePayload(byte[] arrayBufferPayload) {
        Objects.requireNonNull(arrayBufferPayload);
        this.mStringValue = null;
        this.mType = TYPE_ARRAY_BUFFER;
    }

    public final String getString() {
        // getString on an array-buffer payload throws IllegalStateException, and the message names
        // both type strings.
        if (this.mType != TYPE_STRING) {
            throw new IllegalStateException("Wrong data accessor type detected. " + this.getStringForType(this.mType) + " expected, but got " + this.getStringForType(TYPE_STRING));
        } else {
            return this.mStringValue;
        }
    }

    private String getStringForType(int type) {
        switch (type) {
            case TYPE_STRING:
                return "String";
            case TYPE_ARRAY_BUFFER:
                return "ArrayBuffer";
            default:
                return "Unknown";
        }
    }
}
