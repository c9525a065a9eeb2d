/*
 * Entry point: the first startApp loads saves, builds the canvas, opens the menu screen, shows it
 * and starts the loop thread; later calls do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * 程序入口.
 */
public final class GameMIDlet extends MIDlet {
  private GameApp game;

  protected void startApp() {
    if (game == null) {
      GameUtil.loadSaves();
      game = new GameApp(this);
      game.setScreen(new MenuCanvas());
      Display.getDisplay(this).setCurrent(game);
      new Thread(game).start();
    }
  }

  protected void pauseApp() {
  }

  protected void destroyApp(boolean unconditional) {
  }
}
