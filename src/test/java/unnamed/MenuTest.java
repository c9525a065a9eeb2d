/*
 * Runs the whole MIDlet in a headless MicroEmulator with in-memory record stores, then sends keys
 * and taps to the shared GameApp and checks MenuCanvas fields by reflection and the pixels of
 * off-screen paints. Tests run in name order, so the start-up test runs first and the exit test
 * last, and each other test builds a new menu. Key codes -1 to -7 are the emulator keys whose
 * flags keyFlags checks.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Name order matters: aStart must see the menu opened by startApp, and zzExit destroys the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
  static GameApp game;
  MenuCanvas menu;

  @BeforeClass
  public static void start() throws Exception {
    // Starting the emulator runs GameMIDlet.startApp, which creates the GameApp and its loop
    // thread before any test uses it.
    org.microemu.app.Headless.main(new String[] {"--device", "org/microemu/device/large/device.xml",
      "--rms", "memory", "--appclassloader", "system", "unnamed.GameMIDlet"});
    game = GameApp.getInstance();
  }

  /**
   * Reads a private field by reflection; only fields declared on the object's own class are found.
   */
  static Object get(Object o, String name) throws Exception {
    java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  /**
   * Each key is released right after it is pressed, so the loop never sees it held.
   */
  static void keys(int... codes) {
    for (int code : codes) {
      game.keyPressed(code);
      game.keyReleased(code);
    }
  }

  /** A fresh menu, past the title. */
  void menu() throws Exception {
    game.setScreen(menu = new MenuCanvas());
    // The right soft key skips the title animation, after which state reads 1.
    keys(-7);
    assertEquals(1, get(menu, "state"));
  }

  Image paint() {
    // Paints into a 240x320 image the size of the emulated screen, so pixel checks use screen
    // coordinates.
    Image image = Image.createImage(240, 320);
    menu.paint(image.getGraphics());
    return image;
  }

  static int pixel(Image image, int x, int y) {
    int[] rgb = new int[1];
    image.getRGB(rgb, 0, 1, x, y, 1, 1);
    // Alpha is masked off so results compare as plain RGB.
    return rgb[0] & 0xffffff;
  }

  @Test
  public void aStartLoadsMenuAndPlaysTitle() throws Exception {
    assertTrue(game.screen instanceof MenuCanvas);
    assertEquals(240, game.width);
    assertEquals(320, game.height);
    int tick = game.tick;
    Thread.sleep(500);
    // In 500 ms the 100 ms loop should tick about five times; requiring more than two leaves room
    // for scheduling delays.
    assertTrue(game.tick > tick + 2);
    assertNotNull(SoundPlayer.player);
  }

  @Test
  public void titleRunsIntoMenuOrIsSkipped() throws Exception {
    game.setScreen(menu = new MenuCanvas());
    paint();
    assertEquals(0, get(menu, "state"));
    // Polls for up to about five seconds for the title to end on its own.
    for (int i = 0; i < 50 && get(menu, "state").equals(0); i++) {
      Thread.sleep(100);
    }
    assertEquals(1, get(menu, "state"));
    menu();
  }

  @Test
  public void mainMenuCyclesWithWrap() throws Exception {
    menu();
    int before = pixel(paint(), 100, 160);
    keys(-3);
    // Left from the first entry wraps to index 5, the last; then two rights go 5 to 0 to 1.
    assertEquals(5, get(menu, "selectedIndex"));
    // The change of selection must show at this pixel.
    assertNotEquals(before, pixel(paint(), 100, 160));
    keys(-4, -4);
    assertEquals(1, get(menu, "selectedIndex"));
  }

  @Test
  public void newJourneyStopsMusic() throws Exception {
    menu();
    // The left soft key on the first entry opens a new journey and closes the music player.
    keys(-6);
    assertTrue(((SelectionScreen) game.screen).isNew);
    assertNull(SoundPlayer.player);
  }

  @Test
  public void savesLoadAndOpen() throws Exception {
    RecordStore store = RecordStore.openRecordStore("save", true);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    // Writes one record in the format loadSaves reads: a label, then 1600 ints of opaque blue.
    out.writeUTF("12/24 08:30");
    for (int i = 0; i < 1600; i++) {
      out.writeInt(0xff0000ff);
    }
    // The first record in a new memory store gets ID 1, which loadSaves reads into slot 0.
    assertEquals(1, store.addRecord(bytes.toByteArray(), 0, bytes.size()));
    store.closeRecordStore();
    GameUtil.loadSaves();
    assertEquals("12/24 08:30", GameUtil.saveSlots[0].label);
    assertNull(GameUtil.saveSlots[1]);
    menu();
    // Right then fire opens the save list (state 2), where the first thumbnail shows blue at (60,
    // 80).
    keys(-4, -5);
    assertEquals(2, get(menu, "state"));
    assertEquals(0xff, pixel(paint(), 60, 80));
    keys(-2, -6); // empty slot: nothing
    assertEquals(2, get(menu, "state"));
    // Two ups from slot 1 go to 0 and then wrap to 2.
    keys(-1, -1);
    assertEquals(2, get(menu, "slot"));
    // Down wraps from 2 back to 0, and the right soft key returns to the main menu.
    keys(-2, -7);
    assertEquals(1, get(menu, "state"));
    // Fire reopens the list on the still-selected entry, and fire on slot 0 opens a screen holding
    // that very Save object.
    keys(-5, -5);
    assertSame(GameUtil.saveSlots[0], ((SelectionScreen) game.screen).save);
  }

  @Test
  public void volumeStepsMuteAndClamp() throws Exception {
    menu();
    // Two rights select settings, where volume starts at step 4. Five lefts clamp it at 0, which
    // mutes; one right gives 25 and four more clamp at 100, so each step is 25.
    keys(-4, -4, -5);
    assertEquals(3, get(menu, "state"));
    assertEquals(4, get(menu, "volume"));
    // This pixel is green at step 4 and no longer green at step 0.
    assertEquals(0x00ff00, pixel(paint(), 129, 282));
    keys(-3, -3, -3, -3, -3);
    assertEquals(0, get(menu, "volume"));
    assertTrue(SoundPlayer.isMuted());
    assertNotEquals(0x00ff00, pixel(paint(), 129, 282));
    keys(-4);
    assertFalse(SoundPlayer.isMuted());
    assertEquals(25, SoundPlayer.getVolume());
    keys(-4, -4, -4, -4);
    assertEquals(100, SoundPlayer.getVolume());
    keys(-7);
    assertEquals(1, get(menu, "state"));
  }

  @Test
  public void helpScrollsWhileHeldAndAboutFits() throws Exception {
    menu();
    // Three rights reach help (state 4); holding down for 2 s lets the loop's key repeat scroll
    // until the offset equals the line count minus the visible lines.
    keys(-3, -3, -3, -5);
    assertEquals(4, get(menu, "state"));
    game.keyPressed(-2);
    Thread.sleep(2000);
    game.keyReleased(-2);
    assertEquals(((String[]) get(menu, "lines")).length - (Integer) get(menu, "visibleLines"),
      get(menu, "scrollOffset"));
    paint();
    // Back, one more right to about, then fire; its text fits on screen, so holding down leaves
    // the offset at 0.
    keys(-7, -4, -5);
    game.keyPressed(-2);
    Thread.sleep(300);
    game.keyReleased(-2);
    assertEquals(0, get(menu, "scrollOffset"));
    keys(-7);
    assertEquals(1, get(menu, "state"));
  }

  /** Runs last by name (start runs first): the emulator serves no repaints once the MIDlet is destroyed. */
  @Test
  public void zzExitEndsLoopAndMusic() throws Exception {
    menu();
    // Left from the first entry wraps to the last entry, and fire there ends the loop and closes
    // the music.
    keys(-3, -5);
    assertFalse(game.running);
    assertNull(SoundPlayer.player);
  }

  @Test
  public void touchActsAsKeys() throws Exception {
    // Tap regions follow the touch layout in the help text: bottom centre is fire, bottom right
    // the right soft key, bottom left the left soft key.
    menu();
    keys(-3, -3, -3);
    // A tap in the upper middle changes nothing.
    game.pointerPressed(120, 100);
    assertEquals(1, get(menu, "state"));
    game.pointerPressed(120, 300);
    assertEquals(4, get(menu, "state"));
    game.pointerPressed(230, 310);
    assertEquals(1, get(menu, "state"));
    game.pointerPressed(10, 310);
    assertEquals(4, get(menu, "state"));
  }

  @Test
  public void hideAndShowPauseLoopAndMusic() throws Exception {
    menu();
    game.hideNotify();
    // Waits for any pass already under way to finish before reading tick, so the paused count
    // stays fixed.
    Thread.sleep(150);
    int tick = game.tick;
    Thread.sleep(300);
    assertEquals(tick, game.tick);
    assertNotEquals(Player.STARTED, SoundPlayer.player.getState());
    // Showing again resumes both the tick count and the music.
    game.showNotify();
    Thread.sleep(300);
    assertTrue(game.tick > tick);
    assertEquals(Player.STARTED, SoundPlayer.player.getState());
  }

  @Test
  public void keyFlags() {
    // Pairs of key code and expected flag; flag values passed in come back unchanged.
    int[][] map = {{-6, 131072}, {-7, 262144}, {-5, 1}, {-1, 2}, {-2, 4}, {-3, 8}, {-4, 16}, {1, 1}, {16, 16},
      {131072, 131072}, {262144, 262144}};
    for (int[] pair : map) {
      assertEquals(pair[1], game.getGameAction(pair[0]));
    }
  }

  @Test
  public void failedPageIsRetried() {
    final int[] calls = new int[3];
    game.setScreen(new GameScreen() {
      public int getPageCount() {
        return 3;
      }

      public boolean loadResource(int page) {
        // Page 0 loads at once, page 1 fails once and then loads, page 2 always fails; so the call
        // counts are 1, 2 and the three-attempt limit of 3.
        return ++calls[page] > (page == 1 ? 1 : 0) && page != 2;
      }

      public void paint(Graphics g) {
      }
    });
    assertArrayEquals(new int[] {1, 2, 3}, calls);
  }

  @Test
  public void layerWrapsAndNotifies() {
    final Layer[] ended = new Layer[1];
    // Frame 0 has one 10x10 tile at (5,7); frame 1 adds a 4x4 tile from image 1 at (30,2), so its
    // bounds are x 5, y 2, width 34 - 5 = 29, height 17 - 2 = 15.
    Layer layer = new Layer(new short[][] {{0, 0, 0, 10, 10, 5, 7}, {0, 0, 0, 10, 10, 5, 7, 1, 0, 0, 4, 4, 30, 2}});
    layer.listener = new GameScreen() {
      public void onAnimationEnd(Layer l) {
        ended[0] = l;
      }

      public void paint(Graphics g) {
      }
    };
    // The first update moves to frame 1 without notifying; the second wraps to frame 0 and
    // notifies, where y is 7 again.
    layer.update();
    Layer.Bounds b = layer.getBounds();
    assertArrayEquals(new int[] {5, 2, 29, 15}, new int[] {b.x, b.y, b.width, b.height});
    assertNull(ended[0]);
    layer.update();
    assertSame(layer, ended[0]);
    assertEquals(7, layer.getBounds().y);
  }

  @Test
  public void textWrapsAtNewlineAndWidth() {
    // The empty line between two newlines is kept as an empty string.
    assertArrayEquals(new String[] {"ab", "", "c"}, TextWrapper.wrap("ab\n\nc", 200, GameUtil.font));
    String text = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    String[] lines = TextWrapper.wrap(text, 100, GameUtil.font);
    StringBuffer all = new StringBuffer();
    for (String line : lines) {
      assertTrue(GameUtil.font.stringWidth(line) <= 100);
      all.append(line);
    }
    assertTrue(lines.length > 2);
    // Breaks only split the text, so joining the lines gives it back.
    assertEquals(text, all.toString());
  }

  @Test
  public void resourcePackEntries() throws Exception {
    // The menu pack holds four entries: entry 3 decodes as an image over 110 pixels high, and
    // entry 4 is out of range.
    assertEquals(4, ResourceLoader.getResourceCount("/bin/menu.bin"));
    byte[] png = ResourceLoader.readResource("/bin/menu.bin", 3);
    assertTrue(Image.createImage(png, 0, png.length).getHeight() > 110);
    try {
      ResourceLoader.readResource("/bin/menu.bin", 4);
      fail();
    } catch (java.io.IOException e) {
    }
  }

  @Test
  public void screenOpensBehindShrinkingBlack() {
    Image image = Image.createImage(240, 320);
    OverlayRenderer overlay = GameUtil.createOverlay();
    // Two ticks after the start, the band runs from y 64 to 256, so y 100 is black and y 10 keeps
    // the white of a new image; five ticks after, nothing is drawn.
    overlay.drawOverlay(image.getGraphics(), 12, 10, 240, 320);
    assertEquals(0, pixel(image, 120, 100));
    assertEquals(0xffffff, pixel(image, 120, 10));
    image = Image.createImage(240, 320);
    overlay.drawOverlay(image.getGraphics(), 15, 10, 240, 320);
    assertEquals(0xffffff, pixel(image, 120, 160));
  }
}
