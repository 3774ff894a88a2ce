/*
 * postAsync encodes the form on the caller's thread, runs post on a new thread for each request,
 * and hands the response to PelriTecThreadUtils.excuteInMainThread. post never lets an IOException
 * out: a connection or read failure yields an empty body, which PelriTecDataJson turns into a
 * failed result.
 */
package com.pelritec.sdk.engine;

import android.net.Uri;
import android.os.Bundle;

import com.pelritec.sdk.PelriTecDelegate;
import com.pelritec.sdk.utils.PelriTecThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Form POSTs on a background thread; the answer comes back on the main thread.
 */
public class PelriTecHttpClient {
    /**
     * Applied both to connecting and to each read, so a dead server fails after about 15 seconds
     * and a stalled one may take longer.
     */
    private static final int TIMEOUT_MS = 15000;

    public void postAsync(final String url, final Bundle params, final PelriTecDelegate.HttpRequestDelegate delegate) {
        // Encoded before the thread starts, so later changes to params don't change what is sent.
        final String form = formBody(params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PelriTecResponseJson response = post(url, form);
                PelriTecThreadUtils.INSTANCE.excuteInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onComplete(response);
                    }
                });
            }
        }).start();
    }

    private static String formBody(Bundle params) {
        Uri.Builder builder = new Uri.Builder();
        for (String key : params.keySet()) {
            // Uri.Builder percent-encodes keys and values; a null value is sent as "null".
            builder.appendQueryParameter(key, String.valueOf(params.get(key)));
        }
        String query = builder.build().getEncodedQuery();
        // With no parameters the query is null, and an empty body is sent.
        return query == null ? "" : query;
    }

    private static PelriTecResponseJson post(String url, String form) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            // Statuses of 400 and up read the error stream, so a server's error body still reaches
            // the parser; a null stream gives an empty body.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            return new PelriTecResponseJson(body.toString("UTF-8"));
        } catch (IOException e) {
            return new PelriTecResponseJson("");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
