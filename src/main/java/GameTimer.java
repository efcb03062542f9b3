/*
 * Keeps the game clock, effects timed by modeTick, and the results table; each instance is a
 * moving object that sways along a path and is removed when caught. The clock is startMillis
 * adjusted for pauses: startClock begins it, beginPause and resumeClock cut a temporary pause out
 * of the elapsed time, and pauseClock freezes it, after which the temporary pause calls do
 * nothing. drawTimer shows the running time and updateMarkers files the frozen time into
 * GameController.scoreBuffer and the per-level bests. drawLeaderboard animates that list using
 * modeTick, which advanceTicks raises and resetMarkers zeroes.
 */
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.lcdui.Graphics;

public final class GameTimer {
    static int modeTick;
    private float posX;
    private float posY;
    private float posZ;
    public float angle;
    public static float angleStep;
    private static int flashFrames;
    /**
     * A marker is drawn only while markerType is non-zero, and markerStartTick is the modeTick its
     * shake and slide count from.
     */
    public static int markerType;
    public static int markerX;
    public static int markerY;
    public static int markerStartTick;
    
    /**
     * startMillis moves forward by each closed pause; a non-zero pauseMillis is the frozen end
     * time, and a non-zero pauseStart marks an open temporary pause.
     */
    private static long startMillis;
    private static long pauseMillis;
    private static long pauseStart;

    public GameTimer() {
        // Starting at -π/4 puts posY at 15*0.707+14 ≈ 24.6 and posZ at about 2.6, well outside the
        // catch window.
        angle = -0.7853982F;
        posX = Drawing.randomRange(-2, 2) / 2.0F * 2.0F;
        posY = 0.0F;
        posZ = 0.0F;
    }

    public final void drawPosition(GL11 gl) {
        gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        // drawQuad only translates and draws four vertices, so the texture and arrays come from an
        // earlier TextureRenderer.beginDraw.
        TextureRenderer.drawQuad(gl, posX, posY, posZ);
    }

    public static void resetMarkers() {
        modeTick = markerStartTick = markerY = markerX = markerType = flashFrames = 0;
    }

    public static void advanceTicks() {
      // Advances HG.SLEEP (30) per call, so the 1000 thresholds below are passed after 34 calls.
      modeTick += HG.SLEEP;
    }

    public static void drawMarker(Graphics graphics) {
        if (markerType != 0) {
            if (GameTimer.modeTick - markerStartTick < 1000) {
                // shake that calms down over time
                int max;
                // The shake amplitude falls by one pixel every 70 ticks: elapsed 0 gives ±5, 140
                // gives ±3, and 350 or more gives 0, so the marker settles before the 1000-tick
                // mark.
                int offsetX = Drawing.randomRange(-(max = Math.max(5 - (GameTimer.modeTick - markerStartTick) / 70, 0)), max);
                int offsetY = Drawing.randomRange(-max, max);
                Drawing.drawImage(graphics, markerX + offsetX, markerY + offsetY, markerType);
            } else {
                int slideX = 0;
                int slideY = 0;

                // After 1000 ticks, 1000 - elapsed is negative and keeps growing. For example,
                // elapsed 1200 gives -200, so a marker left of centre moves 200 pixels left, one
                // right of centre moves right, and a centred one moves up.
                if (markerX < Drawing.screenWidth / 2) {
                    slideX = Math.min(0, 1000 - (GameTimer.modeTick - markerStartTick));
                } else if (markerX > Drawing.screenWidth / 2) {
                    slideX = -Math.min(0, 1000 - (GameTimer.modeTick - markerStartTick));
                } else {
                    slideY = Math.min(0, 1000 - (GameTimer.modeTick - markerStartTick));
                }

                // Drawing stops once the slide distance reaches the screen width or height.
                if (Math.abs(slideX) < Drawing.screenWidth && Math.abs(slideY) < Drawing.screenHeight) {
                    Drawing.drawImage(graphics, markerX + slideX, markerY + slideY, markerType);
                }
           }
       }
    }     

