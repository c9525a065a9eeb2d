/*
 * Prints a message to standard output when its level is 60 or lower; errors use level 0.
 */
package unnamed;

/**
 * 日志: 只输出级别不高于60的信息.
 */
public final class Logger {
  public static void log(int level, String msg) {
    if (level <= 60) {
      System.out.println(msg);
    }
  }
}
