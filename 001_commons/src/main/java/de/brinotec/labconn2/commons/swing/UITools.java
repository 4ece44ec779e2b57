package de.brinotec.labconn2.commons.swing;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DateFormat;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * We provide some standard visuals to be used on GUI pages if possible:
 * <ul>
 * <li>good state has foreground color green and a light green background</li>
 * <li>bad state has foreground color red and a light red background</li>
 * <li>warnings are marked in tables with rose</li>
 * <li>pending state has foreground color blue and a light blue background</li> 
 * </ul>
 *
 */

public abstract class UITools {

	/**
	 * Selects the whole text of a JTextField when it gains focus, so typing replaces it; other
	 * components are left alone.
	 */
	public static final FocusListener MARK_ALL_WHEN_FOCUS_GAINED = new FocusAdapter() {
		public void focusGained(final FocusEvent e) {
			Object source = e.getSource(); 
			if (source instanceof JTextField) {
				JTextField field = ((JTextField) source); 
				field.setSelectionStart(0);
				field.setSelectionEnd(field.getText().length());
			} 
		}	
	};
		
	/** rose */
	public static final Color TABLE_BACKGROUND_WARNING = new Color(0xff,0xd2,0xdc);
	public static final Color TABLE_BACKGROUND_WARNING_SELECTED = new Color(200,0,200);
	/** very light grey */
	public static final Color TABLE_BACKGROUND_EMPTY = new Color(230,230,230);
	
	/** for good colors (green on light green) */
	public static final Color FOREGROUND_GOOD = new Color(0,200,0);
	/** for bad colors (red on light pink) */
	public static final Color FOREGROUND_BAD = Color.RED;
	/** for unchecked results */
	public static final Color FOREGROUND_UNCHECKED = new Color(150,150,0);
	public static final Color FOREGROUND_PENDING = Color.BLUE;
	
	/**
	 * Light backgrounds that pair with the matching foreground colors above.
	 */
	public static final Color BACKGROUND_GOOD = new Color(220,255,220);
	public static final Color BACKGROUND_BAD = new Color(255,220,220);
	public static final Color BACKGROUND_UNKNOWN = new Color(255,255,220);
	public static final Color BACKGROUND_PENDING = new Color(220,220,255);
	
	/** light yellow */
	public static final Color POPUP_BACKGROUND = new Color(250,250,120);
	
	
	/**
	 * Built once when the class loads, with the default locale at that time; later locale changes
	 * do not affect it.
	 */
	public static final DateFormat STANDARD_DATE_FORMAT = DateFormat.getDateInstance(DateFormat.MEDIUM,getLocale());
	
	public static Locale getLocale() {
		return Locale.getDefault();
	}
	
	/**
	 * @return a JPanel with layout Box Layout arranging vertically.
	 */
	public static JPanel createPanelWithVerticalBoxLayout() {
		JPanel panel = new JPanel();
		// BoxLayout needs the panel it lays out, so the panel is created first.
		BoxLayout layout = new BoxLayout(panel, BoxLayout.Y_AXIS);
		panel.setLayout(layout);
		return panel;
	}
	
}
