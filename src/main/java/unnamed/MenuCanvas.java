/*
 * Runs the game's main menu: a title animation, then a six-item menu leading to sub-screens for
 * save slots, volume, scrolling help or about text, and an external-link confirmation. Resources
 * arrive through getPageCount and loadResource. Page 0 builds the animated layers and wraps the
 * help text; each later page decodes one image from the packed menu.bin. The integer state decides
 * both what onKeyPressed does and what paint draws, and touch taps are turned into key codes so
 * both kinds of input share one path. repaintNow advances the current animation and then forces a
 * synchronous repaint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 菜单界面.
 */
public final class MenuCanvas extends GameScreen
  implements CanvasHandler {
  /* [资源相关] */
  private Image[] images; // 图像数组.
  /**
   * Indexed by selectedIndex; only the layer of the highlighted item is drawn, so each layer shows
   * the whole menu with one entry highlighted.
   */
  private Layer[] menuItems; // 菜单项目.
  private Layer[] backgrounds; // 背景动画.
  /**
   * Drawn with a clip height of optionHeight, which paint grows each frame so the option area
   * opens downward.
   */
  private Layer titleBar;
  /** 菜单状态: 0=标题动画, 1=主选项, 2=选择存盘, 3=音量设置, 4=帮助/关于, 5=进入游戏中心. */
  private int state;
  /** 当前选择项. */
  private int selectedIndex = 0;
  /** 按要求生成各种画面效果. */
  private OverlayRenderer overlay;
  /**
   * Taken from GameApp.getInstance in the constructor; width, height and error reporting all come
   * from it.
   */
  private GameApp game;
  /* [显示相关] */
  private int width;
  private int height;
  /**
   * 选项区高度.
   */
  private int optionHeight;
  /**
   * 选择的存盘槽. (0~2)
   */
  private int slot;
  /**
   * 当前音量.
   */
  private int volume;
  /**
   * Filled in loadResource(0) by wrapping the text to width - 30 pixels; lines later points at one
   * of these two arrays.
   */
  private String[] helpLines;
  private String[] aboutLines;
  /**
   * 当前显示的信息文本数组.
   */
  private String[] lines;
  private int margin;
  private int visibleLines;
  /**
   * Index of the first visible text line in state 4, kept between 0 and lines.length -
   * visibleLines.
   */
  private int scrollOffset;
  /**
   * Recomputed on every title frame from the title layer's current bounds, so the effect follows
   * the animation.
   */
  private int titleY;
  public TitleEffect titleEffect;

  public MenuCanvas() {
    try {
      game = GameApp.getInstance();
      overlay = GameUtil.createOverlay();
      images = new Image[ResourceLoader.getResourceCount("/bin/menu.bin")];
      menuItems = new Layer[6]; // 菜单项目标识.
      backgrounds = new Layer[5];
      titleEffect = new TitleEffect();
      width = game.width;
      height = game.height;
      state = 0;
      margin = 2;
      // Lines of help text that fit above the 60 px button strip, each line being the font height
      // plus the margin, as paint spaces them; with height 320 and a 16 px font, (320-60+2)/18 = 14.
      visibleLines = (height - 60 + margin) / (GameUtil.font.getHeight() + margin);
    } catch (Throwable e) {
      game.reportError(e, "MenuCanvas()");
    }
  }

  public final void onEnter() {
    // Relies on loadResource(0) having run, because backgrounds is only filled there.
    backgrounds[0].reset(); // 重新播放标题动画.
    // Makes onAnimationEnd fire when the title animation finishes, which moves the menu to state
    // 1.
    backgrounds[0].listener = this; // 定义监听器接收动画事件.
    // 播放音乐.
    SoundPlayer.play("/mid/fm.mid");
    SoundPlayer.setLoop(-1);
    SoundPlayer.resume();
    SoundPlayer.pause();
  }

  public final int getPageCount() {
    // Page 0 loads the scene and texts; pages 1..N each decode image N-1, so every image needs its
    // own page.
    return images.length + 1; // 预留1个通知加载场景资源事务.
  }

  public final boolean loadResource(int page) {
    try {
      if (page == 0) {
        SceneLoader scene = SceneLoader.load("/ant/menu.ant");
        menuItems[0] = scene.getLayer("新的旅程");
        menuItems[1] = scene.getLayer("旧的回忆");
        menuItems[2] = scene.getLayer("游戏设置");
        menuItems[3] = scene.getLayer("游戏帮助");
        menuItems[4] = scene.getLayer("关于我们");
        menuItems[5] = scene.getLayer("结束旅程");
        backgrounds[0] = scene.getLayer("fm");
        backgrounds[1] = scene.getLayer("jz");
        backgrounds[2] = scene.getLayer("名字");
        titleBar = scene.getLayer("名字");
        
        Logger.log(60, GameUtil.HELP_TEXT);
        helpLines = TextWrapper.wrap(GameUtil.HELP_TEXT, width - 30, GameUtil.font);
        aboutLines = TextWrapper.wrap(GameUtil.ABOUT_TEXT, width - 30, GameUtil.font);
      } else {
        // Pages are offset by one because page 0 is taken by the scene, so page 1 loads resource 0
        // of menu.bin.
        final int id = page - 1;
        byte[] buffer = ResourceLoader.readResource("/bin/menu.bin", id);
        images[id] = Image.createImage(buffer, 0, buffer.length);
      }
      return true;
    } catch (Throwable e) {
      // Returns false after asking for garbage collection, so the caller can tell that this page
      // failed.
      game.reportError(e, "MenuCanvas.loadResource(" + page + ")");
      System.gc();
      return false;
    }
  }

  /**
   * Option 1 draws only the confirm label, 3 only the back label, and 2 falls through to draw
   * both.
   */
  private void drawButtons(Graphics g, int options) {
    g.setClip(0, 0, width, height);
    g.setColor(0xffffff);
    switch (options) {
    case 1:
      GameApp.drawText(g, 0, "确定", 5, height - 5, Graphics.LEFT | Graphics.BOTTOM);  // 确定键.
      break;
    case 2:
      GameApp.drawText(g, 0, "确定", 5, height - 5, Graphics.LEFT | Graphics.BOTTOM); // 确定键.
    case 3:
      GameApp.drawText(g, 0, "返回", width - 5, height - 5, Graphics.RIGHT | Graphics.BOTTOM);
      // 返回键.
    }
  }

  /**
   * 触屏区域映射为按键.
   */
  public final void onPointerPressed(int x, int y) {
    // Touch areas become key codes and go through onKeyPressed, so they map to actions exactly as
    // hardware keys do; the bottom corners are 60 px squares.
    if (GameUtil.isInRect(x, y, 0, height - 60, 60, 60)) {
      onKeyPressed(131072); // 左软键.
    } else if (GameUtil.isInRect(x, y, width - 60, height - 60, 60, 60)) {
      onKeyPressed(262144); // 右软键.
    } else if (GameUtil.isInRect(x, y, 70, 270, 110, 50)) {
      onKeyPressed(1);
    }
  }
  
  public final void onKeyPressed(int keyCode) {
    if (keyCode == 0) {
      return;
    }
    // Keys are compared as game actions, so 131072 and 262144 below are values from getGameAction.
    final int gameAction = game.getGameAction(keyCode);
    switch (state) {
    case 0: // 显示标题.
      // Only action 262144 skips the title; onAnimationEnd makes the same jump when the animation ends.
      if (gameAction == 262144) {
        state = 1;
        backgrounds[1].reset(); // 重播选项动画.
      }
      break;

    case 1: // 主界面选项.
      switch (gameAction) {
      case 8:
        // Adding length - 1 instead of subtracting 1 keeps the remainder non-negative: with 6
        // items, 0 wraps to (0+6-1)%6 = 5.
        selectedIndex = (selectedIndex + menuItems.length - 1) % menuItems.length;
        break;

      case 16:
        selectedIndex = (selectedIndex + 1) % menuItems.length;
        break;

      case 131072:
      case 1:
        switch (selectedIndex) {
        case 0: // 新的旅程.
          SoundPlayer.resume();
          SoundPlayer.play(null);
          // A new game passes no save data and true; loading a slot below passes that slot's data
          // and false.
          game.setScreen(new SelectionScreen(null, true));
          break;

        case 1: // 选择存盘.
          state = 2;
          break;
        case 2: // 设置音量.
          // 选择当前音量.
          if (!SoundPlayer.isMuted() && SoundPlayer.getVolume() != 0) {
            // Maps the 0..100 volume onto levels 0..4, for example 75/25 = 3. Muted or zero both
            // show level 0.
            volume = SoundPlayer.getVolume() / 25;
          } else {
            volume = 0;
          }
          Logger.log(60, "volume=" + volume);
          state = 3;
          break;
        case 3: // 游戏帮助.
          // Scrolling restarts at the top whenever the help or about text is opened.
          scrollOffset = 0;
          lines = helpLines;
          state = 4;
          break;
        case 4: // 关于我们.
          scrollOffset = 0;
          lines = aboutLines;
          state = 4;
          break;

        case 5: // 结束旅程.
          game.exit();
          break;
          
        case 6:
          state = 5;
          break;
        }
        break;
      }
      break;
    case 2: // 选择存盘槽.
      switch (gameAction) {
      case 2:
        // Cycles through the three slots, so 0 moves to 2 and 2 moves to 0.
        slot = (slot == 0 ? 2 : slot - 1);
        break;
  
      case 4:
        slot = (slot == 2 ? 0 : slot + 1);
        break;
        
      case 1:
      case 131072:
        // Empty slots ignore the confirm key, so only stored saves can be loaded.
        if (GameUtil.saveSlots[slot] != null) {
          SoundPlayer.resume();
          SoundPlayer.play(null);
          game.setScreen(new SelectionScreen(GameUtil.saveSlots[slot], false));
        }
        break;
        
      case 262144:
        state = 1;
        break;
      }
      break;

    case 3:
      switch (gameAction) {
      case 131072:
      case 1:
        // Confirm does nothing here; this screen is left only with 262144.
        return;
      
      case 8:
        // Dropping to level 0 mutes instead of setting volume 0, and going back up to level 1
        // unmutes before setting 25.
        if (--volume <= 0) {
          volume = 0;
          SoundPlayer.setMuted(true);
        } else {
          SoundPlayer.setVolume(volume * 25);
        }
        break;
        
      case 16:
        // Above level 4 the value is clamped and setVolume is skipped, so the volume stays at 100.
        if (++volume > 4) {
          volume = 4;
        } else {
          if (volume == 1) {
            SoundPlayer.setMuted(false);
          }
          SoundPlayer.setVolume(volume * 25);
        }
        Logger.log(60, "volume=" + volume);
        break;

      case 262144:
        state = 1;
        break;
      }
      break;
      
    case 4:
      switch (gameAction) {
      case 262144:
        state = 1;
        break;
      }
      break;
      
    case 5:
      switch (gameAction) {
      case 131072:
        {
          String url = "http://g.qq.com/g/s?aid=g_index&cid=kjavagame";
          try {
            // On success the game exits. On failure the error is reported and the confirmation
            // screen stays.
            game.midlet.platformRequest(url);
            game.exit();
          } catch (Throwable e) {
            game.reportError(e, "MIDlet.platformRequest(" + url + ")");
          }
        }
        break;
        
      case 262144:
        state = 1;
        break;
      }
    }
  }

  /**
   * Help and about text scroll only on repeated key events, and only in state 4.
   */
  public final void onKeyRepeated(int keyCode) {
    if (state == 4) {
      switch (game.getGameAction(keyCode)) {
      case 2:
        scrollOffset = Math.max(scrollOffset - 1, 0);
        break;
      case 4:
        // The inner max guards texts shorter than the view: with 10 lines and 14 visible, the
        // offset stays 0.
        scrollOffset = Math.max(Math.min(scrollOffset + 1, lines.length - visibleLines), 0);
        break;
      }
    }
  }

  public final void paint(Graphics g) {
    switch (state) {
    case 0: // 显示标题.
      // The first 30 px of offset place the title lower than the layer's top edge.
      titleY = backgrounds[0].getBounds().y + 30; // 标题所在高度.
      backgrounds[0].draw(g, images, 0, 0, 0, 0, width, height, null);
      // 标题效果.
      titleEffect.draw(g, images[3], true, 0.5,
        0, 60, images[3].getWidth(), images[3].getHeight() - 110, 0, titleY, 20);
      
      overlay.drawTitle(g, width, height);
      break;

    case 1: // 主界面选项.
      // 背景动画.
      backgrounds[1].draw(g, images, 0, 0, 0, 0, width, height, null);
      // 选项区背景.
      optionHeight = (optionHeight < height ? optionHeight + 18 : height);
      titleBar.draw(g, images, 0, 0, 0, 0, width, optionHeight, null);
      Logger.log(66, "optionH==" + optionHeight);
      // 选项.
      menuItems[selectedIndex].draw(g, images, 0, 0, 0, 0, width, height, null);
      drawButtons(g, 1);
      break;

    case 2: // 选择存盘槽.
      // 灰度背景.
      backgrounds[1].draw(g, images, 0, 0, 0, 0, width, height, null);
      overlay.drawPanel(g, 0, 0, width, height);
      // The centre of the screen is passed in; drawSaveSlots shifts it to the top-left corner of a
      // 176x204 box.
      drawSaveSlots(g, slot, width >> 1, height >> 1);

      drawButtons(g, 2);
      break;

    case 3: // 设置音量.
      backgrounds[1].draw(g, images, 0, 0, 0, 0, width, height, null);
      overlay.drawPanel(g, 0, 0, width, height);
      drawButtons(g, 3);
      drawVolumeBar(g, width >> 1, height - 80);
      break;
      
    case 4: // 显示帮助/关于.
      backgrounds[1].draw(g, images, 0, 0, 0, 0, width, height, null); // 灰度背景.
      overlay.drawPanel(g, 0, 0, width, height);
      g.setColor(0xffffff);
      g.setClip(0, 0, width, height);
      g.setFont(GameUtil.font);
      // Draws at most visibleLines lines from scrollOffset, starting at (15, 30), one font height
      // plus margin apart, so it matches the visibleLines calculation.
      OverlayRenderer.drawLines(g,
        0,
        lines,
        scrollOffset,
        Math.min(lines.length - scrollOffset, visibleLines),
        15,
        30,
        margin + GameUtil.font.getHeight(),
        GameUtil.font);
      // 箭头.
      if (scrollOffset > 0) {
        // The up arrow shows while lines are hidden above, and the down arrow below while lines
        // remain under the view.
        overlay.drawUpArrow(g, width >> 1, height - 10);
      }
      if (scrollOffset < lines.length - visibleLines) {
        overlay.drawDownArrow(g, width >> 1, height - 10);
      }
      drawButtons(g, 3);
      break;
      
    case 5: // 进入QQ游戏中心.
      g.setColor(0x000000);
      g.fillRect(0, 0, width, height);
      g.setColor(0xffffff);
      g.setFont(GameApp.largeFont);
      g.drawString("进入QQ游戏中心", width >> 1, height >> 1, Graphics.HCENTER | Graphics.BOTTOM);
      g.setFont(GameApp.smallFont);
      g.drawString("是", 0, height, Graphics.LEFT | Graphics.BOTTOM);
      g.drawString("否", width, height, Graphics.RIGHT | Graphics.BOTTOM);
    }
  }

  /**
   * Draws the three slots 54 px apart inside a box centred on (x, y); the local width and height
   * hide the fields, so this.width is used for the full-screen clip.
   */
  private void drawSaveSlots(Graphics g, int selected, int x, int y) {
    // 各套参数.
    x -= 88;
    y -= 102;
    for (int slot = 0; slot < 3; slot++) {
      final int width = 176 - (GameUtil.panelPadX << 1);
      final int height = 204 - (GameUtil.panelPadY << 1);
      // The 10 px inset is added to the panel padding, so all slot contents sit inside the panel
      // border.
      final int x0 = x + GameUtil.panelPadX + 10;
      final int y0 = y + GameUtil.panelPadY + 10;
      // 方框背景.
      if (slot == selected) {
        // The frame starts 3 px above and left of the slot and is 6 px taller than a quarter of
        // the inner height, so it surrounds the 40x40 thumbnail.
        drawFrame(g, x0 - 3, y0 + 54 * slot - 3, width - 10, height / 4 + 6, Graphics.LEFT | Graphics.TOP);
      }
      if (GameUtil.saveSlots[slot] != null) {
        // 缩略图.
        g.setColor(0xffffff);
        g.setClip(0, 0, this.width, this.height);
        GameApp.drawText(g, 0, GameUtil.saveSlots[slot].label, x0 + 55, y0 + 10 + 54 * slot, Graphics.TOP | Graphics.LEFT);
        // The thumbnail is a 40x40 ARGB array with a scan length of 40, drawn 3 px inside the
        // slot's frame.
        g.drawRGB(GameUtil.saveSlots[slot].thumbnail, 0, 40, x0 + 3, y0 + 54 * slot + 3, 40, 40, false);
      } else {
        // 画"--/-- --:--"字样.
        g.setColor(0xffffff);
        g.setClip(x, y, width, height);
        GameApp.drawText(g, 0, "--/-- --:--", x0 + 55, y0 + 10 + 54 * slot, Graphics.TOP | Graphics.LEFT);
      }
    }
  }

  private static void drawFrame(Graphics g, int x, int y, int width, int height, int anchor) {
    // Turns an anchored point into a top-left corner: RIGHT with x = 100 and width 40 gives x =
    // 60, HCENTER gives 80.
    x = x - ((anchor & Graphics.RIGHT) != 0     ? width :
             (anchor & Graphics.HCENTER) != 0   ? width >> 1 : 0);
    y = y - ((anchor & Graphics.BOTTOM) != 0    ? height :
             (anchor & Graphics.VCENTER) != 0   ? height >> 1 : 0);
    g.setClip(x, y, width, height);
    g.setColor(0x4a8904);
    g.fillRect(x, y, width, height);
    g.setColor(0x8aff00);
    // The light inner rectangle is inset 1 px inside the outer rectangle, giving a two-tone border
    // over the fill.
    g.drawRect(x + 1, y + 1, width - 3, height - 3);
    g.setColor(0x6abe08);
    g.drawRect(x, y, width, height);
  }

  private void drawVolumeBar(Graphics g, int x, int y) {
    // 音量条.
    x = x - 24;
    g.setClip(0, 0, width, height);
    g.setFont(GameUtil.font);
    GameApp.drawText(g, 0, "音乐设置", x + 24, y + 10, Graphics.HCENTER | Graphics.BOTTOM);
    y += 20;
    for (int i = 1; i < 5; i++) {
      if (volume >= i) {
        g.setColor(0x00ff00);
        // Bar i is 6*i pixels tall, and all bars share a bottom edge at y+24; at level 2 the first
        // two bars are filled.
        g.fillRect(x + i * 8, y + 24 - i * 6, 4, i * 6);
      }
      g.setColor(0xffffff);
      g.drawRect(x + i * 8, y + 24 - i * 6, 4, i * 6);
    }
  }

  public final void drawOverlay(Graphics g, int gameTick, int startTick) {
    // Delegates to the overlay, passing the screen size along with the ticks.
    overlay.drawOverlay(g, gameTick, startTick, width, height);
  }

  /*** 通知GAME的实现 ***/
  public final void repaintNow() {
    switch (state) {
    case 0:
      // Only the title and menu states animate; other states repaint without advancing any layer.
      backgrounds[0].update();
      break;
    case 1:
      backgrounds[1].update();
      titleBar.update();
      break;
    }
    game.repaint();
    // serviceRepaints blocks until paint has run, so each call finishes a whole frame before
    // returning.
    game.serviceRepaints();
  }

  public final void onAnimationEnd(Layer layer) {
    // Does the same thing as the skip key in state 0, whichever layer reports the end.
    state = 1; // 关闭前一动画, 直接跳到选项状态.
    backgrounds[1].reset(); // 播放选项菜单动画.
  }

  public final void onHide() {
  }

  public final void pauseGame() {
    this.game.pauseGame();
  }

  public final void resumeGame() {
    this.game.resumeGame();
  }

  public final void pauseMusic() {
    SoundPlayer.pause();
  }

  public final void resumeMusic() {
    SoundPlayer.resume();
  }
}
