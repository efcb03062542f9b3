/*
 * Plays a looping attract sequence drawn by paint. Each frame advances tick, and when tick passes
 * duration the next stage begins: it picks one of six scenes (mode) and copies panX into baseX, so
 * panning continues from where the last stage stopped. All state is static, so it carries across
 * instances until the constructor resets it, and onSelect skips ahead by pushing tick past
 * duration. Stages 1 to 8 show scenes 1, 2, 3, 4, 5, 4, 3 and 5, after which the sequence restarts
 * at scene 0 and loopCount goes up.
 */
import javax.microedition.lcdui.Graphics;

public final class AnimationScreen extends Widget {
   private static int loopCount = 0; // completed passes through all stages
   private static int tick = 0; // frames elapsed in the current stage
   private static int mode = 0; // scene drawn for the current stage
   private static int stage = 0;
   private static int startX = 0;
   private static int startY = 0;
   private static int endX = 0;
   private static int endY = 0;
   private static int curX = 0;
   private static int curY = 0;
   private static int centerX = 0;
   private static int centerY = 0;
   private static int maxX = 0;
   private static int minX = 0;
   private static int panX = Drawing.screenWidth / 2;
   private static int panY = 0;
   private static int baseX = panX; // panX at the start of the current stage
   private static int duration = 49; // frames per stage
   private static int scrollSpeed = 150;
   private static double slope = 0.0D; // pan distance per frame

   public AnimationScreen() {
      panY = Drawing.spriteHeight(13) / 2;
      panY += Drawing.spriteHeight(24) / 5;
      duration = 49;
      baseX = panX = Drawing.screenWidth / 2;
      // Panning only runs after the first sixth of a stage, so the slope spreads a quarter of
      // sprite 13's width over 49*5/6 = 40 frames. With a 160-pixel-wide sprite that is 40/40 = 1
      // pixel per frame.
      slope = Drawing.spriteWidth(13) / 4.0 / (duration * 5 / 6);
      // maxX and minX keep panX within a quarter of sprite 13's width of the screen centre; for a
      // 160-pixel sprite that is centre ± 40.
      maxX = Drawing.screenWidth / 2 + Drawing.spriteWidth(13) / 2 - Drawing.spriteWidth(13) / 4;
      minX = Drawing.screenWidth / 2 - Drawing.spriteWidth(13) / 2 + Drawing.spriteWidth(13) / 4;
      centerX = Drawing.screenWidth / 2;
      centerY = Drawing.spriteHeight(13) + Drawing.spriteHeight(19) * 3 / 5;
      mode = tick = 0;
      stage = 0;
      loopCount = 0;
   }

   public final boolean onSelect() {
      tick = 1000; // forces the next stage on the following frame
      return true;
   }

   public final void layout() {
      height = Drawing.spriteHeight(9);
   }

   private static void drawTitle(Graphics graphics) {
      String text;
      if ((text = Drawing.getString(41)) != null) {
         Drawing.drawText(
            graphics, Drawing.screenWidth / 2, Drawing.spriteHeight(0) + 20, text, 0, 3, 1,
            Drawing.getColor(10), Drawing.getColor(11));
      }

   }

