/*
 * Callbacks a screen receives from the canvas: repaint, animation end, hiding, and pausing or
 * resuming the game and music.
 */
package unnamed;

/**
 * 画面通知GAME的接口.
 */
public interface CanvasHandler {
  void repaintNow();

  void onAnimationEnd(Layer layer);

  void onHide();

  void pauseGame();

  void resumeGame();

  void pauseMusic();

  void resumeMusic();
}
