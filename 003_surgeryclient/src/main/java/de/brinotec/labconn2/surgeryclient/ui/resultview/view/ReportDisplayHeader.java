/*
 * Header panel above a displayed report, made of a label row for patient, date, sample id and
 * state, with a comments panel below it. The comments panel appears only when the report has at
 * least one non-empty order, laboratory or internal comment. The header observes its current
 * report: setReport moves the observer registration and calls changed directly, and later report
 * changes call changed again. Each call rebuilds the comments panel from text areas and labels
 * that are created once, using the two GridBagConstraints so that each label and its text share
 * one row.
 */
package de.brinotec.labconn2.surgeryclient.ui.resultview.view;

import de.brinotec.labconn2.commons.model.ReportState;
import de.brinotec.labconn2.commons.swing.ContextMenuTrigger;
import de.brinotec.labconn2.commons.swing.DefaultTextComponentContextMenu;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CustomizedReport;
import de.brinotec.labconn2.surgeryclient.model.observers.SimpleDataObjectObserver;
import de.brinotec.labconn2.surgeryclient.ui.UITools;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * implements the header of a {@link ReportDisplayView}, describing the patient, date, sample id,
 * state and comments of the displayed report
 */
public class ReportDisplayHeader extends JPanel implements SimpleDataObjectObserver<CustomizedReport>{

	
	private static final long serialVersionUID = 1781293352127652432L;
	
	
	
	/**
	 * describes the patient
	 */
	private JLabel patientLabel;
	/**
	 * describes the date, when the report was created
	 */
	private JLabel reportDateLabel;
	/**
	 * describes the sample id of the report
	 */
	private JLabel sampleIdLabel;
	/**
	 * describes the state of the report
	 * {@link ReportState}
	 */
	private JLabel reportStateLabel;
	/**
	 * Panel to add all texts
	 */
	private JPanel commentsPanel;
	/**
	 * shows the order comment of the report
	 */
	private JTextArea orderComment;
	/**
	 * Shows the report comment (getReportComment) under the laboratory label.
	 */
	private JTextArea labComment;
	/**
	 * Shows the report's internal comment.
	 */
	private JTextArea internalComment;
	
	/**
	 * The report, which is now displayed in this view.
	 */
	private CustomizedReport report;
	
	
	
	/**
	 * Comment labels are created once in the constructor and re-added on every rebuild of the
	 * comments panel.
	 */
	private JLabel orderCommentLabel;

	private JLabel labCommentLabel;


	private JLabel internalCommentLabel;


	/**
	 * Constraints for a comment label: default placement, anchored west at its natural width.
	 */
	private GridBagConstraints normal;


	/**
	 * Constraints for a comment text: it fills the remaining width and closes the grid row, so the
	 * next label starts a new row.
	 */
	private GridBagConstraints lineEnd;

	
	
	
	/**
	 * default panel for output infos about a {@link CustomizedReport}
	 */
	public ReportDisplayHeader(CustomizedReport report) {
		this();
		setReport(report);
	}
	
	
	/**
	 * default panel for output infos about a {@link CustomizedReport}
	 */
	public ReportDisplayHeader() {
		// Stacks the label row above the comments panel.
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		
		// GridLayout(1, 0) puts every child into one row of equal-width cells: patient, date, and
		// a nested panel that splits its cell between sample id and state.
		final JPanel labelPanel = new JPanel(new GridLayout(1, 0));
		
		this.patientLabel = new JLabel();
		patientLabel.setHorizontalAlignment(JLabel.LEFT);
		labelPanel.add(patientLabel);
		
		this.reportDateLabel = new JLabel(UITools.ICON_CALENDAR);
		reportDateLabel.setHorizontalAlignment(JLabel.LEFT);
		labelPanel.add(reportDateLabel);

		final JPanel labelSubPanel = new JPanel(new GridLayout(1, 0));
		
		this.sampleIdLabel = new JLabel(UITools.ICON_SAMPLE_ID);
		sampleIdLabel.setHorizontalAlignment(JLabel.LEFT);
		labelSubPanel.add(sampleIdLabel);
		
		this.reportStateLabel = new JLabel();
		reportStateLabel.setHorizontalAlignment(JLabel.LEFT);
		labelSubPanel.add(reportStateLabel);
		
		labelPanel.add(labelSubPanel);
		
		add(labelPanel);

		// comment fields are read-only text areas with their own labels
		this.orderCommentLabel = new JLabel(Local.getMessage("comments.order.yes") + ": ");
		this.orderComment = new JTextArea();
		orderComment.setEditable(false);
		orderComment.addMouseListener(new ContextMenuTrigger(new DefaultTextComponentContextMenu(orderComment)));
		orderComment.setBorder(BorderFactory.createEtchedBorder());
		
		this.labCommentLabel = new JLabel(Local.getMessage("comments.laboratory.yes") + ": ");
		this.labComment = new JTextArea();
		labComment.setEditable(false);
		labComment.addMouseListener(new ContextMenuTrigger(new DefaultTextComponentContextMenu(labComment)));
		labComment.setBorder(BorderFactory.createEtchedBorder());
		
		this.internalCommentLabel = new JLabel(Local.getMessage("comments.internal.yes") + ": ");
		this.internalComment = new JTextArea();
		internalComment.setEditable(false);
		internalComment.addMouseListener(new ContextMenuTrigger(new DefaultTextComponentContextMenu(internalComment)));
		internalComment.setBorder(BorderFactory.createEtchedBorder());
		
		// The panel is only created here; changed adds it to the header when a comment exists.
		commentsPanel = new JPanel();
		final GridBagLayout layout = new GridBagLayout();
		commentsPanel.setLayout(layout);

		// kombiniere ein Label mit dem dazugehörigen Text
		this.normal = new GridBagConstraints();
		normal.anchor = GridBagConstraints.WEST;
		// maximiere die Zeilenbreite und bestimme das Ende einer Zeile
		lineEnd = new GridBagConstraints();
		lineEnd.fill = GridBagConstraints.HORIZONTAL;
		lineEnd.weightx = 1;
		lineEnd.gridwidth = GridBagConstraints.REMAINDER;
		
	}
	