    public final void updateSway() {
        // The step scales with GameController.speed. The wrap only checks the upper bound, so the
        // negative starting angle counts up through zero.
        angle += angleStep * GameController.speed;
        if (angle > 2 * Math.PI) {
            angle = (float) (angle - 2 * Math.PI);
        }

        // position on an elliptical path given by the angle
        posY = (float) Math.sin(angle) * -15.0F + 14.0F;
        posZ = (float) Math.cos(angle) * 3.0F + 0.5F;
        
        // A hit needs sin(angle) above 14/15 for posY < 0, cos(angle) in (0.067, 0.233) for posZ
        // in (0.7, 1.2), and a horizontal gap under catchRange. Setting flashFrames to 13 starts the
        // sound countdown.
        if (posZ < 1.2F && posZ > 0.7F && posY < 0.0F && Math.abs(posX - GameController.smoothX * 2.0F) < GameController.catchRange) {
            GameController.removeSegment(this);
            flashFrames = 13;
        }

    }

    public static void updateFlash() {
        // The countdown only advances while save byte 5 is positive. From 13, the first call plays
        // one note (12), the seventh plays three (6), the tenth plays three more (3), and it
        // reaches 0 after thirteen calls.
        if (flashFrames > 0 && HG.readSaveByte(5) > 0) {
            switch (--flashFrames) {
                case 3:
                  GameController.playNote(73, 80);
                  GameController.playNote(29, 40);
                  GameController.playNote(82, 80);
                    break;
                case 6:
                  GameController.playNote(70, 60);
                  GameController.playNote(36, 50);
                  GameController.playNote(74, 60);
                  return;
                case 12:
                  GameController.playNote(36, 20);
                  return;
            }
        }
    }

    public static void startClock() {
        startMillis = System.currentTimeMillis();
        pauseMillis = 0L;
        pauseStart = 0L;
    }

    public static void pauseClock() {
        pauseMillis = System.currentTimeMillis();
    }

    public static void beginPause() {
        // No temporary pause starts once the clock is frozen or while one is already open, so the
        // earliest start is kept.
        if (pauseMillis != 0L) {
            return;
        }        
        if (pauseStart != 0L) {
            return;
        }
        pauseStart = System.currentTimeMillis();
    }

    public static void resumeClock(boolean force) {
        if (pauseMillis != 0L) {
            return;
        }
        if (pauseStart == 0L) {
            return;
        }
        // The pause is closed only when forced or when HG.hasScreen() is false; otherwise it stays
        // open for a later call. Pausing at 10000 ms and closing at 13000 ms moves startMillis
        // 3000 later.
        if (force || !HG.hasScreen()) {
            startMillis += System.currentTimeMillis() - pauseStart;
            pauseStart = 0L;
        }
    }

    public static void resume() {
        resumeClock(false);
    }

    public static void drawTimer(Graphics graphics) {
      int elapsedMillis;
      // After pauseClock the display stays at the frozen time. For example, 125000 ms shows
      // minutes 2 and seconds 5.
      if (pauseMillis == 0L) {
         elapsedMillis = (int)(System.currentTimeMillis() - startMillis);
      } else {
         elapsedMillis = (int)(pauseMillis - startMillis);
      }
      int seconds = elapsedMillis / 1000 % 60;
      int minutes = elapsedMillis / 60 / 1000;
      int digitWidth = Drawing.spriteWidth(66);
      int labelWidth = Drawing.spriteWidth(31);
      
      // Laid out right to left: image 31 at the right edge, then seconds, a colon (frame 10) a
      // quarter digit further left, then minutes. The left side shows image 35 and the count of
      // GameController.segments.
      Drawing.drawImage(graphics, Drawing.screenWidth, 0, 31);
      Drawing.drawNumber(graphics, Drawing.screenWidth - (digitWidth << 1) - labelWidth, 0, seconds, 2, 20, 66);
      Drawing.drawFrame(graphics, Drawing.screenWidth - (digitWidth << 1) - (digitWidth / 4) - labelWidth, 0, 66, 10);
      Drawing.drawNumber(graphics, Drawing.screenWidth - (digitWidth << 1) - (digitWidth / 2) - labelWidth, 0, minutes, 24, 66);

      int listX = Drawing.spriteWidth(35);
      Drawing.drawImage(graphics, 0, 0, 35);
      Drawing.drawNumber(graphics, listX, 0, GameController.segments.size(), 20, 66);
   }

