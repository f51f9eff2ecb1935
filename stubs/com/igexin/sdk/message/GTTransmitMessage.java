/*
 * Stand-in for the GeTui push SDK (push, an outside service, not rebuilt), written from the app's
 * callers: a pass-through message and its payload.
 */
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private byte[] payload;

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
