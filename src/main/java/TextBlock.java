import javax.microedition.lcdui.Graphics;

public final class TextBlock extends Widget {
  private String text;
  private String[] lines;
  private byte align;
  private byte font;
  private byte lineSpacing = 2;
  private int paddingX = Drawing.scale(12);
  private int paddingY = Drawing.scale(13);

  public TextBlock() {
  }

  public TextBlock(String content) {
    // Colours 12 and 13 go in as ids; the full constructor applies Drawing.scale to them.
    this(content, 1, 4, 2, 12, 13);
  }

  public TextBlock(int textRes, int alignMode, int fontIndex, int spacing, int xPad, int yPad) {
    this(Drawing.getString(textRes), alignMode, fontIndex, spacing, xPad, yPad);
  }

  private TextBlock(String content, int alignMode, int fontIndex, int spacing, int xPad, int yPad) {
    text = content;
    align = (byte) alignMode;
    font = (byte) fontIndex;
    lineSpacing = (byte) spacing;
    paddingX = Drawing.scale(xPad);
    paddingY = Drawing.scale(yPad);
  }

  /**
   * Needs form set first. Height counts lines only: 3 lines of 14 px give 42, with spacing and
   * padding not added.
   */
  public final void layout() {
    int font = this.font;
    int availableWidth = form.viewWidth;
    lines = Drawing.splitLines(text, Drawing.getFont(font), availableWidth);
    height = lines.length * Drawing.getLineHeight(font);
  }

  public final void paint(Graphics g) {
    form.drawTextLines(g, lines, font, align, lineSpacing, paddingX, paddingY);
  }
}
