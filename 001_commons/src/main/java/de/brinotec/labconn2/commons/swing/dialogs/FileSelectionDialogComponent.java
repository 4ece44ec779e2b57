/*
 * Lets the user type or pick files. The text field holds the chosen paths, joined by the platform
 * path separator, and getValue parses that text back into files on each call. The choose button
 * opens the file chooser preset with the first current file and writes the chosen paths back into
 * the field. Every edit of the field, typed or written by the chooser, reaches the value change
 * listeners through the document forwarder, so a dialog can revalidate at once.
 */
package de.brinotec.labconn2.commons.swing.dialogs;

import de.brinotec.labconn2.commons.swing.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Dateiauswahl: Beschriftung, Pfadfeld und eine Schaltfläche, die einen {@link JFileChooser} öffnet.
 * Mehrere Pfade stehen durch {@link File#pathSeparator} getrennt im Feld.
 */
public class FileSelectionDialogComponent extends DialogComponent<List<File>> {

	private static final long serialVersionUID = -2180869700962779862L;

	private final JFileChooser fileChooser = new JFileChooser();
	private final JTextField pathField;
	private final JButton chooseButton;

	/**
	 * @param label             Beschriftung
	 * @param chooseText        Beschriftung der Auswahlschaltfläche und Titel des Auswahldialogs
	 * @param approveButtonText Beschriftung der Bestätigungsschaltfläche des Auswahldialogs
	 * @param initialSelection  vorausgewählte Datei oder <code>null</code>
	 */
	public FileSelectionDialogComponent(String label, String chooseText, String approveButtonText, File initialSelection) {
		super(new BorderLayout(5, 0));
		fileChooser.setDialogTitle(chooseText);
		fileChooser.setApproveButtonText(approveButtonText);
		add(new JLabel(label), BorderLayout.WEST);
		add(pathField = new JTextField(initialSelection == null ? "" : initialSelection.getAbsolutePath(), 20), BorderLayout.CENTER);
		// Enter in the field sends the submit command to the action listeners added through
		// addActionListener, so a dialog submits on Enter.
		pathField.setActionCommand(ADialog.SUBMIT_ACTION_COMMAND);
		pathField.addFocusListener(UITools.MARK_ALL_WHEN_FOCUS_GAINED);
		pathField.getDocument().addDocumentListener(documentValueChangeForwarder);
		add(chooseButton = new JButton(chooseText), BorderLayout.EAST);
		chooseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				chooseFiles();
			}
		});
	}

	private void chooseFiles() {
		// getValue never returns null; the check only skips presetting when the field holds no
		// path.
		List<File> current = getValue();
		if (!current.isEmpty()) {
			fileChooser.setSelectedFile(current.get(0));
		}
		// A null approve text keeps the one set in the constructor; showDialog blocks until the
		// chooser closes, and the field changes only on approval.
		if (fileChooser.showDialog(this, null) == JFileChooser.APPROVE_OPTION) {
			List<File> files = fileChooser.isMultiSelectionEnabled() ? Arrays.asList(fileChooser.getSelectedFiles())
					: Arrays.asList(fileChooser.getSelectedFile());
			StringBuilder text = new StringBuilder();
			for (File file : files) {
				// The separator goes only between paths: two files give a, then pathSeparator,
				// then b, with nothing trailing.
				if (text.length() > 0) {
					text.append(File.pathSeparator);
				}
				text.append(file.getAbsolutePath());
			}
			pathField.setText(text.toString());
		}
	}

	public void setAcceptAllFileFilterUsed(boolean b) {
		fileChooser.setAcceptAllFileFilterUsed(b);
	}

	public void setFileSelectionMode(int mode) {
		fileChooser.setFileSelectionMode(mode);
	}

	public void setMultiSelectionEnabled(boolean b) {
		fileChooser.setMultiSelectionEnabled(b);
	}

	@Override
	public boolean requestFocusInWindow() {
		return pathField.requestFocusInWindow();
	}

	@Override
	public void markUnknown() {
		pathField.setBackground(UITools.BACKGROUND_UNKNOWN);
	}

	@Override
	public void markInvalid() {
		pathField.setBackground(UITools.BACKGROUND_BAD);
	}

	@Override
	public void markValid() {
		pathField.setBackground(UITools.BACKGROUND_GOOD);
	}

	@Override
	public void addActionListener(ActionListener l) {
		pathField.addActionListener(l);
	}

	@Override
	public void removeActionListener(ActionListener l) {
		pathField.removeActionListener(l);
	}

	/**
	 * @return gewählte Dateien, leer wenn keine
	 */
	@Override
	public List<File> getValue() {
		List<File> files = new ArrayList<>();
		// Blank parts are dropped, so an empty field yields an empty list and a path, two
		// separators and a path yields two files.
		for (String path : pathField.getText().split(File.pathSeparator)) {
			if (!path.trim().isEmpty()) {
				files.add(new File(path.trim()));
			}
		}
		return files;
	}

	@Override
	public List<Component> getFocusCandidates() {
		List<Component> result = new ArrayList<>();
		result.add(pathField);
		result.add(chooseButton);
		return result;
	}
}
