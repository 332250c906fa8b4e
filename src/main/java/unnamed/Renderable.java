/*
 * Contract for a drawable element: setup, tick-based updates, elapsed time, visibility, release
 * and drawing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Renderable
{
    void init();

    void tick(int ticks);

    long getElapsed();

    void show();

    void hide();

    void release();

    void draw(Graphics g);
}
