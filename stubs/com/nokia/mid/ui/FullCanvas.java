/*
 * Stand-in for the Nokia UI API's FullCanvas, which the host does not serve: a Canvas that asks
 * for full-screen mode.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
