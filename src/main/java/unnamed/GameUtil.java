/*
 * Shared font, menu texts, panel padding, a rectangle test and the three save slots, which
 * loadSaves fills from the record store at start-up.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import javax.microedition.lcdui.Font;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

/**
 * 公用的字体, 文本, 存盘和工具方法.
 */
public final class GameUtil {
  public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
  public static final String HELP_TEXT = "【主菜单】\n左/右: 选择项目\n左软键或确定键: 进入\n"
    + "【旧的回忆】\n上/下: 选择存盘\n左软键或确定键: 读取存盘\n右软键: 返回\n"
    + "【游戏设置】\n左/右: 调节音乐音量, 最低为静音\n右软键: 返回\n"
    + "【游戏帮助/关于我们】\n按住上/下: 滚动文字\n右软键: 返回\n"
    + "【触屏】\n左下角: 左软键\n右下角: 右软键\n下方中间: 确定键\n"
    + "【标题动画】\n右软键: 跳过";
  public static final String ABOUT_TEXT = "游戏菜单\n版本 1.0";
  public static final int panelPadX = 8;
  public static final int panelPadY = 8;
  /** 三个存盘槽, 空槽为null. */
  public static final Save[] saveSlots = new Save[3];

  /**
   * Right and bottom edges are exclusive: a point at x equal to rx + rw lies outside.
   */
  public static boolean isInRect(int x, int y, int rx, int ry, int rw, int rh) {
    return x >= rx && y >= ry && x < rx + rw && y < ry + rh;
  }

  public static OverlayRenderer createOverlay() {
    return new OverlayRenderer();
  }

  /**
   * 从记录库"save"读取存盘: 记录n+1为槽n, UTF标签加1600个int; 没有记录为空槽.
   */
  public static void loadSaves() {
    try {
      // Opening with create set makes the store if it is absent, so a first run finds every slot
      // empty.
      RecordStore store = RecordStore.openRecordStore("save", true);
      for (int n = 0; n < 3; n++) {
        try {
          // Record IDs start at 1, so slot n reads record n + 1.
          DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(n + 1)));
          Save save = new Save();
          save.label = in.readUTF();
          // Exactly 1600 ints fill the 40x40 thumbnail; a record that is too short throws and ends
          // the load.
          for (int i = 0; i < 1600; i++) {
            save.thumbnail[i] = in.readInt();
          }
          saveSlots[n] = save;
        } catch (InvalidRecordIDException e) {
          // A missing record empties its slot; any other error ends the whole load in the outer
          // catch, and the slots after it keep their old values.
          saveSlots[n] = null;
        }
      }
      store.closeRecordStore();
    } catch (Exception e) {
      Logger.log(0, "GameUtil.loadSaves: " + e);
    }
  }
}
