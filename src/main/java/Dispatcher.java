/**
 * Tracks keys as bitmasks, one bit per row of KeyCodeTables, and turns them into HG.onKeyEvent
 * calls. trigger sets a key's bit in pending or suppressed. flushPending marks every active or
 * pending key as suppressed. Each dispatch merges pending into active, drops suppressed keys that
 * were not pending again, and then walks the mask table to report new presses, repeats and held
 * keys. Only rows 0 to 31 fit in the int masks.
 */
public final class Dispatcher {
  private static int active = 0;
  private static int pending = 0;
  private static int suppressed = 0;
  private static int fired = 0;
  private static int lastFired = 0;

  public static void dispatch() {
    lastFired = fired;
    fired = 0;
    active |= pending;
    // Example: active 0b001, pending 0b100 and suppressed 0b001 end as active 0b100 and suppressed
    // 0. A suppressed key stays active only while it is pending again.
    if (suppressed != 0) {
      suppressed &= active;
      int released = suppressed & ~pending;
      suppressed &= ~released;
      active &= ~released;
    }

    pending = 0;
    int activeSnapshot = active;
    // maskTable holds 3 ints per key: flags, last trigger time, mask
    int i = KeyCodeTables.maskTable.length;

    boolean exit;
    do {
      i -= 3;
      if (i < 0) {
        return;
      }

      int keyIndex = i / 3;
      exit = false;
      // A key is held when it fired in the previous dispatch and is not suppressed. A held key
      // gets the flag-2 hold call instead of a new press.
      boolean held = (lastFired & 1 << keyIndex) != 0 && (suppressed & 1 << keyIndex) == 0;
      int flags = KeyCodeTables.maskTable[i];
      int combinedMask = KeyCodeTables.maskTable[i + 2];
      boolean activate = (combinedMask & activeSnapshot) != 0;
      if (activate) {
        fired |= 1 << keyIndex;
        if (held) {
          if ((flags & 2) != 0) {
            exit = HG.onKeyEvent(keyIndex, false, true);
          }
        } else {
          boolean repeat = false;
          int currentTime = HG.elapsedTime;
          if ((flags & 4) != 0) {
            int lastTriggered = KeyCodeTables.maskTable[i + 1];
            // A flag-4 row counts as a repeat when it triggers again within 500 units of
            // HG.elapsedTime. The inner scan cancels the repeat if any row whose mask shares no
            // bits with this one triggered after it.
            if (currentTime - lastTriggered <= 500) {
              repeat = true;
              int j = KeyCodeTables.maskTable.length;

              // a non-overlapping key pressed since then cancels the repeat
              do {
                j -= 3;
                if (j < 0) {
                  break;
                }

                if (KeyCodeTables.maskTable[j + 1] > lastTriggered && (KeyCodeTables.maskTable[j + 2] & combinedMask) == 0) {
                  repeat = false;
                  break;
                }
              } while (true);
            }
          }

          // The time is stored only after the repeat scan, so the scan compares against the
          // previous trigger.
          KeyCodeTables.maskTable[i + 1] = currentTime;
          if ((flags & 1) != 0 || repeat) {
            exit = HG.onKeyEvent(keyIndex, repeat, false);
          }
        }
      }
    } while (!exit);

    // This point is reached only when onKeyEvent returns true. A walk that ends at row 0 returns
    // without flushing.
    flushPending();
  }

  public static void trigger(int rawCode, boolean urgent) {
    int keyIndex = -1;
    int i = KeyCodeTables.codeTable.length;

    do {
      i -= 2;
      if (i < 0) {
        break;
      }

      // Rows are searched from the end, so with duplicate codes the highest row wins. An unknown
      // code changes nothing.
      if (KeyCodeTables.codeTable[i] == rawCode) {
        keyIndex = i >> 1;
        break;
      }
    } while (true);

    if (keyIndex != -1) {
      if (urgent) {
        flushPending();
        pending |= 1 << keyIndex;
      } else {
        suppressed |= 1 << keyIndex;
      }
    }
  }

  public static void flushPending() {
    suppressed |= active | pending;
  }

  public static String formatSet(int unused, int textRes) {
    StringBuffer buffer = null;
    // Index 5 is the mask of row 1. Each set bit i picks codeTable[2i + 1] as a text resource,
    // where -1 means none, and the texts are joined with ", ".
    int mask = KeyCodeTables.maskTable[5];

    for (int i = 0; i < 32; i++) {
      if ((mask & 1 << i) != 0) {
        int textResId = KeyCodeTables.codeTable[(i << 1) + 1];
        if (textResId != -1) {
          if (buffer == null) {
            buffer = new StringBuffer();
          } else {
            buffer.append(',').append(' ');
          }

          buffer.append(Drawing.getString(textResId));
        }
      }
    }

    return buffer.toString();
  }
}
