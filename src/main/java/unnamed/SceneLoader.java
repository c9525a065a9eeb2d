/*
 * Builds named Layer objects from a scene file and keeps them in a Hashtable for lookup by name.
 * Each frame's tile count is multiplied by seven to size its short array, which matches the stride
 * Layer reads.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * 读取场景文件: short层数; 每层UTF名字, short帧数; 每帧short图块数; 每块7个short.
 */
public final class SceneLoader {
  private final Hashtable layers = new Hashtable();

  public static SceneLoader load(String path) throws IOException {
    DataInputStream in = new DataInputStream(SceneLoader.class.getResourceAsStream(path));
    SceneLoader scene = new SceneLoader();
    for (int n = in.readShort(); n > 0; n--) {
      String name = in.readUTF();
      short[][] frames = new short[in.readShort()][];
      for (int f = 0; f < frames.length; f++) {
        frames[f] = new short[in.readShort() * 7];
        for (int i = 0; i < frames[f].length; i++) {
          frames[f][i] = in.readShort();
        }
      }
      // A repeated name replaces the earlier layer.
      scene.layers.put(name, new Layer(frames));
    }
    in.close();
    return scene;
  }

  public Layer getLayer(String name) {
    // Returns null for an unknown name.
    return (Layer) layers.get(name);
  }
}
