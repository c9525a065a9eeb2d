/*
 * Reads entries from a pack file on the classpath. Each call opens the pack again, and
 * readResource reaches entry n by reading every earlier entry in full.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 读取资源包: short个数, 然后每项int长度和数据.
 */
public final class ResourceLoader {
  public static int getResourceCount(String path) throws IOException {
    DataInputStream in = new DataInputStream(ResourceLoader.class.getResourceAsStream(path));
    int count = in.readShort();
    in.close();
    return count;
  }

  public static byte[] readResource(String path, int id) throws IOException {
    DataInputStream in = new DataInputStream(ResourceLoader.class.getResourceAsStream(path));
    // Out-of-range ids fail before any entry is read; with a count of 4, only ids 0 to 3 are
    // valid.
    if (id < 0 || id >= in.readShort()) {
      throw new IOException(path + ": no resource " + id);
    }
    byte[] data = null;
    for (int i = 0; i <= id; i++) {
      data = new byte[in.readInt()];
      in.readFully(data);
    }
    in.close();
    return data;
  }
}
