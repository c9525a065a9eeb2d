/*
 * Splits text into lines at each newline and wherever adding the next character would go past the
 * width.
 */
package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Font;

/**
 * 按'\n'和宽度把文本分行 (中文没有空格, 按字符断行).
 */
public final class TextWrapper {
  public static String[] wrap(String text, int width, Font font) {
    Vector lines = new Vector();
    int start = 0;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '\n') {
        lines.addElement(text.substring(start, i));
        start = i + 1;
      } else if (i > start && font.substringWidth(text, start, i + 1 - start) > width) {
        lines.addElement(text.substring(start, i));
        start = i;
      }
    }
    // The tail after the last break is always added, so empty text gives one empty line and a
    // trailing newline gives a final empty line.
    lines.addElement(text.substring(start));
    String[] result = new String[lines.size()];
    lines.copyInto(result);
    return result;
  }
}
