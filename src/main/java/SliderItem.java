import javax.microedition.lcdui.Graphics;

/**
 * List item which can be changed by navigating left or right.
 */
public final class SliderItem extends Widget {

	/** Index of setting to perist changes by MIDlet. */
	private byte settingIndex;

	/** The minimum number value. */
	private int minValue;

	/** The maximum number value. */
	private int maxValue;

	/** Step between choices. */
	private int step;

	/** Hidden default constructor. */
	private SliderItem() {
	}

	/**
	 * Create a new slider between numbers.
	 * @param index index of setting to perist changes by MIDlet
	 * @param min minimum value
	 * @param max maximum value possible
	 * @param value step size, used when type is 0
	 * @param type number of steps between min and max, 0 to use the step size
	 */
	public SliderItem(final byte index, final int min, final int max,
		int value, final int type) {
		super();
		this.focused = true;

		if (type != 0) {
			// Integer division, for example 0 to 100 in 4 steps gives 25. A type larger than the
			// range gives a step of 0.
			value = (max - min) / type;
		}
		this.settingIndex = index;
		this.minValue = min;
		this.maxValue = max;
		this.step = value;
	}

	/** Calculate this items minimum possible size. */
	public final void layout() {
		// Two lines plus 5 pixels: the percentage text, then the track.
		height = Drawing.getLineSpacing(2);
		height += 5;
		height += Drawing.getLineSpacing(2);
	}

	/**
	 * Key event.
	 * @param key key action
	 * @return always false
	 */
	public final boolean handleKey(final int key) {
		int value = HG.readSaveByte(settingIndex);
		// Keys other than 3 and 4 leave value equal to before, so nothing is written.
		final byte before = (byte) value;

		// Change number
		switch (key) {

		case 3:	// Decrease
			value -= step;
			if (value < this.minValue) {
				value = this.minValue;
			}
			break;

		case 4:	// Increase
			value += step;
			if (value > this.maxValue) {
				value = this.maxValue;
			}
			break;
		}

		// Adjust the value
		if (before != value) {
			HG.writeSaveByte(settingIndex, value);
			if (settingIndex == 4) {
				// Only setting 4 is applied at once. The second argument depends on whether the
				// form can go back.
				Drawing.applyOption(settingIndex, (form.canGoBack(0)) ? 0 : 1);
			}
		}

		return false;
	}

	/**
	 * Render this Widget to the provided Graphics object.
	 * @param g graphics
	 */
	public final void paint(final Graphics g) {
		MenuScreen.itemCenterY = MenuScreen.itemY;

		// Percentage of the maximum value
		final int value = (HG.readSaveByte(settingIndex) * 100 / this.maxValue);

		// Center the text
		final int color = ((isFocused()) ? 1 : 0);
		// The percentage is of maxValue, not of the range, for example a stored 3 with maximum 4
		// shows 75%.
		form.drawCenteredText(g, "" + value + '%',
			2, 0x11, color,
			isFocused() ? Drawing.getColor(18) :
				Drawing.getColor(15),
			Drawing.getColor(19), MenuScreen.itemCenterY);
		MenuScreen.itemY += Drawing.getLineSpacing(2);

		// Render the track line
		final int center = Drawing.getLineSpacing(2);
		g.setColor(Drawing.getColor(21));
		g.fillRect(form.viewLeft, MenuScreen.itemY + center / 2 - 1, form.viewWidth, 2);

		// Render the handle
		final int offset = form.viewLeft + (form.viewWidth * value / 100);
		g.setColor(Drawing.getColor(20));
		// The handle is 16 pixels wide and centred on the value, with a fill inset by 2 pixels.
		g.fillRect(offset - 8, MenuScreen.itemY, 16, center);
		g.setColor(Drawing.getColor(22));
		g.fillRect(offset - 8 + 2, MenuScreen.itemY + 2, 16 - 4, center - 4);

		// Render the end caps
		g.setColor(Drawing.getColor(20));
		g.fillRect(form.viewLeft, MenuScreen.itemY, 2, center);
		g.setColor(Drawing.getColor(20));
		g.fillRect(form.viewRight - 2, MenuScreen.itemY, 2, center);
	}

}
