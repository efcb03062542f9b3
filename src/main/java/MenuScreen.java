/*
 * Builds, navigates and paints scrollable menu screens whose items, title and soft keys come from
 * packed byte blocks loaded once by loadPageData. navigate saves the current screen on a history
 * stack, reads the target block through readItems, lets prepareScreen add or adjust items, then
 * calls layout, which sizes the view area and picks a selection. handleKey moves the selection or
 * scrolls by changing targetScroll. Each paintContent call moves scrollOffset halfway toward
 * targetScroll and publishes each item's rectangle in the static item fields, which widget
 * painting and the draw helpers read. The packed blocks and the wrapped-text cache are static and
 * shared by every instance.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen {
    /**
     * Index into pageData of the shown screen, or -1 when none; navigate saves it in history and
     * the fallback key handling switches on it.
     */
    public int screenId;
    /**
     * Layout and painting variant read as the first byte of the screen's block; reset sets 1, and
     * layout, paintHeader, paintContent and paintOverlay switch on it.
     */
    public int screenStyle;
    /**
     * Argument kept with the screen and saved with it in history; setScreen passes the current
     * value on unchanged.
     */
    private int extraArg;
    /**
     * Saved and restored with each history entry; reset does not clear it.
     */
    private Object payload;
    private String title;
    public boolean drawsBackground;
    /**
     * Sum of all item heights, rebuilt by updateOffsets.
     */
    private int contentHeight;
    private int headerHeight;
    private int paddingTop;
    private int paddingLeft;
    private int footerHeight;
    /**
     * viewTop to viewBottom and viewLeft to viewRight bound the scrolling item area; layout
     * derives them from the padding, header and footer sizes.
     */
    private int viewTop;
    public int viewLeft;
    public int viewRight;
    private int viewBottom;
    public int viewWidth;
    private int viewHeight;
    /**
     * True while scrollOffset has not reached targetScroll; drawText then skips the wrapped-text
     * path.
     */
    private boolean scrolling;
    /**
     * Arrow flags recomputed by every paintContent call and drawn by paintOverlay for style 5.
     */
    private boolean canScrollDown;
    private boolean canScrollUp;
    /**
     * Frame drawn for each soft key and the command HG.handleCommand receives on keys 7 and 8; a
     * command of -1 means the key is unset and its frame is not drawn.
     */
    private int softKeyLeftFrame;
    private int softKeyLeftCommand;
    private int softKeyLeftArg;
    private int softKeyRightFrame;
    private int softKeyRightCommand;
    private int softKeyRightArg;
    /**
     * Command run on key 6 before the selected item gets a chance; -1 when unset.
     */
    private int softKeyCenterCommand;
    private int selectedIndex;
    /**
     * targetScroll is the content y that should sit at the vertical middle of the view;
     * scrollOffset is the value currently drawn and eases toward it in paintContent.
     */
    private int targetScroll;
    private int scrollOffset;
    public int itemCount;
    private Widget[] items;
    /**
     * Top y of each item within the content, plus one trailing slot holding contentHeight; layout
     * sizes it itemCount + 1.
     */
    private int[] itemOffsets;
    /**
     * Guards layout so it runs once per screen; while false, moveSelection only stores the index.
     */
    private boolean layoutDone;
    /**
     * Stack of Object[] {Integer screenId, Integer extraArg, Integer selectedIndex, payload},
     * created on the first push and not cleared by reset.
     */
    private Stack history;
    /**
     * Rectangle of the item being painted, set by paintContent just before each widget.paint call
     * and read by drawText and drawTextLines.
     */
    public static int itemX;
    public static int itemY;
    public static int itemCenterY;
    public static int itemWidth;
    public static int itemHeight;
    /**
     * One byte block per screen, null until loadPageData runs.
     */
    private static byte[][] pageData;
    /**
     * Wrapped-text layout for the focused item, shared across all instances; clearing textCached
     * makes the next drawText rebuild it.
     */
    private static int[] textLines;
    private static boolean textCached;

    // Reads the packed screen definitions from the "/mt" resource, one byte block per screen.
    public static void loadPageData() {
        // Runs once; later calls do nothing while pageData is set.
        if (pageData == null) {
            DataInputStream stream = null;
            try {
                // The first byte gives the number of screens.
                pageData = new byte[(stream = new DataInputStream(Drawing.openResource("/mt"))).readByte()][];
                for (int i = 0; i < pageData.length; i++) {
                    // Each block keeps the screen's type byte and row count as its first two
                    // bytes, which navigate reads as screenStyle and readItems as the item count.
                    byte type = stream.readByte();
                    byte rowCount = stream.readByte();

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    baos.write(type);
                    baos.write(rowCount);

                    for (int row = 1; row <= rowCount; row++) {
                        // Each row arrives as a count byte then a type byte, and is stored type
                        // first so readItems can read the type before skipping the count.
                        byte count = stream.readByte();
                        baos.write(stream.read());
                        baos.write(count);

                        // A row with count c carries c - 3 four-byte values; for a count of 6 the
                        // loop copies three, matching the three ints a type 101 entry reads.
                        for (int col = 3; col < count; col++) {
                            baos.write(stream.read());
                            baos.write(stream.read());
                            baos.write(stream.read());
                            baos.write(stream.read());
                        }
                    }

                    pageData[i] = baos.toByteArray();
                }
            } catch (Throwable t) {
                // An error stops reading; screens not yet read keep null blocks, for which
                // navigate reads no items.
                t.printStackTrace();
            } finally {
                try { stream.close(); } catch (Throwable ignored) {}
            }
        }
    }

    /**
     * Starts with no screen shown: reset sets the per-screen state and screenStyle 1, and no block
     * is read.
     */
    public MenuScreen() {
        this.screenId = -1;
        this.screenStyle = -1;
        this.history = null;
        this.extraArg = -1;
        this.payload = null;
        this.title = null;
        this.drawsBackground = true;
        this.reset();
    }

    /**
     * Opens screenId straight away; no history entry is pushed because no screen was shown before.
     */
    public MenuScreen(final int screenId) {
        this.screenId = -1;
        this.screenStyle = -1;
        this.history = null;
        this.extraArg = -1;
        this.payload = null;
        this.title = null;
        this.drawsBackground = true;
        this.setScreen(screenId, false);
    }

    /**
     * Clears the per-screen layout, soft keys, selection and scroll state and gives an empty item
     * array of 8 slots. screenId, extraArg, payload, history and the soft key arguments are left
     * as they are, so navigate can save them first.
     */
    private void reset() {
        this.title = null;
        this.headerHeight = 0;
        this.paddingTop = 0;
        this.paddingLeft = 0;
        this.footerHeight = 0;
        this.viewWidth = 0;
        this.viewHeight = 0;
        this.canScrollDown = false;
        this.canScrollUp = false;
        this.softKeyLeftFrame = 0;
        this.softKeyLeftCommand = -1;
        this.softKeyRightFrame = 0;
        this.softKeyRightCommand = -1;
        this.softKeyCenterCommand = -1;
        this.selectedIndex = -1;
        this.targetScroll = 0;
        this.scrollOffset = 0;
        this.screenStyle = 1;
        this.drawsBackground = true;
        this.layoutDone = false;
        this.itemCount = 0;
        this.itemOffsets = null;
        this.items = new Widget[8];
        // The shared wrapped text belongs to the old screen, so it is marked stale.
        MenuScreen.textCached = false;
    }

    /**
     * Computes the header, footer and view rectangle for the style, lays out the items, fills
     * itemOffsets and picks the first selection and scroll position; does nothing again until
     * layoutDone is cleared.
     */
    public final void layout() {
        if (!this.layoutDone) {
            // One slot per item plus a trailing slot for the total height.
            this.itemOffsets = new int[this.itemCount + 1];
            this.contentHeight = 0;
            switch (this.screenStyle) {
                case 4: {
                    this.paddingLeft = 5;
                    this.paddingTop = 5;
                    this.headerHeight = 20;
                    this.footerHeight = Drawing.spriteHeight(1);
                    if (this.title != null) {
                        this.headerHeight += 20;
                        break;
                    }
                    break;
                }
                // Style 8 reserves the top half and bottom quarter of the screen, leaving the
                // quarter between for items, and turns off the background.
                case 8: {
                    this.paddingLeft = 40;
                    this.paddingTop = 40;
                    this.footerHeight = Drawing.screenHeight / 4;
                    this.headerHeight = Drawing.screenHeight / 2;
                    this.drawsBackground = false;
                    break;
                }
                default: {
                    this.paddingLeft = 5;
                    this.paddingTop = 5;
                    this.headerHeight = Drawing.spriteHeight(0) + 5;
                    this.footerHeight = Drawing.spriteHeight(1);
                    if (this.title != null) {
                        this.headerHeight += 20;
                        break;
                    }
                    break;
                }
            }
            // Example for the default style with a title on a 240 by 320 screen where sprite 0 is
            // 30 high and sprite 1 is 20: headerHeight 55, viewTop 59, viewBottom 300, viewHeight
            // 241, viewLeft 7, viewRight 233, viewWidth 226.
            this.viewTop = this.headerHeight + 4;
            this.viewLeft = this.paddingTop + 2;
            this.viewRight = Drawing.screenWidth - this.paddingLeft - 2;
            this.viewBottom = Drawing.screenHeight - this.footerHeight;
            this.viewWidth = this.viewRight - this.viewLeft;
            this.viewHeight = this.viewBottom - this.viewTop;
            // Each item gets its form reference and its height before updateOffsets sums those
            // heights.
            for (int i = 0; i < this.itemCount; ++i) {
                this.items[i].form = this;
                this.items[i].layout();
            }
            // A screen reached with history and no right soft key of its own gets command 4101
            // with frame 2.
            if (this.softKeyRightCommand == -1 && this.history != null && this.history.size() > 0) {
                this.softKeyRightCommand = 4101;
                this.softKeyRightFrame = 2;
            }
            this.updateOffsets();
            if (this.contentHeight > this.viewHeight) {
                this.canScrollDown = true;
                this.canScrollUp = false;
            }
            // A selection already chosen, for example by prepareScreen, is kept.
            if (this.selectedIndex == -1) {
                this.selectedIndex = this.findFirstVisibleItem();
            }
            // layoutDone is set before moveSelection so that call computes targetScroll instead of
            // only storing the index; copying the target into scrollOffset shows the screen
            // already in place, with no scrolling animation.
            this.layoutDone = true;
            this.moveSelection(this.selectedIndex, -1);
            this.scrollOffset = this.targetScroll;
        }
    }

    /**
     * Forces a fresh layout while keeping the current selection and the drawn scroll position;
     * layout's own selection is replaced, and the targetScroll set by moveSelection lets
     * paintContent ease from the old position to the new one.
     */
    public final void relayout() {
        final int selectedIndex = this.selectedIndex;
        final int scrollOffset = this.scrollOffset;
        this.layoutDone = false;
        this.layout();
        this.moveSelection(selectedIndex, -1);
        this.scrollOffset = scrollOffset;
    }

    public final void setScreen(final int screenId, final boolean keepHistory) {
        this.navigate(screenId, this.extraArg, keepHistory);
    }

    public final void setScreenWithArg(final int screenId, final int extraArg) {
        this.navigate(screenId, extraArg, true);
    }

    /**
     * Switches to screenId: saves the current screen if asked, runs onLeave, clears state, reads
     * the screen's block, applies prepareScreen and lays out. loadPageData must have run first.
     * Any exception is dropped, leaving the screen as far as it was built.
     */
    public final void navigate(final int screenId, final int extraArg, final boolean keepHistory) {
        try {
            final int previousId = this.screenId;
            // Saves id, extra arg, selection and payload of the screen being left. Nothing is
            // pushed without keepHistory or when no screen was shown.
            if (keepHistory && previousId != -1) {
                if (this.history == null) {
                    this.history = new Stack();
                }
                this.history.push(new Object[] { new Integer(this.screenId), new Integer(this.extraArg), new Integer(this.selectedIndex), this.payload });
            }
            // onLeave sees the old id and the new one before reset clears the old state.
            onLeave(previousId, screenId);
            this.reset();
            this.screenId = screenId;
            this.extraArg = extraArg;
            // Id -1 or a null block reads no items, so only prepareScreen can fill the screen.
            if (screenId != -1 && MenuScreen.pageData[screenId] != null) {
                final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(MenuScreen.pageData[screenId]));
                // The first byte of the block is the style; readItems then reads the row count and
                // the rows.
                this.screenStyle = dataInputStream.readByte();
                readItems(this, dataInputStream);
            }
            // Runs after the block's items are read and before layout, so items added by the
            // screen are laid out with the rest.
            prepareScreen(this, screenId);
            this.layout();
        }
        catch (Exception ex) {}
    }

    /**
     * Returns to the screen on top of history with its extra argument, selection and payload; with
     * no history it hands control to HG.popList.
     */
    public final void goBack() {
        if (this.history != null && this.history.size() > 0) {
            final Object[] array = (Object[])this.history.pop();
            // Navigates without keepHistory so the popped entry is not pushed again. The selection is
            // restored afterwards because navigate picks its own.
            this.navigate(((Integer)array[0]).intValue(), ((Integer)array[1]).intValue(), false);
            this.moveSelection(((Integer)array[2]).intValue(), -1);
            this.payload = array[3];
            // The drawn offset jumps to the restored target so the old view appears without
            // scrolling.
            this.scrollOffset = this.targetScroll;
        }
        else {
            HG.popList();
        }
    }

    // Tells whether the given screen id is somewhere in the back history.
    public final boolean canGoBack(final int screenId) {
        // Scans from the newest entry down; element 0 of each entry is the saved screen id.
        if (this.history != null) {
            int i = this.history.size();
            while (--i >= 0) {
                if (((Integer)((Object[])this.history.elementAt(i))[0]).intValue() == screenId) {
                    return true;
                }
            }
        }
        return false;
    }

    private void addItem(final Widget widget) {
        // Grows by four slots when full, for example from 8 to 12.
        if (this.itemCount >= this.items.length) {
            final Widget[] items = new Widget[this.items.length + 4];
            System.arraycopy(this.items, 0, items, 0, this.items.length);
            this.items = items;
        }
        this.items[this.itemCount] = widget;
        ++this.itemCount;
    }

    /**
     * index must be between 0 and itemCount; the items from index onward shift up one slot.
     */
    private void insertItem(final Widget widget, final int index) {
        if (this.itemCount >= this.items.length) {
            final Widget[] items = new Widget[this.items.length + 4];
            System.arraycopy(this.items, 0, items, 0, this.items.length);
            this.items = items;
        }
        // Example: with five items, inserting at 1 moves items 4 down to 1 one slot up, working
        // from the end so none is overwritten, then stores the widget at 1.
        int itemCount = this.itemCount++;
        while (itemCount > index) {
            this.items[itemCount] = this.items[--itemCount];
        }
        this.items[index] = widget;
    }

    public final Widget getItem(final int index) {
        return this.items[index];
    }

    public final Widget getSelectedItem() {
        return this.items[this.selectedIndex];
    }

    /**
     * An item is a stop for the selection when it is marked focused or is taller than a third of
     * the view; with viewHeight 240, any item over 80 high counts.
     */
    private boolean isItemFocusable(final int index) {
        return this.items[index].focused || this.items[index].height > this.viewHeight / 3;
    }

    /**
     * Returns the first item where the running height from the top passes a third of the view, or
     * that is itself a stop, or 0 if none. Example: viewHeight 240 and three plain items 30 high
     * give sums 30, 60 and 90, so index 2 is returned.
     */
    private int findFirstVisibleItem() {
        int total = 0;
        for (int i = 0; i < this.itemCount; ++i) {
            if ((total += this.items[i].height) > this.viewHeight / 3 || this.isItemFocusable(i)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Selects index after clamping it between the first and last stop, and sets targetScroll to
     * bring it into view; key is the key that caused the move, or -1. An index at or past
     * itemCount, or an empty screen, changes nothing; a negative index is raised to the first
     * stop.
     */
    private void moveSelection(int index, final int key) {
        if (this.itemCount <= 0 || index >= this.itemCount) {
            return;
        }
        final int firstVisibleItem = this.findFirstVisibleItem();
        int total = 0;
        int lastSelectable = 0;
        // Finds the last stop the same way findFirstVisibleItem finds the first, summing heights
        // from the bottom; if none qualifies the last item is used.
        int i = this.itemCount - 1;
        while (true) {
            if (i < 0) {
                lastSelectable = this.itemCount - 1;
                break;
            }
            total += this.items[i].height;
            if (total > this.viewHeight / 3 || this.isItemFocusable(i)) {
                lastSelectable = i;
                break;
            }
            --i;
        }
        if (index < firstVisibleItem) {
            index = firstVisibleItem;
        }
        if (index >= lastSelectable) {
            index = lastSelectable;
        }
        // Before layout there are no offsets yet, so only the index is stored.
        if (!this.layoutDone) {
            this.selectedIndex = index;
            return;
        }
        final Widget previous = this.items[this.selectedIndex];
        final Widget next = this.items[index];
        final int previousIndex = this.selectedIndex;
        this.selectedIndex = index;
        // A focused item takes over an unused left soft key with command 4102 and gives it up when
        // the selection moves to an unfocused item; a left key set by the screen is left
        // untouched.
        if (this.softKeyLeftCommand == -1 && next.focused) {
            this.softKeyLeftCommand = 4102;
            this.softKeyLeftFrame = 0;
        }
        else if (this.softKeyLeftCommand == 4102 && !next.focused) {
            this.softKeyLeftCommand = -1;
        }
        // Both items lay out again and the offsets are rebuilt, so the scroll target uses current
        // heights.
        previous.layout();
        next.layout();
        this.updateOffsets();
        // A focused item is centred in the view. Moving off a focused item puts the new item's top
        // at the middle, or its bottom when key 2 stepped up from the item just below. Between two
        // unfocused items targetScroll stays where scrolling left it.
        if (next.focused) {
            this.targetScroll = this.itemOffsets[index] + next.height / 2;
        }
        else if (previous.focused) {
            this.targetScroll = this.itemOffsets[index];
            if (previousIndex == index + 1 && key == 2) {
                this.targetScroll += next.height;
            }
        }
        // The target is kept between viewHeight / 2 and contentHeight - viewHeight / 2. The lower
        // bound is applied last, so it wins for short content: with viewHeight 200 and
        // contentHeight 150 the target becomes 100, which puts the first item at viewTop.
        if (this.targetScroll > this.contentHeight - this.viewHeight / 2) {
            this.targetScroll = this.contentHeight - this.viewHeight / 2;
        }
        if (this.targetScroll < this.viewHeight / 2) {
            this.targetScroll = this.viewHeight / 2;
        }
        MenuScreen.textCached = false;
    }

    /**
     * The widget's onSelect result is passed on as whether the key was consumed.
     */
    private boolean activateItem(final int index) {
        return this.items[index].onSelect();
    }

    // Recomputes the vertical offset of every item and the total content height.
    private void updateOffsets() {
        // Null slots are skipped and keep their old offset. itemOffsets must hold itemCount + 1
        // slots, as layout allocates; the last slot lets key 5 read the end of the selected item
        // as the next item's offset.
        this.contentHeight = 0;
        for (int i = 0; i < this.itemCount; ++i) {
            final Widget widget;
            if ((widget = this.items[i]) != null) {
                this.itemOffsets[i] = this.contentHeight;
                this.contentHeight += widget.height;
            }
        }
        this.itemOffsets[this.itemCount] = this.contentHeight;
    }

    /**
     * Gives the key to the selected item first, then applies the menu's own handling even when the
     * item consumed the key; returns whether the item, the menu or a screen fallback used the key.
     */
    public final boolean handleKey(int key, final boolean held) {
        boolean handled = this.itemCount != 0 && this.items[this.selectedIndex].handleKey(key);
        switch (key) {
            // Key 5 moves down. When held is set, focused items do not move the selection and the end
            // does not wrap.
            case 5: {
                MenuScreen.textCached = false;
                if (this.itemCount != 0) {
                    if (this.items[this.selectedIndex].focused) {
                        if (!held) {
                            int selectedIndex;
                            if ((selectedIndex = this.selectedIndex + 1) < this.itemCount) {
                                int next = selectedIndex;
                                // skip to the next item that can take focus, else stay on the neighbour
                                while (next < this.itemCount && !this.isItemFocusable(next)) {
                                    ++next;
                                }
                                if (next >= this.itemCount) {
                                    next = selectedIndex;
                                }
                                selectedIndex = next;
                            }
                            // Stepping past the last item wraps to 0, which moveSelection raises
                            // to the first stop.
                            if (selectedIndex >= this.itemCount) {
                                selectedIndex = 0;
                            }
                            this.moveSelection(selectedIndex, key);
                        }
                        break;
                    }
                    // An unfocused item scrolls 16 pixels per press; once the target passes the
                    // top of the next item or the content end, the selection moves on. Example:
                    // with the next item at offset 120 and targetScroll 110, one press gives 126
                    // and selects that item.
                    this.targetScroll += 16;
                    if (this.targetScroll >= this.itemOffsets[this.selectedIndex + 1] || this.targetScroll > this.contentHeight - this.viewHeight / 2) {
                        if (this.selectedIndex < this.itemCount - 1) {
                            this.moveSelection(this.selectedIndex + 1, key);
                        }
                        else if (!held) {
                            this.moveSelection(0, key);
                        }
                        else {
                            // While held, the last item pins the scroll at the content end instead
                            // of wrapping.
                            this.targetScroll = this.contentHeight - this.viewHeight / 2;
                            if (this.targetScroll < this.viewHeight / 2) {
                                this.targetScroll = this.viewHeight / 2;
                            }
                        }
                        break;
                    }
                    break;
                }
                break;
            }
            // Key 2 mirrors key 5 upward.
            case 2: {
                MenuScreen.textCached = false;
                if (this.itemCount != 0) {
                    if (this.items[this.selectedIndex].focused) {
                        if (!held) {
                            int selectedIndex;
                            if ((selectedIndex = this.selectedIndex - 1) >= 0) {
                                int previous = selectedIndex;
                                // skip to the previous item that can take focus, else stay on the neighbour
                                while (previous >= 0 && !this.isItemFocusable(previous)) {
                                    --previous;
                                }
                                if (previous < 0) {
                                    previous = selectedIndex;
                                }
                                selectedIndex = previous;
                            }
                            // Stepping above the first stop wraps to the last item, which
                            // moveSelection lowers to the last stop.
                            if (selectedIndex < 0 || selectedIndex < this.findFirstVisibleItem()) {
                                selectedIndex = this.itemCount - 1;
                            }
                            this.moveSelection(selectedIndex, key);
                        }
                        break;
                    }
                    // Crossing above the item's top or the upper scroll limit selects the previous
                    // item; at the first stop an unheld press wraps to the last item and a held
                    // one pins the target at the top limit.
                    this.targetScroll -= 16;
                    if (this.targetScroll < this.itemOffsets[this.selectedIndex] || this.targetScroll < this.viewHeight / 2) {
                        if (this.selectedIndex > 0 && this.selectedIndex > this.findFirstVisibleItem()) {
                            this.moveSelection(this.selectedIndex - 1, key);
                        }
                        else if (!held) {
                            this.moveSelection(this.itemCount - 1, key);
                        }
                        else {
                            this.targetScroll = this.viewHeight / 2;
                        }
                        break;
                    }
                    break;
                }
                break;
            }
            // Fire runs the center soft key command if the screen set one, otherwise activates the
            // selected item; held presses do nothing here.
            case 6: {
                if (this.softKeyCenterCommand != -1 && !held) {
                    HG.handleCommand(this.softKeyCenterCommand, -1);
                    handled = true;
                }
                else if (this.itemCount != 0 && !held) {
                    handled = this.activateItem(this.selectedIndex);
                }
                break;
            }
            case 7: {
                // The left key activates the focused item when it owns command 4102, otherwise
                // sends the screen's left command with its argument; either way the press counts
                // as handled.
                if (this.softKeyLeftCommand == 4102) {
                    if (!held) {
                        this.activateItem(this.selectedIndex);
                    }
                }
                else if (this.softKeyLeftCommand != -1) {
                    HG.handleCommand(this.softKeyLeftCommand, this.softKeyLeftArg);
                }
                handled = true;
                break;
            }
            case 8: {
                // The right key sends whatever right command is set, including -1, and always
                // counts as handled.
                HG.handleCommand(this.softKeyRightCommand, this.softKeyRightArg);
                handled = true;
                break;
            }
        }
        // Unconsumed fire presses fall back to a fixed command on a few screens; other keys stay
        // unconsumed.
        if (!handled) {
            boolean fallback = false;
            switch (this.screenId) {
                case 3: {
                    if (key == 6) {
                        HG.handleCommand(14, 0);
                        fallback = true;
                    }
                    break;
                }
                case 11: {
                    if (key == 6) {
                        HG.handleCommand(10, 0);
                        fallback = true;
                    }
                    break;
                }
                case 13: {
                    if (key == 6) {
                        HG.handleCommand(4, 0);
                        fallback = true;
                    }
                    break;
                }
                case 14: {
                    if (key == 6) {
                        HG.handleCommand(4100, 0);
                        fallback = true;
                    }
                    break;
                }
            }
            handled = fallback;
        }
        return handled;
    }

    /**
     * Draws an item's text inside the current static item rectangle. When this is the current
     * screen, the item is focused and nothing is scrolling, the text uses the wrapped layout
     * cached in textLines. Otherwise it is one clipped line, centred when it fits the item width
     * in font 2, else drawn from the left edge with anchor 6.
     */
    public final void drawText(final Graphics graphics, final String s, final int font, final int anchor, final int style, final int color, final int textColor, final boolean focused) {
        if (focused && !this.scrolling && HG.currentScreen() == this) {
            // The wrap is computed once and reused until something clears textCached; selection
            // moves, keys 2 and 5, scrolling and reset all do.
            if (!MenuScreen.textCached) {
                MenuScreen.textCached = true;
                MenuScreen.textLines = Drawing.wrapText(MenuScreen.textLines, s, MenuScreen.itemX, MenuScreen.itemY, MenuScreen.itemWidth, MenuScreen.itemHeight, style, color, textColor);
            }
            Drawing.drawWrappedText(graphics, MenuScreen.textLines, s, 2);
            Drawing.resetClip(graphics);
        }
        else {
            // The clip limits the line to the item's column and the view's vertical range.
            graphics.setClip(MenuScreen.itemX, this.viewTop, MenuScreen.itemWidth, this.viewHeight);
            int itemX = MenuScreen.itemX;
            final int centerY = MenuScreen.itemCenterY;
            int textAnchor = anchor;
            if (Drawing.textWidth(s, Drawing.font(2)) < MenuScreen.itemWidth) {
                itemX += MenuScreen.itemWidth / 2;
            }
            else {
                textAnchor = 6;
            }
            Drawing.drawString(graphics, itemX, centerY, s, 2, textAnchor, style, color, textColor);
        }
    }

    public final void drawCenteredText(final Graphics graphics, final String s, final int font, final int anchor, final int style, final int color, final int textColor, final int y) {
        final String[] lines = new String[] { s };
        // Only style to y are used; y is that of the first line.
        final int centerX = (this.viewLeft + this.viewRight) / 2;
        // With the one-element array the loop draws s once, at y and at the x midway between
        // viewLeft and viewRight, with font 2 and anchor 17.
        for (int i = 0; i < lines.length; ++i) {
            Drawing.drawString(graphics, centerX, y + i * Drawing.fontHeight(2), lines[i], 2, 17, style, color, textColor);
        }
    }

    /**
     * Draws lines from the current item's top with the given font, one line height apart, within
     * the view's vertical range.
     */
    public final void drawTextLines(final Graphics graphics, final String[] lines, final int font, final int anchor, final int style, final int color, final int textColor) {
        final int lineHeight = Drawing.fontHeight(font);
        int itemX = MenuScreen.itemX;
        int itemY = MenuScreen.itemY;
        // Bit 0x1 of the anchor is HCENTER and bit 0x8 is RIGHT, which move x to the item's centre
        // or right edge.
        if ((anchor & 0x1) != 0x0) {
            itemX += MenuScreen.itemWidth / 2;
        }
        else if ((anchor & 0x8) != 0x0) {
            itemX += MenuScreen.itemWidth;
        }
        // Keeps the caller's horizontal clip and replaces the vertical one with the view.
        graphics.setClip(graphics.getClipX(), this.viewTop, graphics.getClipWidth(), this.viewHeight);
        // Lines ending at or above viewTop are skipped, and drawing stops once the next line would
        // start below viewBottom. Example: with lineHeight 15 and itemY 20 above viewTop, the
        // first line ends 5 above and is skipped; the second starts 5 above and is drawn clipped.
        for (int i = 0; i < lines.length; ++i) {
            if (itemY + lineHeight > this.viewTop) {
                Drawing.drawString(graphics, itemX, itemY, lines[i], font, anchor, style, color, textColor);
            }
            itemY += lineHeight;
            if (itemY > this.viewBottom) {
                break;
            }
        }
    }

    /**
     * Reads the item count, then for each entry a type byte and a skipped count byte followed by
     * the ints that type needs. Types 1 to 4 set the title and soft keys on the screen; 101, 104,
     * 105, 109, 110 and 111 build widgets that are appended in order. Any other type reads only
     * its two header bytes.
     */
    private static void readItems(final MenuScreen menuScreen, final DataInputStream dataInputStream) throws IOException {
        final byte count = dataInputStream.readByte();
        for (int i = 0; i < count; ++i) {
            final byte type = dataInputStream.readByte();
            dataInputStream.readByte();
            Widget widget = null;
            switch (type) {
                case 1: {
                    menuScreen.title = Drawing.text(dataInputStream.readInt());
                    break;
                }
                case 2: {
                    menuScreen.softKeyLeftFrame = dataInputStream.readInt();
                    menuScreen.softKeyLeftCommand = dataInputStream.readInt();
                    menuScreen.softKeyLeftArg = dataInputStream.readInt();
                    break;
                }
                case 3: {
                    // The center entry's first int is read and discarded; only the command is
                    // kept.
                    dataInputStream.readInt();
                    menuScreen.softKeyCenterCommand = dataInputStream.readInt();
                    break;
                }
                case 4: {
                    menuScreen.softKeyRightFrame = dataInputStream.readInt();
                    menuScreen.softKeyRightCommand = dataInputStream.readInt();
                    menuScreen.softKeyRightArg = dataInputStream.readInt();
                    break;
                }
                case 101: {
                    widget = new ButtonItem(dataInputStream.readInt(), dataInputStream.readInt(), dataInputStream.readInt());
                    break;
                }
                case 111: {
                    widget = new TextBlock(dataInputStream.readInt(), dataInputStream.readInt(), dataInputStream.readInt(), dataInputStream.readInt(), dataInputStream.readInt(), dataInputStream.readInt());
                    break;
                }
                case 110: {
                    // Some values arrive as ints but are narrowed to byte, keeping only their low
                    // eight bits.
                    widget = new Gap((byte)dataInputStream.readInt());
                    break;
                }
                case 109: {
                    widget = new SliderItem((byte)dataInputStream.readInt(), dataInputStream.readInt(), dataInputStream.readInt(), dataInputStream.readInt(), dataInputStream.readInt());
                    break;
                }
                case 104: {
                    widget = new ToggleOption(dataInputStream.readInt(), (byte)dataInputStream.readInt(), (byte)dataInputStream.readInt(), (byte)dataInputStream.readInt());
                    break;
                }
                case 105: {
                    // The int is read only to keep the stream aligned for the next entry.
                    dataInputStream.readInt();
                    widget = new AnimationScreen();
                    break;
                }
            }
            if (widget != null) {
                menuScreen.addItem(widget);
            }
        }
    }

    /**
     * Applies per-screen setup after the block's items are read. It runs before layout, so
     * layoutDone is false and its moveSelection calls only store the index, which layout then
     * keeps.
     */
    private static void prepareScreen(final MenuScreen menuScreen, final int screenId) {
        switch (screenId) {
            case 0: {
                Drawing.playClip(0);
                break;
            }
            case 12: {
                menuScreen.insertItem(new TextBlock("(c) " + "11-12-2009 14:09:33".substring(6, 10)), 1);
                menuScreen.insertItem(new TextBlock(HG.instance.getAppProperty("MIDlet-Version")), 4);
                break;
            }
            case 2: {
                GameController.stopMusic();
                GameTimer.beginPause();
                break;
            }
            case 7: {
                HG.backupSave();
                // Adds a gap and one toggle per language only when more than one language is
                // available; save byte 1 gives the selected entry.
                final Vector names = Drawing.getLanguages();
                if (names != null && names.size() > 1) {
                    menuScreen.addItem(new Gap(20));
                    for (int i = 0; i < names.size(); ++i) {
                        menuScreen.addItem(new ToggleOption((String)names.elementAt(i), (byte)i));
                    }
                }
                menuScreen.moveSelection(HG.readSaveByte(1), -1);
                break;
            }
            case 4: {
                // Adds one button per language, each carrying command 9 and the language's index;
                // save byte 8 gives the selected entry.
                final Vector names2 = Drawing.getLanguages();
                for (int j = 0; j < names2.size(); ++j) {
                    menuScreen.addItem(new ButtonItem((String)names2.elementAt(j), 9, j));
                }
                menuScreen.moveSelection(HG.readSaveByte(8), -1);
                break;
            }
            case 10: {
                GameController.loadScores();
                // The left soft key appears only when at least one of the three level scores is
                // nonzero.
                if (GameController.levelScore0 == 0 && GameController.levelScore1 == 0 && GameController.levelScore2 == 0) {
                    menuScreen.softKeyLeftFrame = 0;
                    menuScreen.softKeyLeftCommand = -1;
                    break;
                }
                menuScreen.softKeyLeftFrame = 6;
                menuScreen.softKeyLeftCommand = 16395;
                break;
            }
        }
    }

    /**
     * Called by navigate with the id being left, or -1 when none, and the id being entered.
     */
    public static void onLeave(final int screenId, final int nextScreenId) {
        switch (screenId) {
            case 2: {
                // Leaving screen 2 for no screen undoes the pause that prepareScreen started on
                // entering it.
                if (nextScreenId != -1) {
                    break;
                }
                GameController.startMusic();
                GameTimer.resumeClock(true);
                break;
            }
        }
    }

    /**
     * Draws image 3 at the origin for every style. Style 2 adds a frame of sprite 4 drawn at
     * (screenWidth, screenHeight), picked from the clock and changing every 200 ms through 4
     * frames, so at 1000 ms frame 1 shows.
     */
    public static void paintHeader(final Graphics graphics, final MenuScreen menuScreen) {
        switch (menuScreen.screenStyle) {
            case 2: {
                Drawing.drawImage(graphics, 0, 0, 3);
                Drawing.drawFrame(graphics, Drawing.screenWidth, Drawing.screenHeight, 4, (int)((System.currentTimeMillis() / 200L) % 4L));
                break;
            }
            default: {
                Drawing.drawImage(graphics, 0, 0, 3);
                break;
            }
        }
    }

    /**
     * Draws the title and the style's background, advances the scroll animation by one step, and
     * paints each item whose bottom lies below the header, stopping once past the view's bottom.
     */
    public static void paintContent(final Graphics graphics, final MenuScreen menuScreen) {
        final String title = menuScreen.title;
        if (title != null) {
            // Style 4 puts the title at y 20; other styles place it 20 below sprite 0.
            int titleY = 20;
            if (menuScreen.screenStyle != 4) {
                titleY = Drawing.spriteHeight(0) + 20;
            }
            Drawing.drawString(graphics, Drawing.screenWidth / 2, titleY, title, 0, 3, 1, Drawing.color(10), Drawing.color(11));
        }
        switch (menuScreen.screenStyle) {
            case 3:
            case 4: {
                break;
            }
            case 6: {
                Drawing.drawImage(graphics, Drawing.screenWidth / 2, 0, 0);
                int lineY = Drawing.spriteHeight(0) + 20;
                if (menuScreen.title != null) {
                    lineY += Drawing.fontHeight(0);
                }
                // Style 6 lists three labels, texts 6 to 8, each followed by its level score.
                for (int i = 0; i < 3; ++i) {
                    Drawing.drawString(graphics, Drawing.screenWidth / 2, lineY, Drawing.text(i + 6), 2, 3, 1, Drawing.color(18), Drawing.color(19));
                    final int scoreY = lineY + (Drawing.fontHeight(2) + 5);
                    int score = 0;
                    switch (i) {
                        case 0: {
                            score = GameController.levelScore0;
                            break;
                        }
                        case 1: {
                            score = GameController.levelScore1;
                            break;
                        }
                        case 2: {
                            score = GameController.levelScore2;
                            break;
                        }
                    }
                    // Scores are milliseconds shown as minutes and seconds: 125000 gives 2 minutes
                    // and 5 seconds.
                    final int seconds = score / 1000 % 60;
                    final int minutes = score / 60 / 1000;
                    final int digitWidth = Drawing.spriteWidth(66);
                    if (score > 0) {
                        Drawing.drawNumber(graphics, Drawing.screenWidth / 2 - digitWidth / 2 + digitWidth / 4, scoreY, seconds, 2, 6, 66);
                        Drawing.drawSprite(graphics, Drawing.screenWidth / 2 - digitWidth / 2, scoreY, 66, 10, 3);
                        Drawing.drawNumber(graphics, Drawing.screenWidth / 2 - digitWidth / 2 - digitWidth / 4, scoreY, minutes, 10, 66);
                    }
                    else {
                        // A zero score draws fixed frames of sprite 66 instead of numbers.
                        Drawing.drawSprite(graphics, Drawing.screenWidth / 2 + digitWidth / 2 + digitWidth / 4, scoreY, 66, 11, 6);
                        Drawing.drawSprite(graphics, Drawing.screenWidth / 2 - digitWidth / 2 + digitWidth / 4, scoreY, 66, 11, 6);
                        Drawing.drawSprite(graphics, Drawing.screenWidth / 2 - digitWidth / 2, scoreY, 66, 10, 3);
                        Drawing.drawSprite(graphics, Drawing.screenWidth / 2 - digitWidth / 2 - digitWidth / 4, scoreY, 66, 11, 10);
                    }
                    lineY = scoreY + Drawing.spriteHeight(66);
                }
                break;
            }
            case 8: {
                graphics.setColor(Drawing.color(9));
                Drawing.fillRect(graphics, 0, 0, Drawing.screenWidth, Drawing.screenHeight);
                Drawing.drawImage(graphics, Drawing.screenWidth / 2, 0, 0);
                graphics.setColor(0);
                int itemHeight = 0;
                // Walks from the last item down, so itemHeight ends as the height of the first
                // TextBlock.
                int i = menuScreen.itemCount;
                while (--i >= 0) {
                    if (menuScreen.items[i] instanceof TextBlock) {
                        itemHeight = menuScreen.items[i].height;
                    }
                }
                final int frameHeight = Drawing.spriteHeight(8);
                int frameY = -frameHeight;
                int shift = 0;
                // When the frame piece is taller than the text, shift raises the frame by half the
                // difference to centre it.
                if (frameHeight > itemHeight) {
                    shift = (frameHeight - itemHeight) / 2;
                }
                Drawing.drawFrame(graphics, (Drawing.screenWidth - Drawing.spriteWidth(8)) / 2, menuScreen.viewTop + frameY - shift, 8, 0);
                frameY += frameHeight;
                // Middle pieces repeat while more than half a piece of text height remains and the
                // view is not yet filled; the closing piece is drawn after them.
                while (itemHeight - frameY > frameHeight / 2 && frameY < menuScreen.viewHeight) {
                    Drawing.drawFrame(graphics, (Drawing.screenWidth - Drawing.spriteWidth(8)) / 2, menuScreen.viewTop + frameY - shift, 8, 16);
                    frameY += frameHeight;
                }
                Drawing.drawFrame(graphics, (Drawing.screenWidth - Drawing.spriteWidth(8)) / 2, menuScreen.viewTop + frameY - shift, 8, 32);
                break;
            }
            default: {
                Drawing.drawImage(graphics, Drawing.screenWidth / 2, 0, 0);
                break;
            }
        }
        // Each call moves scrollOffset half the remaining distance toward targetScroll, truncated.
        // A difference of one is closed here first, since halving 1 gives 0 and the offset would
        // never arrive. Example: from 0 to 100 the offsets run 50, 75, 87, 93, 96, 98, 99, 100.
        if (menuScreen.scrollOffset - menuScreen.targetScroll == -1) {
            ++menuScreen.scrollOffset;
        }
        if (menuScreen.scrollOffset - menuScreen.targetScroll == 1) {
            --menuScreen.scrollOffset;
        }
        menuScreen.scrollOffset += (menuScreen.targetScroll - menuScreen.scrollOffset) / 2;
        // While moving, the wrapped-text cache is dropped and drawText draws single lines.
        if (menuScreen.scrollOffset != menuScreen.targetScroll) {
            menuScreen.scrolling = true;
            MenuScreen.textCached = false;
        }
        else {
            menuScreen.scrolling = false;
        }
        menuScreen.canScrollUp = true;
        menuScreen.canScrollDown = true;
        // The up flag clears when scrollOffset is at or below viewHeight / 2, the top limit; the
        // down flag clears at the bottom limit or when all content fits in the view.
        if (menuScreen.scrollOffset <= menuScreen.viewHeight / 2) {
            menuScreen.canScrollUp = false;
        }
        if (menuScreen.scrollOffset >= menuScreen.contentHeight - menuScreen.viewHeight / 2 || menuScreen.viewHeight > menuScreen.contentHeight) {
            menuScreen.canScrollDown = false;
        }
        // Item y starts so that content y scrollOffset lands on the view's middle.
        int y = menuScreen.viewTop + menuScreen.viewHeight / 2 - menuScreen.scrollOffset;
        for (int j = 0; j < menuScreen.itemCount; ++j) {
            final Widget widget = menuScreen.items[j];
            final int height = widget.height;
            // Items ending at or above the header are skipped; each drawn item publishes its
            // rectangle in the static fields before painting.
            if (y + height > menuScreen.headerHeight) {
                MenuScreen.itemX = menuScreen.viewLeft;
                MenuScreen.itemY = y;
                MenuScreen.itemCenterY = y + height / 2;
                MenuScreen.itemWidth = menuScreen.viewWidth;
                MenuScreen.itemHeight = height;
                graphics.setClip(MenuScreen.itemX, (y < menuScreen.viewTop) ? menuScreen.viewTop : y, MenuScreen.itemWidth, MenuScreen.itemHeight);
                // The second clip keeps x and width from the first and spans the view's full
                // height.
                graphics.setClip(graphics.getClipX(), menuScreen.viewTop, graphics.getClipWidth(), menuScreen.viewHeight);
                widget.paint(graphics);
            }
            y += height;
            if (y > menuScreen.viewBottom) {
                break;
            }
        }
        // The full-screen clip is restored for later drawing.
        graphics.setClip(0, 0, Drawing.screenWidth, Drawing.screenHeight);
    }

    /**
     * Draws soft key frames from sprite 1 at the bottom corners for every style; style 5 also
     * draws the scroll arrows when the flags allow.
     */
    public static void paintOverlay(final Graphics graphics, final MenuScreen menuScreen) {
        Drawing.resetClip(graphics);
        switch (menuScreen.screenStyle) {
            case 5: {
                if (menuScreen.canScrollDown) {
                    Drawing.drawFrame(graphics, Drawing.screenWidth / 2 + 2, Drawing.screenHeight, 1, 9);
                }
                if (menuScreen.canScrollUp) {
                    Drawing.drawFrame(graphics, Drawing.screenWidth / 2 - 2 - Drawing.spriteWidth(1), Drawing.screenHeight, 1, 8);
                }
                if (menuScreen.softKeyLeftCommand != -1) {
                    Drawing.drawFrame(graphics, 1, Drawing.screenHeight - 1, 1, menuScreen.softKeyLeftFrame);
                }
                if (menuScreen.softKeyRightCommand != -1) {
                    Drawing.drawFrame(graphics, Drawing.screenWidth - Drawing.spriteWidth(1) - 1, Drawing.screenHeight - 1, 1, menuScreen.softKeyRightFrame);
                }
                break;
            }
            default: {
                break;
            }
        }
        if (menuScreen.softKeyLeftCommand != -1) {
            int softKeyLeftFrame = menuScreen.softKeyLeftFrame;
            // Left frame 5 alternates with the value 16384 every 200 ms, so that key blinks.
            if (menuScreen.softKeyLeftFrame == 5 && (System.currentTimeMillis() / 200L) % 2L == 1L) {
                softKeyLeftFrame = 16384;
            }
            Drawing.drawFrame(graphics, 1, Drawing.screenHeight - 1, 1, softKeyLeftFrame);
        }
        if (menuScreen.softKeyRightCommand != -1) {
            Drawing.drawFrame(graphics, Drawing.screenWidth - Drawing.spriteWidth(1) - 1, Drawing.screenHeight - 1, 1, menuScreen.softKeyRightFrame);
        }
    }

    public static byte[] createDefaultSave() {
        final byte[] array = new byte[9];
        array[8] = -1;
        array[6] = 1;
        array[7] = 1;
        array[4] = 75;
        array[5] = 100;
        return array;
    }

    static {
        MenuScreen.pageData = null;
        MenuScreen.textLines = null;
        MenuScreen.textCached = false;
    }
}
