/*
 * Stand-in for the Nokia UI API's DirectGraphics, which the host does not serve: only the flips
 * and the image drawing that the game calls.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {

    int FLIP_HORIZONTAL = 8192;
    int FLIP_VERTICAL = 16384;

    /**
     * Draws the whole image at x, y like Graphics.drawImage, mirrored as manipulation says.
     */
    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
