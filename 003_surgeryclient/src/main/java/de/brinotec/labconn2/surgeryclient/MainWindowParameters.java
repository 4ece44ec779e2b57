/*
 * Captures a Swing frame's size, position and maximized flag, and copies them to and from a
 * Properties object under the five main.window.* keys. A value is built either from a live JFrame
 * or from stored properties with from. applyTo pushes the value back onto a frame, and storeIn
 * writes it as text. A value written with storeIn can therefore be read back by from.
 */
package de.brinotec.labconn2.surgeryclient;

import java.util.Properties;

import javax.swing.JFrame;

public class MainWindowParameters {

	public static final String LOCATION_X = "main.window.location.x";
	public static final String LOCATION_Y = "main.window.location.y";
	public static final String WIDTH = "main.window.width";
	public static final String HEIGHT = "main.window.height";
	public static final String MAXIMIZED = "main.window.maximized";

	private int width;
	private int height;
	private int locationX;
	private int locationY;
	private boolean maximized;

	public MainWindowParameters(int width, int height, int locationX,
			int locationY, boolean maximized) {
		super();
		this.width = width;
		this.height = height;
		this.locationX = locationX;
		this.locationY = locationY;
		this.maximized = maximized;
	}

	/**
	 * Reads the frame's current geometry and truncates the location to int. The maximized flag is
	 * set only when the extended state equals MAXIMIZED_BOTH exactly, so a frame maximized in one
	 * direction only counts as not maximized.
	 */
	public MainWindowParameters(JFrame mainWindow) {
		this(mainWindow.getWidth(), mainWindow.getHeight(),
				(int) mainWindow.getLocation().getX(), (int) mainWindow
						.getLocation().getY(), mainWindow.getExtendedState() == JFrame.MAXIMIZED_BOTH);
	}

	/**
	 * Returns null rather than a partial object when config is null, when any of the five keys is
	 * missing, or when a size or location value does not parse as an int, e.g. "12.5". The
	 * maximized flag cannot fail, because Boolean.parseBoolean treats anything but "true" (any
	 * case) as false.
	 */
	public static MainWindowParameters from(Properties config) {
		if (config == null)
			return null;

		if (!config.containsKey(WIDTH))
			return null;
		if (!config.containsKey(HEIGHT))
			return null;
		if (!config.containsKey(LOCATION_X))
			return null;
		if (!config.containsKey(LOCATION_Y))
			return null;
		if (!config.containsKey(MAXIMIZED))
			return null;

		try {
			return new MainWindowParameters(
					Integer.parseInt(config.getProperty(WIDTH)),
					Integer.parseInt(config.getProperty(HEIGHT)),
					Integer.parseInt(config.getProperty(LOCATION_X)),
					Integer.parseInt(config.getProperty(LOCATION_Y)),
					Boolean.parseBoolean(config.getProperty(MAXIMIZED)));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Size and location are set before maximizing, so the frame keeps the stored bounds as its
	 * normal bounds. A false flag leaves the extended state untouched instead of resetting it.
	 */
	public void applyTo(JFrame mainWindow) {
		mainWindow.setSize(getWidth(), getHeight());
		mainWindow.setLocation(getLocationX(), getLocationY());
		if (isMaximized()) {
			mainWindow.setExtendedState(JFrame.MAXIMIZED_BOTH);
		}
	}

	/**
	 * Overwrites any existing values for the five keys. It only fills the Properties object and
	 * does not save it anywhere.
	 */
	public void storeIn(Properties config) {
		config.setProperty(WIDTH, Integer.toString(getWidth()));
		config.setProperty(HEIGHT, Integer.toString(getHeight()));
		config.setProperty(LOCATION_X, Integer.toString(getLocationX()));
		config.setProperty(LOCATION_Y, Integer.toString(getLocationY()));
		config.setProperty(MAXIMIZED, Boolean.toString(isMaximized()));
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getLocationX() {
		return locationX;
	}

	public void setLocationX(int locationX) {
		this.locationX = locationX;
	}

	public int getLocationY() {
		return locationY;
	}

	public void setLocationY(int locationY) {
		this.locationY = locationY;
	}

	public boolean isMaximized() {
		return maximized;
	}

	public void setMaximized(boolean maximized) {
		this.maximized = maximized;
	}

}
