/*
 * Tracks a run of weighted tasks and shows their progress in a lazily opened non-modal dialog with
 * an overall bar, a task hint and a per-task bar. Callers run beginTask, report percentages
 * through setProgress (for example from ProgressMonitoringStream), then completeTask, which adds
 * the task's weight to the completed total. Each of these calls goes through updateState, which
 * refreshes the bars and may pop up the dialog. Once the overall percentage reaches 100 the dialog
 * is closed instead.
 */
package de.brinotec.labconn2.commons.swing.progressmonitor;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

public class MultiTaskProgressMonitor implements TaskProgressMonitor {

	/**
	 * Percent of the current task; -1 after completeTask marks that no task is running.
	 */
	private int currentTaskProgress;
	private long overAllWeight;
	private long overAllComplete;
	private Component parent;
	private String title;
	private Object message;

	private String currentTaskDescription;
	private long currentTaskWeight;
	private JProgressBar currentTaskProgressBar;
	private JProgressBar overAllProgressBar;
	private JLabel taskHint;

	/**
	 * Construction time; the popup delay is measured from it.
	 */
	private long T0;
	/**
	 * Milliseconds that must pass before a popup is considered; millisToPopup is the predicted
	 * total runtime at which the dialog is shown.
	 */
	private int millisToDecideToPopup = 100;
	private int millisToPopup = 200;
	private JDialog dialog;

	/**
	 * processWeight is the sum of all task weights and must not be zero, since getOverAllProgress
	 * divides by it.
	 */
	public MultiTaskProgressMonitor(Component parent, String title, Object message, long processWeight) {
		overAllWeight = processWeight;
		this.parent = parent;
		this.title = title;
		this.message = message;

		currentTaskProgressBar = new JProgressBar(0, 100);
		overAllProgressBar = new JProgressBar(0, 100);
		overAllProgressBar.setIndeterminate(true);
		taskHint = new JLabel();

		T0 = System.currentTimeMillis();
	}

	public void completeTask() {
		overAllComplete += currentTaskWeight;
		currentTaskDescription = "";
		currentTaskProgress = -1;
		currentTaskWeight = 0;
		updateState();
	}

	public void beginTask(String description, long weight) {
		currentTaskDescription = description;
		currentTaskProgress = 0;
		currentTaskWeight = weight;
		updateState();
	}

	private void updateState() {
		int overAllProgress = getOverAllProgress();
		if (overAllProgress >= 100) {
			close();
		} else {
			// The overall bar stays indeterminate from construction until the first update.
			overAllProgressBar.setIndeterminate(false);
			overAllProgressBar.setValue(overAllProgress);
			// Values outside 0..100, such as -1 after completeTask, show an animated bar instead
			// of a value.
			boolean indeterminate = (currentTaskProgress < 0) || (currentTaskProgress > 100);
			currentTaskProgressBar.setIndeterminate(indeterminate);
			currentTaskProgressBar.setValue(currentTaskProgress);
			taskHint.setText(currentTaskDescription);
			showDialog();
		}
	}

	private void showDialog() {
		if (dialog == null) {
			long T = System.currentTimeMillis();
			long dT = (int) (T - T0);
			if (dT >= millisToDecideToPopup) {
				int predictedCompletionTime;
				// Predicts total runtime by extrapolating elapsed time: 150 ms at 25 % gives 150 *
				// 100 / 25 = 600, which meets the 200 ms default; without progress yet the
				// prediction equals millisToPopup, so the dialog opens.
				if (currentTaskProgress > 0 && getOverAllProgress() > 0) {
					predictedCompletionTime = (int) ((dT) * 100 / getOverAllProgress());
				} else {
					predictedCompletionTime = millisToPopup;
				}
				if (predictedCompletionTime >= millisToPopup) {
					Object[] content = {message, overAllProgressBar, taskHint, currentTaskProgressBar};
					// An empty options array leaves the pane without buttons and
					// DO_NOTHING_ON_CLOSE keeps the window from closing; being non-modal,
					// setVisible returns and work continues.
					JOptionPane pane = new JOptionPane(content, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new String[0]);
					dialog = pane.createDialog(parent, title);
					dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
					dialog.setModal(false);
					dialog.setVisible(true);
				}
			}
		}
	}

	public int getMillisToDecideToPopup() {
		return millisToDecideToPopup;
	}

	public int getMillisToPopup() {
		return millisToPopup;
	}

	public void setMillisToDecideToPopup(int millisToDecideToPopup) {
		this.millisToDecideToPopup = millisToDecideToPopup;
	}

	public void setMillisToPopup(int millisToPopup) {
		this.millisToPopup = millisToPopup;
	}

	public int getOverAllProgress() {
		// E.g. total 1000, 300 done, current weight 200 at 50 %: (300 + 200 * 50 / 100) * 100 /
		// 1000 = 40; integer division truncates.
		return (int) ((overAllComplete + (currentTaskWeight * currentTaskProgress / 100)) * 100 / overAllWeight);
	}

	@Override
	public void setProgress(int percent) {
		currentTaskProgress = percent;
		updateState();
	}

	public void close() {
		if (dialog != null) {
			dialog.setVisible(false);
			dialog.dispose();
			// Clearing the field lets showDialog build a new dialog if updates continue.
			dialog = null;
		}
	}

}
