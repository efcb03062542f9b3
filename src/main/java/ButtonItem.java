/*
 * Clickable menu button that fires a stored command through HG.handleCommand when it is selected.
 * Every constructor funnels into the (String, int, int) one, which first runs the no-argument
 * constructor to set focused; int labels are resolved through Drawing.getText. Painting happens in
 * a fixed order: drawSelection shrinks the shared MenuScreen item rectangle, then drawLabel draws
 * the text inside the smaller area, with styles picked from visibility and focus.
 */
import javax.microedition.lcdui.Graphics;

public class ButtonItem extends Widget {

	private String label;
    private int commandCode; // command sent on select
    private int commandArg; // argument of that command
    private int normalStyle = 1;
    private int normalColor = Drawing.colorOf(15);
    private int normalTextColor = Drawing.colorOf(16);
    private int selectedStyle = 2;
    private int selectedColor = Drawing.colorOf(18);
    private int selectedTextColor = Drawing.colorOf(19);

    public ButtonItem() {
    	focused = true;
    }

    /**
     * The byte argument is not stored. These constructors end with command -1 and argument 0, so
     * onSelect does nothing because handleCommand returns at once for -1.
     */
    public ButtonItem(int labelIndex, byte b) {
        this(labelIndex);
    }

    public ButtonItem(String label, byte b) {
        this(label);
    }

    private ButtonItem(int labelIndex) {
        this(labelIndex, -1, 0);
    }

    private ButtonItem(String label) {
        this(label, -1, 0);
    }

    public ButtonItem(int labelIndex, int commandCode, int commandArg) {
        this(Drawing.getText(labelIndex), commandCode, commandArg);
    }

    public ButtonItem(String label, int commandCode, int commandArg) {
        this();
        this.label = label;
        this.commandCode = commandCode;
        this.commandArg = commandArg;
    }
    
    /**
     * Fixed height: spacing value 2 plus five pixels, which leaves room for the inset applied in
     * drawSelection.
     */
    public final void layout() {
        height = Drawing.getSpacing(2)+5;
    }

    /**
     * Reports the key as consumed even when the button has no command.
     */
    public boolean onSelect() {
        HG.handleCommand(commandCode, commandArg);
        return true;
    }

    public void paint(Graphics g) {
        drawSelection(g);
        drawLabel(g);
    }

    /**
     * Draws the focus image centred on the current item row. It then insets the MenuScreen item
     * rectangle by 4 px on the left and right and 1 px on the top and bottom; an item at x 10 with
     * width 100 becomes x 14 with width 92. The centre Y is recomputed from the new bounds. These
     * are shared statics, so drawLabel must run after this method.
     */
    protected final void drawSelection(Graphics g) {
        g.setColor(Drawing.colorOf(isFocused() ? 18 : 15));
        if (isFocused()) {
            Drawing.drawImage(g, (Drawing.screenWidth - Drawing.getWidthOf(2)) / 2,
                    MenuScreen.itemCenterY - (Drawing.getHeightOf(2)) / 2,
                    2);
        }
        MenuScreen.itemX += 4;
        MenuScreen.itemY += 1;
        MenuScreen.itemWidth -= 8;
        MenuScreen.itemHeight -= 2;
        MenuScreen.itemCenterY = MenuScreen.itemY + MenuScreen.itemHeight / 2;
    }
    
    protected final void drawLabel(Graphics g) {
        int style;
        int color;
        int txtColor;
        // A hidden button uses the unfocused background colour with style 0 and text colour 0,
        // whatever its focus.
        if (!super.visible) {
            color = Drawing.colorOf(15);
            style = 0;
            txtColor = 0;
        } else if (isFocused()) {
            style = selectedStyle;
            color = selectedColor;
            txtColor = selectedTextColor;
        } else {
            style = normalStyle;
            color = normalColor;
            txtColor = normalTextColor;
        }
        form.drawText(g, label, 2, 3, style, color, txtColor, isFocused());
    }
   
}
