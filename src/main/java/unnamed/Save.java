/*
 * One save's label and its 1600-int thumbnail, filled in by GameUtil.loadSaves.
 */
package unnamed;

/**
 * 一个存盘: 标签和40x40的ARGB缩略图.
 */
public final class Save {
  public String label;
  public final int[] thumbnail = new int[1600];
}
