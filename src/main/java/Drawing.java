import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Screen sizes, the resource tables (sprites "/gt", colours "/c", fonts "/f", texts "/t" + language),
 * drawing helpers, storage slots and the sound clips. The tables are text resources, one row a line:
 * the id, then the row's values. LoaderThread type 0 loads them.
 */
public final class Drawing {
    public static int screenWidth;
    public static int screenHeight;
    /** A layout cell, 40 px on the 176 px wide screen the sizes were made for. */
    public static int cellSize = 40;
    /** The chosen language; the text sprites 42, 50 and 58 come in sets of eight, one a language. */
    public static int language;
    /** 11 ints a clip: [0] state, [1] flags (2 cached, 16 music), [2] format, [7] volume save byte, [9] load mode. */
    public static int[] playerData = {
        0, 2 | 16, 1, 0, 0, 0, 0, 4, 0, 1, 0, // 0 menu music
        0, 2 | 16, 1, 0, 0, 0, 0, 4, 0, 1, 0, // 1 game music
        0, 2, 1, 0, 0, 0, 0, 5, 0, 1, 0 // 2 finish
    };
    public static int playerCount = playerData.length / 11;

    private static String[] texts = new String[0];
    private static Vector languages;
    private static int[][] sprites; // per id: columns, rows, anchor
    private static String[] spriteFiles;
    private static Image[] images;
    private static int[] colors;
    private static Font[] fonts;
    private static int flags;
    private static int progress;
    private static SoundPlayer sound;
    private static int music = -1;
    private static int outputSlot;
    private static ByteArrayOutputStream output;
    private static final Random random = new Random();

    // ---- screen

    /** Sizes follow the screen width: unitSize(12) is 12 on a 176 px screen and 16 on 240. */
    public static int unitSize(int n) {
        return n * screenWidth / 176;
    }