    public static void updateMarkers() {
        int ms;
        if (pauseMillis == 0L) {
            ms = (int)(System.currentTimeMillis() - startMillis);
        } else {
            ms = (int)(pauseMillis - startMillis);
        }
        // Truncates to whole seconds, kept in milliseconds, so 83456 becomes 83000; the current
        // run can then be matched to its table entry by equality.
        ms = ms / 1000;
        ms *= 1000;
        int idx;
        // keep the buffer sorted: find the insertion point
        for (idx = 0; GameController.scoreBuffer.size > idx && GameController.scoreBuffer.get(idx) < ms; idx++) {}
        // Inserts only when no equal entry exists at idx and the time is under 600 seconds, so the
        // example becomes [60000, 83000, 90000].
        if ((idx == GameController.scoreBuffer.size || idx < GameController.scoreBuffer.size && GameController.scoreBuffer.get(idx) != ms)) {
            if (ms / 1000 < 600) {
              IntList list = GameController.scoreBuffer;
              int newSize = list.size + 1;
              if (idx >= newSize) {
                 throw new ArrayIndexOutOfBoundsException(idx + " > " + list.size);
              }

              if (newSize > list.data.length) {
                 list.ensureCapacity(newSize);
              }

              // Shifts the tail up one slot to open idx; capacity is grown first so that
              // data[size] exists.
              System.arraycopy(list.data, idx, list.data, idx + 1, list.size - idx);
              list.data[idx] = ms;
              list.size++;
            }

        }
        // Scores are reloaded before the comparison. A best of 0 means unset, and an equal or
        // lower time replaces it and is saved; levels other than 0, 1 and 2 leave the bests
        // untouched.
        GameController.loadScores();
        switch (GameController.level) {
            case 0:

              if (GameController.levelScore0 >= ms || GameController.levelScore0 == 0) {
                  GameController.levelScore0 = ms;
                  GameController.saveScores();
              }
              break;
            case 1:
                if (GameController.levelScore1 >= ms || GameController.levelScore1 == 0) {
                  GameController.levelScore1 = ms;
                  GameController.saveScores();
              }
              break;
            case 2:
                if (GameController.levelScore2 >= ms || GameController.levelScore2 == 0) {
                  GameController.levelScore2 = ms;
                  GameController.saveScores();
              }
              else break;
        }
    }

