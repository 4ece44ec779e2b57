package de.brinotec.labconn2.commons.swing.tree;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JCheckBox;

/**
 * A tri-state checkbox.
 */
public class JTriStateCheckBox extends JCheckBox
{
	private static final long	serialVersionUID	= 3689233124443734997L;

	private boolean				intermediate;

	/**
	 * Specifies the intermediate state.
	 */
	public void setIntermediate(final boolean b)
	{
		// No repaint is triggered here. The state shows on the next paint.
		this.intermediate = b;
	}

	/**
	 * Returns whether the checkbox is in intermediate state.
	 */
	public boolean isIntermediate()
	{
		return intermediate;
	}

	@Override
	public void paint(final Graphics g)
	{
		// The dash is drawn after the normal box, so it lies over whatever mark the selected state
		// drew.
		super.paint(g);
		if(isIntermediate())
		{
			// The line is 5 pixels long at mid height. With width 20 it runs from x 7 to 12.
			int left = this.getWidth() / 2 - 3;
			int top = this.getHeight() / 2;
			Graphics2D g2d = (Graphics2D)g;
			// These two lines just make it nicer.
			g2d.setStroke(new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.drawLine(left, top, left + 5, top);
		}
	}
}