   public final void paint(Graphics graphics) {
      // Once a full loop has been shown while the form's screenId is 8, HG.handleCommand(2, 0) is
      // issued and the counter is cleared, so the command fires once per loop.
      if (form.screenId == 8 && loopCount > 0) {
         HG.handleCommand(2, 0);
         loopCount = 0;
      }

      graphics.setClip(0, 0, Drawing.screenWidth, Drawing.screenHeight);
      // A stage shows tick values 0 to duration and switches on the frame where tick would exceed
      // it; the 1000 set by onSelect or scene 5 trips this at once.
      if (++tick > duration) {
         tick = 0;
         // Saving panX here lets scenes 3 and 4 pan relative to wherever the previous stage left
         // sprite 24.
         baseX = panX;
         switch (++stage) {
            case 0:
               mode = 0;
               break;
            case 1:
               mode = 1;
               break;
            case 2:
               mode = 2;
               // Scene 2 runs 49*3/2 = 73 frames, and stage 3 puts duration back to 49.
               duration = duration * 3 / 2;
               break;
            case 3:
               mode = 3;
               duration = 49;
               break;
            case 4:
               mode = 4;
               break;
            case 5:
               mode = 5;
               break;
            case 6:
               mode = 4;
               break;
            case 7:
               mode = 3;
               break;
            case 8:
               mode = 5;
               break;
            // After stage 8 the sequence restarts at scene 0, recentres the pan and counts a
            // completed loop.
            default:
               mode = 0;
               stage = 0;
               baseX = panX = Drawing.screenWidth / 2;
               ++loopCount;
         }
      }

      Drawing.drawImage(graphics, 0, 0, 9); // background
      switch (mode) {
         case 0:
            Drawing.drawImage(graphics, Drawing.screenWidth / 2, 0, 0);
            drawTitle(graphics);
            startX = Drawing.screenWidth / 2 - Drawing.spriteWidth(12);
            startY = Drawing.screenHeight - (Drawing.spriteHeight(11) << 1);
            endX = Drawing.screenWidth / 2 - Drawing.spriteWidth(12) * 3 / 2 + Drawing.spriteWidth(11);
            endY = startY + (Drawing.spriteHeight(11) / 2);
            // Linear interpolation over the stage: tick 0 gives startX, tick == duration gives
            // endX, and tick 24 of 49 gives just under halfway (integer division).
            curX = startX + (endX - startX) * tick / duration;
            curY = startY + (endY - startY) * tick / duration;
            Drawing.drawImage(
               graphics,
               Drawing.screenWidth / 2 - Drawing.spriteWidth(12) / 2,
               Drawing.screenHeight - Drawing.spriteHeight(11) * 5 / 3,
               11);
            Drawing.drawFrame(graphics, curX, curY, 12, 0);
            return;
         case 1:
            Drawing.drawImage(graphics, Drawing.screenWidth / 2, 0, 0);
            drawTitle(graphics);
            startX = Drawing.screenWidth / 2 - Drawing.spriteWidth(12);
            startY = Drawing.screenHeight - (Drawing.spriteHeight(11) << 1);
            endX = Drawing.screenWidth / 2 - Drawing.spriteWidth(12) * 3 / 2 + Drawing.spriteWidth(11);
            endY = startY + Drawing.spriteHeight(11) / 2;
            // Scene 1 runs the same path backwards, from end to start.
            curX = endX - (endX - startX) * tick / duration;
            curY = endY - (endY - startY) * tick / duration;
            Drawing.drawImage(
               graphics,
               Drawing.screenWidth / 2 - Drawing.spriteWidth(12) / 2,
               Drawing.screenHeight - Drawing.spriteHeight(11) * 5 / 3,
               11);
            Drawing.drawFrame(graphics, curX, curY, 12, 1);
            Drawing.drawImage(
               graphics,
               Drawing.screenWidth / 2 - Drawing.spriteWidth(12) / 2 + Drawing.spriteWidth(11) - Drawing.spriteWidth(10) * 6 / 5,
               endY - 1,
               10);
            return;
         case 2:
            Drawing.drawImage(graphics, Drawing.screenWidth / 2, 0, 0);
            drawTitle(graphics);
            int frame = 0;
            // For the 73-frame stage the thresholds are 73/12 = 6, 146/18 = 8, 219/18 = 12, 292/18
            // = 16 and 365/18 = 20. Frames 0 to 4 step by quickly, and frame 5 holds from tick 20
            // to the end.
            if (tick < duration / 12) {
               frame = 0;
            } else if (tick < (duration << 1) / 18) {
               frame = 1;
            } else if (tick < duration * 3 / 18) {
               frame = 2;
            } else if (tick < (duration << 2) / 18) {
               frame = 3;
            } else if (tick < duration * 5 / 18) {
               frame = 4;
            } else {
               frame = 5;
            }

            Drawing.drawFrame(
               graphics, Drawing.screenWidth / 2, Drawing.screenHeight - Drawing.spriteWidth(15) / 2, 15, frame);
            return;
         case 3:
            // For the first 49/6 = 8 frames the pan holds at baseX, then it moves left by slope
            // per frame until clamped at minX. Starting centred with a 1-pixel slope, tick 49
            // would give 41 pixels, so it stops at centre - 40.
            if (tick < duration / 6) {
               panX = baseX;
            } else {
               panX = baseX - (int) (slope * (double) (tick - duration / 6));
            }

            if (panX < minX) {
               panX = minX;
            }

            Drawing.drawImage(
               graphics, (Drawing.screenWidth - Drawing.spriteWidth(13)) / 2, 0, 13);
            Drawing.drawImage(graphics, panX, panY, 24);
            Drawing.drawImage(graphics, centerX, centerY, 19);
            // Sprite 23 drifts left by tick*150/200, which is 0.75 pixel per frame and 36 pixels
            // by tick 49.
            Drawing.drawImage(
               graphics,
               Drawing.screenWidth / 2 - Drawing.spriteWidth(19) / 2 - Drawing.spriteWidth(23) / 2 - tick * scrollSpeed / 200,
               Drawing.spriteHeight(13) + Drawing.spriteHeight(19) / 2,
               23);
            return;
         case 4:
            // Mirror of scene 3: the pan moves right from baseX and clamps at maxX, starting from
            // wherever the previous stage left it.
            if (tick < duration / 6) {
               panX = baseX;
            } else {
               panX = baseX + (int) (slope * (double) (tick - duration / 6));
            }

            if (panX > maxX) {
               panX = maxX;
            }

            Drawing.drawImage(
               graphics, (Drawing.screenWidth - Drawing.spriteWidth(13)) / 2, 0, 13);
            Drawing.drawImage(graphics, panX, panY, 24);
            Drawing.drawImage(graphics, centerX, centerY, 18);
            // Sprite 21 drifts right at the same 0.75 pixel per frame.
            Drawing.drawImage(
               graphics,
               Drawing.screenWidth / 2 + Drawing.spriteWidth(18) / 2 + Drawing.spriteWidth(21) / 2 + tick * scrollSpeed / 200,
               Drawing.spriteHeight(13) + Drawing.spriteHeight(18) / 2,
               21);
            return;
         case 5:
            // Scene 5 cuts its stage short: once tick passes duration/6 (8 frames), tick is pushed
            // to 1000 so the next paint starts a new stage.
            if (tick > duration / 6) {
               tick = 1000;
            }

            Drawing.drawImage(
               graphics, (Drawing.screenWidth - Drawing.spriteWidth(13)) / 2, 0, 13);
            Drawing.drawImage(graphics, panX, panY, 24);
            Drawing.drawImage(graphics, centerX, centerY, 16);
      }

   }
}
