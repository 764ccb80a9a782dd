// Stand-in: the Nokia UI API is served by no registry (see README, "Stand-ins").
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the Nokia UI API's full-screen canvas, which no registry serves. It is a plain
 * MIDP Canvas; GameCanvas uses only Canvas members.
 */
public abstract class FullCanvas extends Canvas {
}
