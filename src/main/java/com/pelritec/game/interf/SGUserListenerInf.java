/*
 * Installed by SGGameProxy.setUserListener; onLogout comes from the account screen or from
 * SGGameProxy.logout, with code 0 and an empty message.
 */
package com.pelritec.game.interf;

import com.pelritec.game.model.SGResult;

public interface SGUserListenerInf {
    /** On success the message is the JSON text {"uid":..,"token":..} of the logged-in user. */
    void onLogin(SGResult result);

    void onLogout(SGResult result);
}
