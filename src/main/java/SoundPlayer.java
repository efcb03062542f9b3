/*
 * Manages one MMAPI Player per clip, driven by an 11-int record per clip in Drawing.playerData.
 * open creates a player, realizes and prefetches it, and registers this object as listener. play
 * rewinds the player, sets its volume from save bytes and starts it. release stops the player and,
 * unless flag bit 2 is set, frees and drops it. Record slot 0 holds the clip state: 0 after play,
 * 1 after release, 3 after pauseAll. release, open, play and playerUpdate catch and discard every
 * Throwable.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class SoundPlayer implements PlayerListener {
  // 11 ints per clip: [0] state, [1] flags, [2] format, [7] volume slot, [9] load mode
  private static int[] mediaList = null;
  private static Player[] players = null;

  /**
   * Shares the record array with Drawing and allocates one player slot per record. Both fields are
   * static, so a later instance replaces them.
   */
  public SoundPlayer() {
    mediaList = Drawing.playerData;
    players = new Player[mediaList.length / 11];
  }

  public final void release(int clipIndex) {
    try {
      int index = clipIndex * 11;
      Player player = players[clipIndex];
      mediaList[index] = 1;
      // Player states are the MMAPI constants: 0 CLOSED, 100 UNREALIZED, 200 REALIZED, 300
      // PREFETCHED and 400 STARTED.
      if (player != null && player.getState() != 0) {
        if (player.getState() == 400) {
          player.stop();
        }
        // With flag bit 2 set, the player is only stopped and is kept in its slot.
        if ((mediaList[index + 1] & 2) == 0) {
          try {
            player.removePlayerListener(this);
            // deallocate moves a PREFETCHED player back to REALIZED, so the following check closes
            // it too.
            if (player.getState() == 300) {
              player.deallocate();
            }
            if (player.getState() == 200 || player.getState() == 100) {
              player.close();
            }
            players[clipIndex] = null;
          } catch (Throwable ignored) {
            // ignore
          }
        }
      }
    } catch (Throwable ignored) {
      // ignore
    }
  }

  public final void open(int clipIndex) {
    try {
      int index = clipIndex * 11;
      int flags = mediaList[index + 1];
      Player player = players[clipIndex];
      // Nothing happens if the clip already has a player or its flags are -1. A format code
      // outside the switch leaves the MIME type null.
      if (player == null && flags != -1) {
        String mimeType = null;
        switch (mediaList[index + 2]) {
          case 1:
            mimeType = "audio/midi";
            break;
          case 2:
            mimeType = "audio/amr";
            break;
          case 4:
            mimeType = "audio/mmf";
            break;
          case 6:
            mimeType = "audio/x-wav";
            break;
          case 7:
            mimeType = "audio/mp3";
        }
        player = Manager.createPlayer(Drawing.openClip(clipIndex), mimeType);
        players[clipIndex] = player;

        // Each step has its own catch, so a failing realize does not skip prefetch, the loop count
        // or the listener.
        try {
          player.realize();
        } catch (Throwable ignored) {
          // ignore
        }

        try {
          player.prefetch();
        } catch (Throwable ignored) {
          // ignore
        }

        try {
          player.setLoopCount(1);
        } catch (Throwable ignored) {
          // ignore
        }

        // Registering the listener lets playerUpdate report endOfMedia for this clip.
        player.addPlayerListener(this);
      }
    } catch (Throwable ignored) {
      // ignore
    }
  }

  public static VolumeControl getVolumeControl() {
    // Only clip 1's player is queried, and the result is null until that clip is opened.
    return players[1] == null ? null : (VolumeControl) players[1].getControl("VolumeControl");
  }

  public final void play(int clipIndex) {
    try {
      Player player = players[clipIndex];
      int state = 0;
      if (player != null) {
        state = player.getState();
      }

      // With no player, the record is left untouched, so its state slot does not become 0.
      if (player != null) {
        try {
          if (state != 300 && state != 0 && state != 400) {
            open(clipIndex);
          }
        } catch (Throwable ignored) {
          // ignore
        }

        try {
          player.setMediaTime(0L);
        } catch (Throwable ignored) {
          // ignore
        }

        try {
          int volumeOffset = clipIndex * 11;
          if (mediaList[volumeOffset + 7] != -1) {
            int volume;
            // When flag bits 16 and 32 are both set, the larger of save bytes 4 and 5 is used; for
            // example, 3 and 7 give 7. Otherwise slot 7 names the save byte to read.
            if ((mediaList[volumeOffset + 1] & 48) == 48) {
              volume = Math.max(HG.readSaveByte(4), HG.readSaveByte(5));
            } else {
              volume = HG.readSaveByte(mediaList[volumeOffset + 7]);
            }

            ((VolumeControl) player.getControl("VolumeControl")).setLevel(volume);
          }
        } catch (Throwable ignored) {
          // ignore
        }

        player.start();

        try {
          player.setMediaTime(0L);
        } catch (Throwable ignored) {
          // ignore
        }

        mediaList[clipIndex * 11] = 0;
      }
    } catch (Throwable ignored) {
      // ignore
    }
  }

  public static void pauseAll() {
    for (int i = 0; i < Drawing.playerCount; i++) {
      // Only clips in state 0 are paused, and they become 3 so that resumeAll can find them.
      if (mediaList[i * 11] == 0) {
        Drawing.pausePlayer(i);
        mediaList[i * 11] = 3;
      }
    }
  }

  public static void resumeAll() {
    for (int i = 0; i < Drawing.playerCount; i++) {
      if (mediaList[i * 11] == 3) {
        Drawing.resumePlayer(i);
      }
    }
  }

  public void playerUpdate(Player player, String event, Object value) {
    try {
      int index = -1;

      // Players are matched by identity. Events from a player not found here are dropped.
      for (int i = 0; i < Drawing.playerCount; i++) {
        if (players[i] == player) {
          index = i;
          break;
        }
      }

      if (index != -1 && event.equals("endOfMedia")) {
        Drawing.onEndOfMedia(index);
      }
    } catch (Throwable ignored) {
      // ignore
    }
  }

  public static void applyVolume(int sourceType, int clipIndex) {
    int targetClip = -1;
    // Type 4 sets the volume of the first clip in state 0 with flag bit 16. If there is none,
    // clipIndex is resumed and used instead.
    if (sourceType == 4) {
      for (int i = 0; i < players.length; i++) {
        if (mediaList[i * 11] == 0 && (mediaList[i * 11 + 1] & 16) != 0) {
          targetClip = i;
          break;
        }
      }

      if (targetClip == -1) {
        targetClip = clipIndex;
        Drawing.resumePlayer(clipIndex);
      }

      if (targetClip != -1) {
        int offset = targetClip * 11;
        if (mediaList[offset + 7] != -1) {
          ((VolumeControl) players[targetClip].getControl("VolumeControl")).setLevel(HG.readSaveByte(mediaList[offset + 7]));
        }
      }
    } else {
      Drawing.resumePlayer(clipIndex);
    }
  }

  public final void refresh() {
    int freeSlot = 0;

    for (int i = 0; i < players.length; i++) {
      int offset = i * 11;
      // Load mode 0 closes and drops the player. Mode 1 opens it if missing. Any other value
      // leaves it as it is.
      if (mediaList[offset + 9] == 0) {
        if (players[i] != null) {
          players[i].close();
        }
        players[i] = null;
      } else if (mediaList[offset + 9] == 1 && players[i] == null) {
        open(i);
      }

      // Progress runs from 15 up to below 30. With 10 clips, the last step reports 9*15/10 + 15 =
      // 28.
      HG.setLoadProgress(i * 15 / players.length + 15);
    }
  }

  public static void restoreVolume() {
    // A zero save byte 4 stops all playback. Otherwise the first clip in state 0 with flag 16 gets
    // its volume from the save bytes, and the current music starts.
    if (HG.readSaveByte(4) > 0) {
      int targetClip = -1;

      for (int i = 0; i < players.length; i++) {
        if (mediaList[i * 11] == 0 && (mediaList[i * 11 + 1] & 16) != 0) {
          targetClip = i;
          break;
        }
      }

      if (targetClip != -1) {
        int offset = targetClip * 11;
        if (mediaList[offset + 7] != -1) {
          ((VolumeControl) players[targetClip].getControl("VolumeControl")).setLevel(HG.readSaveByte(mediaList[offset + 7]));
        }
      }

      Drawing.startPlayer(Drawing.getMusic());
    } else {
      Drawing.stopAll();
    }
  }
}
