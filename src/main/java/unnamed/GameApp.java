/*
 * Runs the single full-screen canvas and its game loop, and hands keys, taps, painting and
 * visibility changes to the current GameScreen. A separate thread runs run, which every 100 ms
 * advances tick, re-sends a held key and asks the screen to repaint, unless paused. setScreen
 * loads a screen's resource pages, hides the old screen and records startTick, so the opening
 * overlay counts frames from the switch. The constructor stores the static instance that screens
 * read through getInstance.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * 唯一的画布: 运行游戏循环, 把按键和绘制交给当前画面.
 */
public final class GameApp extends Canvas implements Runnable {
  public static final Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
  public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  /**
   * Set by the constructor, so the last GameApp built wins; getInstance returns null before one
   * exists.
   */
  private static GameApp instance;
  public final MIDlet midlet;
  public final int width;
  public final int height;
  GameScreen screen;
  /**
   * Counts loop passes while not paused; startTick holds its value at the last setScreen.
   */
  int tick;
  private int startTick;
  /** 按住的键, 0=无. */
  private int heldKey;
  boolean paused;
  boolean running = true;

  public GameApp(MIDlet midlet) {
    instance = this;
    this.midlet = midlet;
    setFullScreenMode(true);
    width = getWidth();
    height = getHeight();
  }

  public static GameApp getInstance() {
    return instance;
  }

  public void run() {
    // The loop ends only when exit clears running, and screen must already be set because every
    // pass calls it.
    while (running) {
      if (!paused) {
        tick++;
        // A key held between keyPressed and keyReleased is re-sent once per pass, about ten times
        // a second, which gives key repeat.
        if (heldKey != 0) {
          screen.onKeyRepeated(heldKey);
        }
        screen.repaintNow();
      }
      try {
        // Fixed 100 ms step; an interrupt only ends this sleep early.
        Thread.sleep(100);
      } catch (InterruptedException e) {
      }
    }
  }

  /**
   * 加载新画面的全部资源页 (失败的页重试), 然后切换到它.
   */
  public void setScreen(GameScreen next) {
    for (int page = 0; page < next.getPageCount(); page++) {
      // Each page gets at most three attempts; after the third failure an error is logged and the
      // loop moves to the next page, so the switch still happens. Example: a page that fails once
      // and then succeeds is asked twice.
      for (int tries = 1; !next.loadResource(page); tries++) {
        if (tries == 3) {
          reportError(new Exception("page " + page + " not loaded"), "GameApp.setScreen");
          break;
        }
      }
    }
    // The old screen is hidden only after the new one has loaded, so it stays current while
    // loading runs.
    if (screen != null) {
      screen.onHide();
    }
    screen = next;
    // drawOverlay uses this tick to measure the frames since the screen appeared.
    startTick = tick;
    next.onEnter();
  }

  /**
   * 按键映射为标志: FIRE 1, UP 2, DOWN 4, LEFT 8, RIGHT 16, 左软键 131072, 右软键 262144.
   */
  public int getGameAction(int keyCode) {
    // Raw soft-key codes and already mapped flag values are checked first, so flags from touch
    // pass straight through; other codes use the platform's game-action mapping, and unmapped keys
    // give 0.
    switch (keyCode) {
    case -6:
      return 131072;
    case -7:
      return 262144;
    case 1:
    case 2:
    case 4:
    case 8:
    case 16:
    case 131072:
    case 262144:
      return keyCode; // 触屏传来的标志.
    }
    switch (super.getGameAction(keyCode)) {
    case FIRE:
      return 1;
    case UP:
      return 2;
    case DOWN:
      return 4;
    case LEFT:
      return 8;
    case RIGHT:
      return 16;
    }
    return 0;
  }

  /**
   * 先用shadow颜色画1像素阴影, 再用g当前颜色画文字.
   */
  public static void drawText(Graphics g, int shadow, String text, int x, int y, int anchor) {
    int color = g.getColor();
    g.setColor(shadow);
    g.drawString(text, x + 1, y + 1, anchor);
    g.setColor(color);
    g.drawString(text, x, y, anchor);
  }

  public void exit() {
    running = false;
    // Passing null only closes the current music player.
    SoundPlayer.play(null);
    midlet.notifyDestroyed();
  }

  public void reportError(Throwable e, String where) {
    // Level 0 always passes the Logger threshold, so every error is printed.
    Logger.log(0, where + ": " + e);
  }

  public void pauseGame() {
    paused = true;
  }

  public void resumeGame() {
    paused = false;
  }

  protected void paint(Graphics g) {
    // The overlay is painted after the screen so that it covers it.
    screen.paint(g);
    screen.drawOverlay(g, tick, startTick);
  }

  protected void keyPressed(int keyCode) {
    // Only the last pressed key is kept, and releasing any key clears it.
    heldKey = keyCode;
    screen.onKeyPressed(keyCode);
  }

  protected void keyReleased(int keyCode) {
    heldKey = 0;
  }

  protected void pointerPressed(int x, int y) {
    screen.onPointerPressed(x, y);
  }

  protected void hideNotify() {
    // Music is paused before the game here, and resumed after the game in showNotify.
    screen.pauseMusic();
    screen.pauseGame();
  }

  protected void showNotify() {
    screen.resumeGame();
    screen.resumeMusic();
  }
}