    public static void fillScreen(Graphics g, int rgb) {
        resetClip(g);
        g.setColor(rgb);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    public static void clearGraphics(Graphics g, int rgb) {
        fillScreen(g, rgb);
    }

    public static void fillRect(Graphics g, int x, int y, int w, int h) {
        g.fillRect(x, y, w, h);
    }

    public static void fillArea(Graphics g, int x, int y, int w, int h) {
        fillRect(g, x, y, w, h);
    }

    public static void resetClip(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    public static int rgb(int r, int g, int b) {
        return r << 16 | g << 8 | b;
    }

    // ---- colours, fonts, texts

    public static int color(int i) {
        return colors[i];
    }

    public static int getColor(int i) {
        return color(i);
    }

    public static int colorOf(int i) {
        return color(i);
    }

    public static Font font(int i) {
        return fonts[i];
    }

    public static Font getFont(int i) {
        return font(i);
    }

    public static int fontHeight(int i) {
        return font(i).getHeight();
    }

    public static int getLineHeight(int i) {
        return fontHeight(i);
    }

    public static int getLineSpacing(int i) {
        return fontHeight(i);
    }

    public static int getSpacing(int i) {
        return fontHeight(i);
    }

    public static int textWidth(String s, Font font) {
        return font.stringWidth(s);
    }

    /** The text of the current language, or null where it has none. */
    public static String text(int id) {
        return id >= 0 && id < texts.length ? texts[id] : null;
    }

    public static String getString(int id) {
        return text(id);
    }

    public static String getText(int id) {
        return text(id);
    }

    /** Breaks s into lines no wider than width, at spaces and at every '\n'. */
    public static String[] wrapText(String s, Font font, int width) {
        Vector lines = new Vector();
        int start = 0;
        while (start <= s.length()) {
            int end = s.indexOf('\n', start);
            if (end < 0) {
                end = s.length();
            }
            String line = "";
            int i = start;
            while (i < end) {
                int space = s.indexOf(' ', i);
                if (space < 0 || space > end) {
                    space = end;
                }
                String word = s.substring(i, space);
                String joined = line.length() == 0 ? word : line + ' ' + word;
                if (line.length() > 0 && font.stringWidth(joined) > width) {
                    lines.addElement(line);
                    line = word;
                } else {
                    line = joined;
                }
                i = space + 1;
            }
            lines.addElement(line);
            start = end + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * Style 0 draws the text alone, 1 with a shadow in color, 2 with an outline in color. The anchor
     * may hold VCENTER, which is then applied here.
     */
    public static void drawString(Graphics g, int x, int y, String s, int font, int anchor, int style,
            int color, int textColor) {
        Font f = font(font);
        x = left(x, f.stringWidth(s), anchor);
        y = top(y, f.getHeight(), anchor);
        g.setFont(f);
        g.setColor(color);
        for (int i = style == 2 ? 4 : style; --i >= 0;) {
            g.drawString(s, x + ((i & 1) == 0 ? 1 : -1), y + (i < 2 ? 1 : -1), Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(textColor);
        g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawText(Graphics g, int x, int y, String s, int font, int anchor, int style,
            int color, int textColor) {
        drawString(g, x, y, s, font, anchor, style, color, textColor);
    }

    /**
     * Keeps the box and colours of a focused label, and the time it was laid out, so that
     * drawWrappedText can scroll a label wider than its box from that moment on.
     */
    public static int[] wrapText(int[] layout, String s, int x, int y, int w, int h, int style, int color,
            int textColor) {
        if (layout == null) {
            layout = new int[8];
        }
        layout[0] = x;
        layout[1] = y;
        layout[2] = w;
        layout[3] = h;
        layout[4] = style;
        layout[5] = color;
        layout[6] = textColor;
        layout[7] = HG.elapsedTime;
        return layout;
    }

    public static void drawWrappedText(Graphics g, int[] layout, String s, int font) {
        int x = layout[0] + layout[2] / 2;
        int anchor = Graphics.HCENTER | Graphics.VCENTER;
        int overflow = textWidth(s, font(font)) - layout[2];
        if (overflow > 0) {
            // one pixel every 50 ms, then a second's rest at the end before starting over
            x = layout[0] - Math.min(overflow, (HG.elapsedTime - layout[7]) / 50 % (overflow + 20));
            anchor = Graphics.LEFT | Graphics.VCENTER;
        }
        g.setClip(layout[0], layout[1], layout[2], layout[3]);
        drawString(g, x, layout[1] + layout[3] / 2, s, font, anchor, layout[4], layout[5], layout[6]);
    }

    /** A square check box of side 2 * size, filled inside when state is not 0. */
    public static void drawToggle(Graphics g, int x, int y, int size, int state, int anchor) {
        int side = size * 2;
        x = left(x, side, anchor);
        y = top(y, side, anchor);
        g.drawRect(x, y, side, side);
        if (state != 0) {
            g.fillRect(x + 2, y + 2, side - 3, side - 3);
        }
    }

    private static int left(int x, int w, int anchor) {
        return (anchor & Graphics.HCENTER) != 0 ? x - w / 2 : (anchor & Graphics.RIGHT) != 0 ? x - w : x;
    }

    private static int top(int y, int h, int anchor) {
        return (anchor & Graphics.VCENTER) != 0 ? y - h / 2 : (anchor & Graphics.BOTTOM) != 0 ? y - h : y;
    }

    // ---- sprites

    public static Image loadImage(int id) {
        if (images[id] == null) {
            try {
                images[id] = Image.createImage(spriteFiles[id]);
            } catch (IOException e) {
                throw new IllegalArgumentException(spriteFiles[id]);
            }
        }
        return images[id];
    }

    public static int[] getPixels(Image image) {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return pixels;
    }

    public static int spriteWidth(int id) {
        return loadImage(id).getWidth() / sprites[id][0];
    }

    public static int getSpriteWidth(int id) {
        return spriteWidth(id);
    }

    public static int getWidthOf(int id) {
        return spriteWidth(id);
    }

    public static int spriteHeight(int id) {
        return loadImage(id).getHeight() / sprites[id][1];
    }

    public static int getSpriteHeight(int id) {
        return spriteHeight(id);
    }

    public static int getHeightOf(int id) {
        return spriteHeight(id);
    }

    public static int getFrameCount(int id) {
        return sprites[id][0] * sprites[id][1];
    }

    /** A frame is column | row << 4; one outside the sprite draws nothing. */
    public static void drawSprite(Graphics g, int x, int y, int id, int frame, int anchor) {
        int column = frame & 15;
        int row = frame >> 4;
        if (column < sprites[id][0] && row < sprites[id][1]) {
            int w = spriteWidth(id);
            int h = spriteHeight(id);
            g.drawRegion(loadImage(id), column * w, row * h, w, h, Sprite.TRANS_NONE, x, y, anchor);
        }
    }

    public static void drawImage(Graphics g, int x, int y, int id, int frame, int anchor) {
        drawSprite(g, x, y, id, frame, anchor);
    }

    public static void drawFrame(Graphics g, int x, int y, int id, int frame) {
        drawSprite(g, x, y, id, frame, sprites[id][2]);
    }

    public static void drawSpriteFrame(Graphics g, int x, int y, int id, int frame) {
        drawFrame(g, x, y, id, frame);
    }

    public static void drawSprite(Graphics g, int x, int y, int id) {
        drawFrame(g, x, y, id, 0);
    }

    public static void drawImage(Graphics g, int x, int y, int id) {
        drawFrame(g, x, y, id, 0);
    }

    /** value in the digit frames 0-9 of the sprite, zero-padded to digits; anchor places the whole number. */
    public static void drawNumber(Graphics g, int x, int y, int value, int digits, int anchor, int id) {
        String s = String.valueOf(value);
        while (s.length() < digits) {
            s = '0' + s;
        }
        int w = spriteWidth(id);
        x = left(x, w * s.length(), anchor);
        y = top(y, spriteHeight(id), anchor);
        for (int i = 0; i < s.length(); i++) {
            drawSprite(g, x + i * w, y, id, s.charAt(i) - '0', Graphics.TOP | Graphics.LEFT);
        }
    }

    public static void drawNumber(Graphics g, int x, int y, int value, int anchor, int id) {
        drawNumber(g, x, y, value, 1, anchor, id);
    }

    // ---- storage: slot n is the record store "hg" + n, its data in record 1

    public static boolean hasSave(int slot) {
        String[] names = RecordStore.listRecordStores();
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].equals("hg" + slot)) {
                return true;
            }
        }
        return false;
    }

    /** The slot's data; empty when it can't be read. */
    public static DataInputStream openRead(int slot) {
        byte[] data = new byte[0];
        try {
            RecordStore store = RecordStore.openRecordStore("hg" + slot, false);
            data = store.getRecord(1);
            store.closeRecordStore();
        } catch (RecordStoreException e) {
        }
        return new DataInputStream(new ByteArrayInputStream(data));
    }

    /** What is written goes to the slot on commitSave. */
    public static DataOutputStream openWrite(int slot) {
        outputSlot = slot;
        output = new ByteArrayOutputStream();
        return new DataOutputStream(output);
    }

    public static void commitSave() throws RecordStoreException {
        byte[] data = output.toByteArray();
        RecordStore store = RecordStore.openRecordStore("hg" + outputSlot, true);
        if (store.getNumRecords() == 0) {
            store.addRecord(data, 0, data.length);
        } else {
            store.setRecord(1, data, 0, data.length);
        }
        store.closeRecordStore();
    }

    // ---- loading

    public static InputStream openResource(String name) {
        return Drawing.class.getResourceAsStream(name);
    }

    /** Rows of a table resource by id, each the rest of its line; null when there is no such resource. */
    private static String[] readTable(String name) {
        InputStream in = openResource(name);
        if (in == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        try {
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            for (int c; (c = reader.read()) != -1;) {
                buffer.append((char) c);
            }
            reader.close();
        } catch (IOException e) {
            return null;
        }
        String all = buffer.toString();
        Vector ids = new Vector();
        Vector rows = new Vector();
        int count = 0;
        for (int start = 0, end; start < all.length(); start = end + 1) {
            end = all.indexOf('\n', start);
            if (end < 0) {
                end = all.length();
            }
            String line = all.substring(start, end).trim();
            int space = line.indexOf(' ');
            if (space > 0) {
                int id = Integer.parseInt(line.substring(0, space));
                ids.addElement(new Integer(id));
                rows.addElement(line.substring(space + 1).trim());
                count = Math.max(count, id + 1);
            }
        }
        String[] table = new String[count];
        for (int i = 0; i < ids.size(); i++) {
            table[((Integer) ids.elementAt(i)).intValue()] = (String) rows.elementAt(i);
        }
        return table;
    }

    /** The numbers of a row, after skip words. */
    private static int[] numbers(String row, int skip) {
        Vector words = new Vector();
        for (int start = 0, end; start < row.length(); start = end + 1) {
            end = row.indexOf(' ', start);
            if (end < 0) {
                end = row.length();
            }
            if (end > start) {
                words.addElement(row.substring(start, end));
            }
        }
        int[] values = new int[words.size() - skip];
        for (int i = 0; i < values.length; i++) {
            values[i] = Integer.parseInt((String) words.elementAt(i + skip));
        }
        return values;
    }

    private static void step(int percent) {
        progress += percent;
        HG.setLoadProgress(progress);
    }

    /** Lists the languages and loads the texts of the saved one. */
    public static void loadTexts() {
        progress = 0;
        getLanguages();
        reload();
        step(5);
    }

    public static void loadResource(String name) {
        String[] rows = readTable(name);
        if (name.equals("/gt")) {
            sprites = new int[rows.length][];
            spriteFiles = new String[rows.length];
            images = new Image[rows.length];
            for (int i = 0; i < rows.length; i++) {
                if (rows[i] != null) {
                    spriteFiles[i] = rows[i].substring(0, rows[i].indexOf(' '));
                    sprites[i] = numbers(rows[i], 1);
                }
            }
        } else if (name.equals("/c")) {
            colors = new int[rows.length];
            for (int i = 0; i < rows.length; i++) {
                colors[i] = rows[i] == null ? 0 : Integer.parseInt(rows[i], 16);
            }
        } else {
            fonts = new Font[rows.length];
            for (int i = 0; i < rows.length; i++) {
                int[] f = numbers(rows[i], 0);
                fonts[i] = Font.getFont(f[0], f[1], f[2]);
            }
        }
        step(3);
    }

    public static void initSounds() {
        sound = new SoundPlayer();
        sound.refresh();
    }

    /** Loads every sprite image, the progress going from 30 to 90. */
    public static void loadImages() {
        for (int i = 0; i < images.length; i++) {
            if (spriteFiles[i] != null) {
                loadImage(i);
            }
            progress = 30 + 60 * (i + 1) / images.length;
            HG.setLoadProgress(progress);
        }
    }

    public static void finishLoad() {
        cellSize = unitSize(40);
        step(95 - progress);
    }

    public static void setLoading(boolean on) {
        setFlag(1, on);
    }

    public static void setClearing(boolean on) {
        setFlag(32, on);
    }

    // ---- languages: save byte 8, -1 until one is chosen

    /** The language names: text 0 of each text set "/t0", "/t1", ... */
    public static Vector getLanguages() {
        if (languages == null) {
            languages = new Vector();
            for (String[] set; (set = readTable("/t" + languages.size())) != null;) {
                languages.addElement(set[0]);
            }
        }
        return languages;
    }

    public static void setLanguage(int chosen) {
        HG.writeSaveByte(8, chosen);
        applyLanguage(chosen);
    }

    public static void applyLanguage(int chosen) {
        language = chosen < 0 ? 0 : chosen;
        texts = readTable("/t" + language);
        for (int i = 0; i < texts.length; i++) {
            for (int at; texts[i] != null && (at = texts[i].indexOf("\\n")) >= 0;) {
                texts[i] = texts[i].substring(0, at) + '\n' + texts[i].substring(at + 2);
            }
        }
    }

    public static void reload() {
        applyLanguage(HG.readSaveByte(8));
    }

    // ---- sound: SoundPlayer holds the players of the clips in playerData

    public static InputStream openClip(int clip) {
        return openResource("/m" + clip + ".mid");
    }

    public static void startPlayer(int clip) {
        if ((playerData[clip * 11 + 1] & 16) != 0) {
            music = clip;
        }
        sound.play(clip);
    }

    public static void resumePlayer(int clip) {
        startPlayer(clip);
    }

    public static void pausePlayer(int clip) {
        sound.release(clip);
    }

    public static void pauseAll() {
        SoundPlayer.pauseAll();
    }

    public static void resumeAll() {
        SoundPlayer.resumeAll();
    }

    public static void stopAll() {
        for (int i = 0; i < playerCount; i++) {
            sound.release(i);
        }
    }

    public static void releaseAll() {
        stopAll();
    }

    /** Music starts over; any other clip is done. */
    public static void onEndOfMedia(int clip) {
        if ((playerData[clip * 11 + 1] & 16) != 0 && playerData[clip * 11] == 0) {
            sound.play(clip);
        } else {
            playerData[clip * 11] = 1;
        }
    }

    /** The music clip started last. */
    public static int getMusic() {
        return music;
    }

    /** Type 4: the music volume (save byte 4) applied to the playing music at once. */
    public static void applyOption(int type, int clip) {
        SoundPlayer.applyVolume(type, clip);
    }

    /** Marks the clip idle, so pauseAll leaves it alone. */
    public static void clearSlot(int clip) {
        playerData[clip * 11] = 1;
    }

    /** Starts the clip unless it is playing: 0 the menu music, 1 the game music, 2 the finish. */
    public static void playClip(int clip) {
        if (playerData[clip * 11] != 0) {
            startPlayer(clip);
        }
    }

    // ---- flags and numbers

    public static void setFlag(int mask, boolean on) {
        flags = on ? flags | mask : flags & ~mask;
    }

    public static boolean isFeatureEnabled(int mask) {
        return (flags & mask) != 0;
    }

    public static int randomIndex(int n) {
        return random.nextInt(n);
    }

    /** Both ends included. */
    public static int randomRange(int lo, int hi) {
        return lo + random.nextInt(hi - lo + 1);
    }

    /** v kept between -|limit| and |limit|. */
    public static float clampValue(float v, float limit) {
        limit = Math.abs(limit);
        return v < -limit ? -limit : v > limit ? limit : v;
    }

    public static float limitValue(float v) {
        return clampValue(v, 1.0f);
    }

    /** From from to to in ms ticks starting at tick 0; mode 1 eases out, 0 moves evenly. */
    public static int slideTo(int mode, int from, int to, int tick, int ms) {
        if (tick <= 0) {
            return from;
        }
        if (tick >= ms) {
            return to;
        }
        int rest = ms - tick;
        return to - (to - from) * rest / ms * (mode == 1 ? rest : ms) / ms;
    }
}