    public static void drawLeaderboard(Graphics graphics) {
        int ms;
        int minutes, tempTimer, seconds;       
        if (pauseMillis == 0L) {
            ms = (int)(System.currentTimeMillis() - startMillis);
        } else {
            ms = (int)(pauseMillis - startMillis);
        }
        // Truncated the same way as in updateMarkers, so the current run's row is found by
        // equality.
        tempTimer = ms / 1000 * 1000;
        seconds = tempTimer / 1000 % 60;
        minutes = tempTimer / 60 / 1000;

        int digitWidth = Drawing.spriteWidth(66);
        int labelWidth = Drawing.spriteWidth(31);

        int centerX = Drawing.slideTo(1, Drawing.screenWidth, Drawing.screenWidth / 2 + (digitWidth << 1), GameTimer.modeTick, 500);
        Drawing.drawImage(graphics, centerX + labelWidth, 0, 31);
        Drawing.drawNumber(graphics, centerX - (digitWidth << 1), 0, seconds, 2, 20, 66);
        Drawing.drawFrame(graphics, centerX - (digitWidth << 1) - (digitWidth / 4), 0, 66, 10);
        Drawing.drawNumber(graphics, centerX - (digitWidth << 1) - (digitWidth / 2), 0, minutes, 24, 66);

        Drawing.drawImage(graphics, Drawing.screenWidth / 2, Drawing.spriteHeight(66), 32);

        for (int row = 0; row < Math.min(4, GameController.scoreBuffer.size); row++) { 
            // Each row's timeline starts 500 ticks after the one before it. Even rows use
            // -2*screenWidth and odd rows +2*screenWidth, so rows come in from alternating sides.
            int slideX = Drawing.slideTo(1, (row % 2 == 0 ? -1 : 1) * Drawing.screenWidth << 1, Drawing.screenWidth / 2 + (digitWidth << 1), GameTimer.modeTick - row * 500, 1000);
            // Rows sit below the clock and image 32, each one digit height plus 4 pixels apart.
            int rowY = (Drawing.spriteHeight(66) + 4) * row + Drawing.spriteHeight(66) + Drawing.spriteHeight(32) + 8;
            int rowSeconds = GameController.scoreBuffer.get(row) / 1000 % 60;
            int rowMinutes = GameController.scoreBuffer.get(row) / 60 / 1000;

            // the current time blinks and gets highlighted
            if (GameController.scoreBuffer.get(row) == tempTimer) {
                // With modeTick growing 30 per call, modeTick/30/4 changes every 4 calls, so the
                // current time shows for 4 calls and hides for 4.
                if (GameTimer.modeTick / 30 / 4 % 2 == 0) {
                    Drawing.drawNumber(graphics, slideX - (digitWidth << 1), rowY, rowSeconds, 2, 20, 66);
                    Drawing.drawFrame(graphics, slideX - (digitWidth << 1) - (digitWidth / 4), rowY, 66, 10);
                    Drawing.drawNumber(graphics, slideX - (digitWidth << 1) - (digitWidth / 2), rowY, rowMinutes, 24, 66);
                }
                // Edge images 33 and 34 mark the current row once modeTick passes 1000 + row*200.
                if (GameTimer.modeTick - row * 200 > 1000) {
                    Drawing.drawImage(graphics, 0, rowY, 33);
                    Drawing.drawImage(graphics, Drawing.screenWidth, rowY, 34);
                }
            } else {
                Drawing.drawNumber(graphics, slideX - (digitWidth << 1), rowY, rowSeconds, 2, 20, 66);
                Drawing.drawFrame(graphics, slideX - (digitWidth << 1) - (digitWidth / 4), rowY, 66, 10);
                Drawing.drawNumber(graphics, slideX - (digitWidth << 1) - (digitWidth / 2), rowY, rowMinutes, 24, 66);
            }
            // The rank comes from frame row+1 of sprite 66, drawn next to frame 12.
            Drawing.drawImage(graphics, slideX - 16 - 84, rowY, 66, row + 1, 24);
            Drawing.drawImage(graphics, slideX - 84, rowY, 66, 12, 24);
        }
        // Slots left empty when fewer than four times are stored use frame 11 of sprite 66 in
        // place of digits, with the same slide-in timing.
        for (int row = GameController.scoreBuffer.size; row < 4; row++) {
            int slideX = Drawing.slideTo(1, (row % 2 == 0 ? -1 : 1) * Drawing.screenWidth << 1, Drawing.screenWidth / 2 + (digitWidth << 1), GameTimer.modeTick - row * 500, 1000);
            int rowY = (Drawing.spriteHeight(66) + 4) * row + Drawing.spriteHeight(66) + Drawing.spriteHeight(32) + 8;

            Drawing.drawImage(graphics, slideX - (digitWidth << 1), rowY, 66, 11, 20);
            Drawing.drawImage(graphics, slideX - (digitWidth << 1) + digitWidth, rowY, 66, 11, 20);
            Drawing.drawFrame(graphics, slideX - (digitWidth << 1) - (digitWidth / 4), rowY, 66, 10); // colon
            Drawing.drawImage(graphics, slideX - (digitWidth << 1) - (digitWidth / 2), rowY, 66, 11, 24);
            Drawing.drawImage(graphics, slideX - 16 - 84, rowY, 66, row + 1, 24);
            Drawing.drawImage(graphics, slideX - 84, rowY, 66, 12, 24);
        }

    }
}
