/*
 * A plain holder that SGGameProxy.initWithConfig reads once; the values are copied out, so changes
 * made after init don't reach the SDK.
 */
package com.pelritec.game.model;

/**
 * What the game gives the SDK at init. Orientation: 1 portrait, 2 landscape, else as the activity is.
 */
public class SGGameConfig {
    private boolean debugState;
    /**
     * The string fields start as empty strings, so the getters return null only if a setter was
     * given null.
     */
    private String location = "";
    /**
     * Defaults to 0, which falls in the "else" case: the activity's own orientation.
     */
    private int orientation;
    private String productId = "";
    private String signKey = "";

    public boolean isDebugState() {
        return debugState;
    }

    public void setDebugState(boolean debugState) {
        this.debugState = debugState;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setorientation(int orientation) {
        this.orientation = orientation;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSignKey() {
        return signKey;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }
}
