/*
 * Draws an image region one pixel row at a time, moving each row sideways by amplitude times the
 * sine of phase plus row times frequency, which produces a wave.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 标题的波浪效果: 每行像素按正弦左右移动.
 */
public final class TitleEffect {
  private double phase;

  public void draw(Graphics g, Image image, boolean animate, double frequency, int sx, int sy, int sw, int sh,
      int dx, int dy, int amplitude) {
    if (animate) {
      // phase advances by 0.3 only when animate is set, so a call without it repeats the last
      // wave.
      phase += 0.3;
    }
    for (int row = 0; row < sh; row++) {
      int shift = (int) (amplitude * Math.sin(phase + row * frequency));
      g.drawRegion(image, sx, sy + row, sw, 1, 0, dx + shift, dy + row, Graphics.LEFT | Graphics.TOP);
    }
  }
}
