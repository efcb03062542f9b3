/*
 * Menu button that shows and changes one save byte, counting as on when the byte equals onValue.
 * Group 0 makes it an independent switch, and options that share any other group act as radio
 * buttons.
 */
import javax.microedition.lcdui.Graphics;

public final class ToggleOption extends ButtonItem {
  private byte settingId;
  private byte group;
  private byte onValue;

  public ToggleOption(int labelRes, byte settingId, byte group, byte onValue) {
    super(labelRes, (byte) 0);
    this.settingId = settingId;
    this.group = group;
    this.onValue = onValue;
  }

  public ToggleOption(String customLabel, byte onValue) {
    super(customLabel, (byte) 0);
    settingId = 8;
    group = 76;
    this.onValue = onValue;
  }

  private boolean isSet() {
    return HG.readSaveByte(settingId) == onValue;
  }

  public final boolean onSelect() {
    if (group == 0) {
      // Flips the byte between 0 and onValue.
      HG.writeSaveByte(settingId, isSet() ? 0 : onValue);
    } else if (!isSet()) {
      HG.writeSaveByte(settingId, onValue);
      // clear the other options of the same group
      for (int i = form.itemCount; --i >= 0; ) {
        Widget w = form.getItem(i);
        if (w instanceof ToggleOption) {
          ToggleOption other = (ToggleOption) w;
          if (other.group == group && other.settingId != settingId) {
            HG.writeSaveByte(other.settingId, 0);
          }
        }
      }
    }

    return true;
  }

  public final void paint(Graphics g) {
    int gap = Drawing.unitSize(5);
    drawSelection(g);
    Drawing.drawToggle(g,
        MenuScreen.itemX + Drawing.cellSize / 8 + gap / 2,
        MenuScreen.itemCenterY,
        5, isSet() ? 1 : 0, 3);
    // Example: with unitSize(5) = 5 and cellSize 64, itemX moves right by 18 and itemWidth shrinks
    // by 38. drawLabel then starts after the toggle.
    MenuScreen.itemX += gap + Drawing.cellSize / 8 + 5;
    MenuScreen.itemWidth = MenuScreen.itemWidth - (gap + Drawing.cellSize / 8 + 20) - 5;
    drawLabel(g);
  }
}
