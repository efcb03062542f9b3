/*
 * Base for menu rows. Subclasses override layout, handleKey, onSelect and paint, and isFocused
 * needs form set to the owning MenuScreen.
 */
import javax.microedition.lcdui.Graphics;

public class Widget {
  public boolean focused = false;
  public boolean visible = true;
  public int height = 0;
  public MenuScreen form;

  protected Widget() {
  }

  public void layout() {
  }

  public final boolean isFocused() {
    return this == form.getSelectedItem();
  }

  public boolean handleKey(int keyIndex) {
    return false;
  }

  public boolean onSelect() {
    return false;
  }

  public void paint(Graphics g) {
  }
}
