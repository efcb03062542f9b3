/*
 * Widget that holds a string, wraps it into lines at the form's view width during layout, and
 * paints those lines through the form. Painting uses the widget's alignment, font, style and two
 * colours.
 */
import javax.microedition.lcdui.Graphics;

public final class TextBlock extends Widget {
  private String text;
  private String[] lines;
  private byte align;
  private byte font;
  private byte style = 2;
  /**
   * These defaults match colour ids 12 and 13 and style 2 for instances built with the empty
   * constructor.
   */
  private int color = Drawing.getColor(12);
  private int textColor = Drawing.getColor(13);

  public TextBlock() {
  }

  public TextBlock(String content) {
    // Colours 12 and 13 go in as ids; the full constructor looks them up.
    this(content, 1, 4, 2, 12, 13);
  }

  /**
   * Resolves the text resource id to a string before delegating.
   */
  public TextBlock(int textRes, int alignMode, int fontIndex, int styleId, int colorId, int textColorId) {
    this(Drawing.getString(textRes), alignMode, fontIndex, styleId, colorId, textColorId);
  }

  private TextBlock(String content, int alignMode, int fontIndex, int styleId, int colorId, int textColorId) {
    text = content;
    align = (byte) alignMode;
    font = (byte) fontIndex;
    style = (byte) styleId;
    color = Drawing.getColor(colorId);
    textColor = Drawing.getColor(textColorId);
  }

  /**
   * Needs form set first. Height counts lines only: 3 lines of 14 px give 42.
   */
  public final void layout() {
    // Fails unless layout has run with form set.
    lines = Drawing.wrapText(text, Drawing.getFont(font), form.viewWidth);
    height = lines.length * Drawing.getLineHeight(font);
  }

  public final void paint(Graphics g) {
    form.drawTextLines(g, lines, font, align, style, color, textColor);
  }
}