	/**
	 * sets an report and registers him
	 * @param report
	 */
	public void setReport(CustomizedReport report) {
		// Unregistering from the previous report stops it from notifying this header, which would
		// then reject the call as coming from a stale report.
		if (this.report != null) {
			this.report.removeObserver(this);
		}
		this.report = report;
		// report must not be null, because addObserver is called on it without a check.
		this.report.addObserver(this);
		// Calling changed with no old state fills the labels at once instead of waiting for a
		// change notification.
		changed(report, null);
	}
	
	
	@Override
	public void changed(CustomizedReport report, CustomizedReport oldState) {
		
		// A notification from any report other than the current one points to a stale
		// registration, so it is reported through UITools.memoryLeak and nothing is updated.
		if (this.report != report) {
			UITools.memoryLeak(Local.getMessage("memory.leak.orphaned.observer.ref"));
			return;
		}
		
		this.patientLabel.setText(report.getDisplayIdString());
		this.patientLabel.setIcon(UITools.ICON_PATIENT);
		
		// A missing date shows the unknown-date message; otherwise the known-date prefix is
		// followed by the date formatted with STANDARD_DATE_FORMAT.
		this.reportDateLabel.setText(
				report.getReportDate() == null ? 
						Local.getMessage("report.date.unknown") :
							(Local.getMessage("report.date.known") +
							 UITools.STANDARD_DATE_FORMAT.format(report.getReportDate())));
		
		this.sampleIdLabel.setText(Local.getMessage("report.sampleId") + report.getOrderId());

		
		// FOLLOW_UP takes precedence over completeness. A follow-up report shows the post-request
		// state in dark orange whatever isComplete returns; otherwise a complete report shows the
		// final state and an incomplete one the partial state in red.
		if (report.getReportState() == ReportState.FOLLOW_UP) {
			this.reportStateLabel.setText(Local.getMessage("report.state.post.request"));
			this.reportStateLabel.setIcon(UITools.ICON_POST_REQUEST);
			this.reportStateLabel.setForeground(Color.ORANGE.darker());
		} else {
			if (report.isComplete()) {
				this.reportStateLabel.setText(Local.getMessage("report.state.final"));
				this.reportStateLabel.setIcon(UITools.ICON_DONE);
				// Resetting to the panel's foreground clears an orange or red left over from a
				// previously shown report.
				this.reportStateLabel.setForeground(getForeground());
			} else {
				this.reportStateLabel.setText(Local.getMessage("report.state.partial"));
				this.reportStateLabel.setIcon(UITools.ICON_LABORATORY);
				this.reportStateLabel.setForeground(Color.RED);
			}
		}
		

		// clear old comments
		remove(commentsPanel);
		
		// add new
		boolean reportCommentAvailable = report.getReportComment() != null && !report.getReportComment().isEmpty();
		// A comment counts only if it is non-null and non-empty, so an empty order comment adds
		// neither its label nor its text area.
		boolean orderCommentAvailable = report.getOrderComment() != null && !report.getOrderComment().isEmpty();
		boolean internalCommentAvailable = report.getInternalComment() != null && !report.getInternalComment().isEmpty();
		

		// When no comment is present, the panel stays removed and the header shows only the label
		// row.
		if (reportCommentAvailable || orderCommentAvailable || internalCommentAvailable) {
			
			// Rows from the previous report are dropped, and the new ones are added in a fixed
			// order: order, laboratory, then internal.
			commentsPanel.removeAll();
			
			if (orderCommentAvailable) {
				orderComment.setText(report.getOrderComment());
				commentsPanel.add(orderCommentLabel, normal);
				commentsPanel.add(orderComment, lineEnd);
			}
			
			if (reportCommentAvailable) {
				labComment.setText(report.getReportComment());
				commentsPanel.add(labCommentLabel, normal);
				commentsPanel.add(labComment, lineEnd);
			}
			
			if (internalCommentAvailable) {
				internalComment.setText(report.getInternalComment());
				commentsPanel.add(internalCommentLabel, normal);
				commentsPanel.add(internalComment, lineEnd);
			}
			
			add(commentsPanel);
			
		}
		
		
		// revalidate recomputes the layout after the comments panel was removed or re-added, and
		// repaint redraws the updated labels.
		revalidate();
		repaint();
		
	}
	
	
	
}
