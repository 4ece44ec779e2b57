/*
 * Static helpers for the surgery client's Swing screens: icons loaded once from the class path,
 * localized error and yes/no dialogs, a warning log entry that carries a stack trace, sizing of
 * JTable columns and rows to their content, a text of a result's service ciphers, and a small
 * slider image that places a result's value between its boundaries. The methods share no state
 * besides the static icons, so any of them can be called alone and in any order.
 */
package de.brinotec.labconn2.surgeryclient.ui;

import de.brinotec.labconn2.commons.model.Result;
import de.brinotec.labconn2.commons.model.Service;
import de.brinotec.labconn2.surgeryclient.localization.Local;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

public abstract class UITools extends de.brinotec.labconn2.commons.swing.UITools {

	public static final String IMAGES_PATH = "";
	
	
	/**
	 * Each icon is looked up by file name at the root of the class loader's resources once, when
	 * the class is initialized, and the same instance is shared by every caller.
	 */
	public static final Icon ICON_PATIENT = new ImageIcon(UITools.class.getClassLoader().getResource("patient.png"));
	public static final Icon ICON_DOCTOR = new ImageIcon(UITools.class.getClassLoader().getResource("doctor.png"));
	public static final Icon ICON_LABORATORY = new ImageIcon(UITools.class.getClassLoader().getResource("laboratory.png"));
	public static final Icon ICON_CALENDAR = new ImageIcon(UITools.class.getClassLoader().getResource("today.png"));
	public static final Icon ICON_SAMPLE_ID = new ImageIcon(UITools.class.getClassLoader().getResource("sample_id.png"));
	public static final Icon ICON_BIRTHDAY = new ImageIcon(UITools.class.getClassLoader().getResource("cake.png"));
	public static final Icon ICON_DOCUMENT = new ImageIcon(UITools.class.getClassLoader().getResource("document.png"));
	public static final Icon ICON_DONE = new ImageIcon(UITools.class.getClassLoader().getResource("done.png"));
	public static final Icon ICON_COMMENT = new ImageIcon(UITools.class.getClassLoader().getResource("comment.png"));
	public static final Icon ICON_CONFIGURATION = new ImageIcon(UITools.class.getClassLoader().getResource("config.png"));
	public static final Icon ICON_KEY = new ImageIcon(UITools.class.getClassLoader().getResource("key.png"));
	public static final Icon ICON_POST_REQUEST = new ImageIcon(UITools.class.getClassLoader().getResource("clock.png"));
	
