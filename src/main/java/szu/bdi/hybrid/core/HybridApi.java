package szu.bdi.hybrid.core;

import android.content.Context;

/**
 * One bridge API a page can call by name. JsBridgeMessenger makes a new instance for each call and
 * sets the screen that hosts the calling page as its caller UI before it runs the handler.
 */
public abstract class HybridApi {
    private Context callerUi;

    public abstract HybridHandler getHandler();

    public Context getCallerUi() {
        return callerUi;
    }

    void setCallerUi(Context callerUi) {
        this.callerUi = callerUi;
    }
}
