/*
 * Keeps one static MIDI player for background music, together with the chosen volume and mute
 * flag. play replaces the player and applies these settings to it but leaves it stopped; resume
 * and pause start and stop it. setVolume and setMuted apply at once to the current player and to
 * every later one.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * 背景音乐 (MMAPI): 同一时间只有一个播放器.
 */
public final class SoundPlayer {
  static Player player;
  private static int volume = 100;
  private static boolean muted;

  /**
   * 关闭当前播放器; path不为null时创建新的播放器 (不开始播放).
   */
  public static void play(String path) {
    if (player != null) {
      // The old player is closed first, so at most one exists, and a null path leaves none.
      player.close();
      player = null;
    }
    if (path != null) {
      try {
        player = Manager.createPlayer(SoundPlayer.class.getResourceAsStream(path), "audio/midi");
        // The player is realized and prefetched before apply so that its volume control can be
        // obtained.
        player.realize();
        player.prefetch();
        apply();
      } catch (Exception e) {
        // On failure the error is only logged, and play returns normally.
        Logger.log(0, "SoundPlayer.play(" + path + "): " + e);
      }
    }
  }

  public static void setLoop(int count) {
    if (player != null) {
      player.setLoopCount(count);
    }
  }

  public static void resume() {
    try {
      if (player != null) {
        player.start();
      }
    } catch (Exception e) {
      Logger.log(0, "SoundPlayer.resume: " + e);
    }
  }

  public static void pause() {
    try {
      if (player != null) {
        player.stop();
      }
    } catch (Exception e) {
      Logger.log(0, "SoundPlayer.pause: " + e);
    }
  }

  public static int getVolume() {
    return volume;
  }

  public static void setVolume(int level) {
    volume = level;
    apply();
  }

  public static boolean isMuted() {
    return muted;
  }

  public static void setMuted(boolean mute) {
    muted = mute;
    apply();
  }

  private static void apply() {
    // With no player or no volume control, the settings are only stored until the next play.
    VolumeControl control = player == null ? null : (VolumeControl) player.getControl("VolumeControl");
    if (control != null) {
      control.setLevel(volume);
      control.setMute(muted);
    }
  }
}
