/*
 * Text area that fires an ActionEvent to its own listeners when Ctrl+Enter is pressed, carrying
 * the command string set by setActionCommand. Both constructors run init(), which creates the
 * listener set and installs the key listener.
 */
package de.brinotec.labconn2.commons.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTextArea;

public class PerformActionOnCtrlEnterTextArea extends JTextArea {
	private static final long serialVersionUID = 4195900658348045711L;
	
	/**
	 * A HashSet, so a listener added twice is called once, and the call order is unspecified.
	 */
	private Set<ActionListener> actionListeners;

	private String actionCommand;
	
	public PerformActionOnCtrlEnterTextArea() {
		super();
		init();
	}
	
	public PerformActionOnCtrlEnterTextArea(final String text) {
		super(text);
		init();
	}
	
	private void init() {
		actionListeners = new HashSet<ActionListener>();
		this.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent event) {
				// Plain Enter, or Ctrl with any other key, fires nothing.
				if(event.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER && event.isControlDown()) {
					// The command is null until setActionCommand is called.
					ActionEvent evt = new ActionEvent(PerformActionOnCtrlEnterTextArea.this,ActionEvent.ACTION_PERFORMED, actionCommand);
					for (ActionListener listener:actionListeners) {						
						// Each call is guarded, so one throwing listener does not stop the others.
						try {
							listener.actionPerformed(evt);
						} catch (Throwable t) {
							t.printStackTrace();							
						}
					}
				}
			}
		});		
	}
		
	public void addActionListener(final ActionListener listener) {
		actionListeners.add(listener);
	}
	
	public void removeActionListener(final ActionListener listener) {
		actionListeners.remove(listener);
	}
	
	public void setActionCommand(final String actionCommand) {
		this.actionCommand = actionCommand;
	}
	
}
