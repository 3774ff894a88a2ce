/*
 * Callback of SGGameProxy.initWithConfig: the result plus the server's data Bundle.
 */
package com.pelritec.game.interf;

import android.os.Bundle;

import com.pelritec.game.model.SGResult;

public interface SGCommonResult {
    void onComplete(SGResult result, Bundle bundle);
}
