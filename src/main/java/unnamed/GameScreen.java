/*
 * Base class for screens, with empty defaults for every GameApp callback, so a screen only has to
 * implement paint. getPageCount and loadResource drive setScreen's loading loop, and by default
 * there are no pages to load.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 所有画面的基类, GameApp通过它调用当前画面.
 */
public abstract class GameScreen implements CanvasHandler {
  public void onEnter() {
  }

  public int getPageCount() {
    return 0;
  }

  /**
   * Returning false makes setScreen try the page again, up to three times in all.
   */
  public boolean loadResource(int page) {
    return true;
  }

  public abstract void paint(Graphics g);

  public void onKeyPressed(int keyCode) {
  }

  public void onKeyRepeated(int keyCode) {
  }

  public void onPointerPressed(int x, int y) {
  }

  public void drawOverlay(Graphics g, int gameTick, int startTick) {
  }

  public void repaintNow() {
  }

  public void onAnimationEnd(Layer layer) {
  }

  public void onHide() {
  }

  public void pauseGame() {
  }

  public void resumeGame() {
  }

  public void pauseMusic() {
  }

  public void resumeMusic() {
  }
}