	/**
	 * Shows a modal error dialog whose localized text embeds featureName, and returns only after
	 * the user closes it.
	 */
	public static void notImplementedYet(Component parent,String featureName){
		JOptionPane.showMessageDialog(parent,
		Local.getMessage("dialog.feature.missing",featureName),
		Local.getMessage("dialog.title.feature.missing"),JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Ask the user to confirm an action.
	 */
	public static boolean confirmAction(Component parent, String actionText){
		// True only for Yes; choosing No or closing the dialog window both yield false.
		return JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(parent, 
				actionText, 
				Local.getMessage("dialog.title.confirmation.required"), 
				JOptionPane.YES_NO_OPTION);
	}
	
	public static void memoryLeak(String location){
		// The exception is never thrown; it only makes the log entry carry the location text and
		// the stack trace of the caller.
		RuntimeException cause = new RuntimeException(location+"! "+Local.getMessage("memory.leak"));
		Logger.getLogger(UITools.class).warn(Local.getMessage("memory.leak"),cause);
	}

	/**
	 * Each column gets the widest preferred width of its header and all its cells, then each row
	 * gets the tallest preferred height of its cells, both measured with the renderers the table
	 * would use.
	 */
	public static void packTable(JTable table) {
		for (int j=0;j<table.getColumnCount();j++){
			TableColumn c = table.getColumnModel().getColumn(j);
			
			// Columns without their own header renderer are measured with the table header's
			// default renderer.
			TableCellRenderer r = c.getHeaderRenderer();
			if (r==null)
				r = table.getTableHeader().getDefaultRenderer();

			// The header width is the starting value, so a column with no rows is still as wide as
			// its title.
			int width = r.getTableCellRendererComponent(table, table.getModel().getColumnName(j), false, false, 0, j).getPreferredSize().width;
			
			for (int i=0;i<table.getRowCount();i++){
				// Without a column renderer, the default renderer is chosen per cell by the class
				// of its value, with Object for null values.
				r = table.getColumnModel().getColumn(j).getCellRenderer();
				if (r==null) {
					Object value = table.getModel().getValueAt(i,j);
					r = table.getDefaultRenderer(value == null ? Object.class : value.getClass());
				}
				
				width = Math.max(width,r.getTableCellRendererComponent(table, table.getModel().getValueAt(i,j), false, false, i, j).getPreferredSize().width);
			}
			c.setPreferredWidth(width);
		}
		
		TableModel model = table.getModel();
		for (int i=0;i<table.getRowCount();i++)
		{
			int height=0;
			for (int j=0;j<table.getColumnCount();j++)
			{
				// JTable.getCellRenderer already falls back from the column renderer to the
				// default for the column class.
				Component c = table.getCellRenderer(i, j).getTableCellRendererComponent(table, model.getValueAt(i, j), false, false, i, j); 
				height=Math.max(height, c.getPreferredSize().height);
			}
			table.setRowHeight(i,height);
		}
	}

	/**
	 * Joins the ciphers with ", " in the order getServices returns them, e.g. A and B give "A, B";
	 * no services give an empty string.
	 */
	public static String getServicesText(Result result) {
		String text = "";
		for (Service service : result.getServices()){
			if (!text.isEmpty()) text+=", ";
			text+=service.getCipher();
		}
		return text;
	}

	/**
	 * Maps the value linearly so the lower boundary lands one sixth of the width left of center
	 * and the upper one sixth right; e.g. min 10, max 20: value 15 gives 125, 10 gives 84, 20
	 * gives 166, 30 gives 248 which is clamped to 247.
	 */
	public static Image drawSlider(Result result) {
		int width = 250;
		int height = 15;

		Image image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		int circleRadius = height/6;
		float hCenter = width/2.0f;
		int vCenter = height/2;
		// Integer division makes this 41, not 41.67, so the boundary marks sit at 84 and 166.
		float sixth = width / 6;
		int position;
		try {
			position = (result==null) ? 0 : Math.round(Math.max(
					circleRadius, Math.min(
							width-circleRadius-1, 
							hCenter+2*sixth*((result.getValueAsFloat()-(result.getMaxValueAsFloat()+result.getMinValueAsFloat())/2) / (result.getMaxValueAsFloat()-result.getMinValueAsFloat()))
					)
			));
		} catch (NumberFormatException nfe) {
			// a value that is no plain number, such as "<0.5", has no place between the boundaries
			position = -1;
		}

		// Grey background when there is nothing to place: no result, a non-numeric value, an
		// incomplete result or no boundaries.
		if (position<0||result==null||!result.isCompleted()||!result.hasBoundaries()){
			g.setColor(Color.LIGHT_GRAY);
			g.fillRect(0, 0, width, height);
		} else {
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, width, height);

			// For the 100 pixels at each edge the colour rises from (255,210,225) to about
			// (255,254,254), so the pink fades toward the white middle; the right side mirrors the
			// left.
			for (int i=0;i<width*2/5;i++) {
				g.setColor(new Color(255,210+45*i/(width*2/5),225+30*i/(width*2/5)));
				g.drawLine(i,  0, i,  height);
				g.drawLine(width-i, 0, width-i, height);
			}

			g.setColor(Color.RED);
			g.fillOval(position-circleRadius, vCenter-circleRadius, 2*circleRadius, 2*circleRadius);
		}
		// Axis and the two boundary marks are drawn in every case, on grey or white.
		g.setColor(Color.DARK_GRAY);
		g.drawLine(circleRadius, vCenter, width-1-circleRadius, vCenter);
		g.drawLine(Math.round(hCenter-sixth), 0, Math.round(hCenter-sixth), height);
		g.drawLine(Math.round(hCenter+sixth), 0, Math.round(hCenter+sixth), height);
		if (result!=null && result.isCompleted() && result.hasBoundaries()){
			g.setColor(Color.RED);
			g.drawOval(position-circleRadius, vCenter-circleRadius, 2*circleRadius, 2*circleRadius);
			g.drawLine(position, vCenter-height/3, position, vCenter + height/3);
		}

		return image;
	}
}
