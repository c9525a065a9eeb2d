/*
 * Stateless drawing helpers for menu screens: a skip label, a translucent panel, arrows, a
 * shrinking black band when a screen starts, and rows of shadowed text.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 画面效果: 标题按钮, 半透明面板, 箭头, 开场遮罩, 多行文字.
 */
public final class OverlayRenderer {
  public void drawTitle(Graphics g, int width, int height) {
    g.setClip(0, 0, width, height);
    g.setColor(0xffffff);
    // White text on a black shadow, anchored bottom-right 5 pixels in from the corner.
    GameApp.drawText(g, 0, "跳过", width - 5, height - 5, Graphics.RIGHT | Graphics.BOTTOM);
  }

  public void drawPanel(Graphics g, int x, int y, int width, int height) {
    int[] row = new int[width];
    for (int i = 0; i < width; i++) {
      // 0x80000000 is black at half alpha, and drawRGB is told to process alpha.
      row[i] = 0x80000000;
    }
    g.setClip(x, y, width, height);
    g.drawRGB(row, 0, 0, x, y, width, height, true); // 扫描长度0: 每行用同一行数据.
  }

  public void drawUpArrow(Graphics g, int x, int y) {
    // Both arrows are 10 pixels wide and 6 high, with the tip 8 pixels from the given point.
    g.fillTriangle(x, y - 8, x - 5, y - 2, x + 5, y - 2);
  }

  public void drawDownArrow(Graphics g, int x, int y) {
    g.fillTriangle(x, y + 8, x - 5, y + 2, x + 5, y + 2);
  }

  /**
   * 画面开始后的几帧: 黑色遮罩从全屏向中间收缩.
   */
  public void drawOverlay(Graphics g, int tick, int startTick, int width, int height) {
    // left counts down over the first 5 ticks after a switch. Example: 2 ticks in, left is 3, so
    // half is 3/10 of the height and the centred band covers 3/5 of it; from 5 ticks on nothing is
    // drawn.
    int left = 5 - (tick - startTick);
    if (left > 0) {
      int half = height * left / 10;
      g.setClip(0, 0, width, height);
      g.setColor(0);
      g.fillRect(0, (height >> 1) - half, width, half << 1);
    }
  }

  public static void drawLines(Graphics g, int shadow, String[] lines, int first, int count, int x, int y,
      int lineHeight, Font font) {
    g.setFont(font);
    // lines must hold at least first + count entries.
    for (int i = 0; i < count; i++) {
      GameApp.drawText(g, shadow, lines[first + i], x, y + i * lineHeight, Graphics.LEFT | Graphics.TOP);
    }
  }
}
