/*
 * An animation layer made of frames, where each frame is a flat short array of seven-value tiles.
 * update steps to the next frame, wraps to 0 and tells the listener once per full cycle; draw
 * blits the current frame's tiles at an offset; getBounds measures the tiles of the current frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 场景中的一个动画层: 每帧若干图块, 每块7个值: 图像, sx, sy, w, h, dx, dy.
 */
public final class Layer {
  /** 图块所占的矩形. */
  public static final class Bounds {
    public int x;
    public int y;
    public int width;
    public int height;
  }

  /** 动画播完一遍时得到通知. */
  public CanvasHandler listener;
  private final short[][] frames;
  private int frame;

  public Layer(short[][] frames) {
    this.frames = frames;
  }

  public void reset() {
    frame = 0;
  }

  public void update() {
    // Example: with two frames, the first call goes 0 to 1; the second reaches 2, wraps to 0 and
    // fires onAnimationEnd.
    if (++frame >= frames.length) {
      frame = 0;
      if (listener != null) {
        listener.onAnimationEnd(this);
      }
    }
  }

  public void draw(Graphics g, Image[] images, int x, int y, int clipX, int clipY, int clipW, int clipH,
      Object last) {
    final short[] p = frames[frame];
    // The clip set here stays on g after drawing.
    g.setClip(clipX, clipY, clipW, clipH);
    for (int i = 0; i < p.length; i += 7) {
      // Transform 0 draws each region without rotation or mirroring.
      g.drawRegion(images[p[i]], p[i + 1], p[i + 2], p[i + 3], p[i + 4], 0, x + p[i + 5], y + p[i + 6],
        Graphics.LEFT | Graphics.TOP);
    }
  }

  public Bounds getBounds() {
    final short[] p = frames[frame];
    Bounds b = new Bounds();
    int right = 0;
    int bottom = 0;
    for (int i = 0; i < p.length; i += 7) {
      // The first tile seeds the box and later tiles widen it. Example: tiles at (5,7) 10x10 and
      // (30,2) 4x4 give x 5, y 2, right 34, bottom 17, so 29x15.
      final boolean first = i == 0;
      b.x = first ? p[i + 5] : Math.min(b.x, p[i + 5]);
      b.y = first ? p[i + 6] : Math.min(b.y, p[i + 6]);
      right = first ? p[i + 5] + p[i + 3] : Math.max(right, p[i + 5] + p[i + 3]);
      bottom = first ? p[i + 6] + p[i + 4] : Math.max(bottom, p[i + 6] + p[i + 4]);
    }
    // A frame with no tiles gives an empty box at 0,0.
    b.width = right - b.x;
    b.height = bottom - b.y;
    return b;
  }
}
