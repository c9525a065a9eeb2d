/*
 * Shows where a menu choice leads: a black screen with either a new-journey title or the chosen
 * save's label, with its 40x40 thumbnail centred below.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Stand-in: the game's journey is not part of this program. This plain screen only shows what it was handed:
 * 新的旅程 for a new journey, or the save's label and thumbnail.
 */
public final class SelectionScreen extends GameScreen {
  public final Save save;
  public final boolean isNew;

  public SelectionScreen(Save save, boolean isNew) {
    this.save = save;
    this.isNew = isNew;
  }

  public void paint(Graphics g) {
    final GameApp game = GameApp.getInstance();
    g.setClip(0, 0, game.width, game.height);
    g.setColor(0);
    g.fillRect(0, 0, game.width, game.height);
    g.setColor(0xffffff);
    // When isNew is false the label comes from save, so save must not be null.
    GameApp.drawText(g, 0, isNew ? "新的旅程" : save.label, game.width >> 1, 100, Graphics.HCENTER | Graphics.TOP);
    if (!isNew) {
      // Scan length 40 steps one thumbnail row at a time; alpha is ignored, so the pixels are
      // drawn opaque.
      g.drawRGB(save.thumbnail, 0, 40, (game.width >> 1) - 20, 130, 40, 40, false);
    }
  }

  /**
   * The game loop calls this on every tick, which queues a canvas repaint.
   */
  public void repaintNow() {
    GameApp.getInstance().repaint();
  }
}
