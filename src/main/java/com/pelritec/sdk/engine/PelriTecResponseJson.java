/*
 * An immutable carrier of the raw body text from the HTTP thread to the main-thread parser.
 */
package com.pelritec.sdk.engine;

/**
 * A server's answer body ("" when no answer came).
 */
public class PelriTecResponseJson {
    private final String body;

    public PelriTecResponseJson(String body) {
        this.body = body;
    }

    public String bodyString() {
        return body;
    }
}
