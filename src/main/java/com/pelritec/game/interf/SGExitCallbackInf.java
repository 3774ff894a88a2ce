/*
 * The game's exit hooks; SGGameProxy.exit answers through onNo3rdExiterProvide.
 */
package com.pelritec.game.interf;

public interface SGExitCallbackInf {
    void onExit();

    /** Called when the SDK has no exit screen of its own: the game asks the player itself. */
    void onNo3rdExiterProvide();
}
