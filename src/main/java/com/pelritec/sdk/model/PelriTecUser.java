package com.pelritec.sdk.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the current account's login token, ids, name and game role, plus the third-party channels
 * it is bound to. The string fields start empty rather than null, so readers need no null check
 * before the first login.
 */
public class PelriTecUser {
    private String token = "";
    private String indexUid = "";
    private String userName = "";
    private String roleGameName = "";
    private String roleGameUid = "";
    /** Never empty: its first entry is "null" when no channel is bound. */
    private List<String> bindChannel = Arrays.asList("null");

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIndexUid() {
        return indexUid;
    }

    public void setIndexUid(String indexUid) {
        this.indexUid = indexUid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRoleGameName() {
        return roleGameName;
    }

    public void setRoleGameName(String roleGameName) {
        this.roleGameName = roleGameName;
    }

    public String getRoleGameUid() {
        return roleGameUid;
    }

    public void setRoleGameUid(String roleGameUid) {
        this.roleGameUid = roleGameUid;
    }

    public List<String> getBindChannel() {
        return bindChannel;
    }

    /** Takes the server's "google,facebook" form; null or empty means nothing bound. */
    public void setBindChannel(String channels) {
        // The literal text "null" from the server is treated like null and empty, so all three
        // reset the list to its single "null" entry.
        if (channels == null || channels.isEmpty() || "null".equals(channels)) {
            // Arrays.asList gives a fixed-size list here, while the other branch gives a growable
            // copy.
            bindChannel = Arrays.asList("null");
        } else {
            // Splits on commas with no trimming: "google,facebook" gives [google, facebook], but
            // "google, facebook" keeps the leading space in " facebook".
            bindChannel = new ArrayList<>(Arrays.asList(channels.split(",")));
        }
    }
}
