/*
 * Shows a customized lab report as a header plus up to four result tables, refreshes them whenever
 * the observed report changes, and prints them through a compiled JasperReports template.
 * setReport swaps the observed report and calls changed. changed sorts the report's results by
 * display type into the four table models, optionally hiding results whose pathology state is
 * INSIDE. It then puts either the non-empty tables or an explanatory label into the results panel.
 * The print data sources use the same models and renderers, so a printout follows the table
 * contents at the moment of printing, including the filter.
 */
package de.brinotec.labconn2.surgeryclient.ui.resultview.view;

import de.brinotec.labconn2.commons.model.PathologyState;
import de.brinotec.labconn2.commons.model.Result;
import de.brinotec.labconn2.commons.model.ResultDisplayType;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CustomizedReport;
import de.brinotec.labconn2.surgeryclient.model.observers.SimpleDataObjectObserver;
import de.brinotec.labconn2.surgeryclient.printing.FurtherResultsDataSource;
import de.brinotec.labconn2.surgeryclient.printing.HeaderDataSource;
import de.brinotec.labconn2.surgeryclient.printing.NormalValueResultsDataSource;
import de.brinotec.labconn2.surgeryclient.printing.TextResultsDataSource;
import de.brinotec.labconn2.surgeryclient.printing.ValueResultsDataSource;
import de.brinotec.labconn2.surgeryclient.ui.SameColumnsTableModel;
import de.brinotec.labconn2.surgeryclient.ui.UITools;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;

import org.apache.log4j.Logger;

public class ReportDisplayView extends JPanel implements SimpleDataObjectObserver<CustomizedReport> {
	private static final long serialVersionUID = 5657481858051752573L;

	private JTable valueResults;
	private ValueResultTableCellRenderer valueResultsRenderer;
	private SameColumnsTableModel<Result> valueResultsModel;

	private JTable valueNormalTextResults;
	private NormalValueTextResultTableCellRenderer valueNormalTextResultsRenderer;
	private SameColumnsTableModel<Result> valueNormalTextResultsModel;

	private JTable textResults;
	private SameColumnsTableModel<Result> textResultsModel;
	private TextResultTableCellRenderer textResultsRenderer;

	private JTable furtherResults;
	private SameColumnsTableModel<Result> furtherResultsModel;
	private ResultTableCellRenderer furtherResultsRenderer;

	private ReportDisplayHeader header;
	private JPanel tablePanel;
	private JScrollPane scroll;
	private MultiTable multitable;
	private JLabel empty;
	/**
	 * Report currently observed; it is null until setReport runs, which the checkbox listener
	 * checks before refreshing.
	 */
	private CustomizedReport report;

	/**
	 * When selected, changed drops results whose pathology state is INSIDE and counts them for the
	 * panel title.
	 */
	private JCheckBox pathologicalResultViewFilter;

	/**
	 * The report must not be null, because setReport registers this view as its observer.
	 */
	public ReportDisplayView(final CustomizedReport report) {
		this();
		setReport(report);
	}

	public ReportDisplayView() {
		super(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder(Local.getMessage("report")));

		header = new ReportDisplayHeader();
		add(header, BorderLayout.NORTH);

		valueResultsModel = new SameColumnsTableModel<Result>(ValueResultTableCellRenderer.columnNames);
		valueResults = new JTable(valueResultsModel);
		valueResults.getTableHeader().setReorderingAllowed(false);
		valueResults.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		valueResultsRenderer = new ValueResultTableCellRenderer();
		// Column widths come from the renderer; the comment column 2 and the slider column 7 get
		// their own renderers afterwards, replacing the shared renderer the loop installs.
		valueResultsRenderer.layoutTableColumns(valueResults.getColumnModel());
		for (int n = 0; n < valueResults.getColumnCount(); n++)
			valueResults.getColumnModel().getColumn(n).setCellRenderer(valueResultsRenderer);
		makeResultCommentColumn(valueResults, 2);
		// Column 7 (the reference column) is drawn as a slider and pinned to 252 pixels.
		valueResults.getColumnModel().getColumn(7).setCellRenderer(new ValueResultSliderTableCellRenderer());
		valueResults.getColumnModel().getColumn(7).setMinWidth(252);
		valueResults.getColumnModel().getColumn(7).setMaxWidth(252);
		valueResults.getColumnModel().getColumn(7).setResizable(false);

		valueNormalTextResultsModel = new SameColumnsTableModel<Result>(NormalValueTextResultTableCellRenderer.columnNames);
		valueNormalTextResults = new JTable(valueNormalTextResultsModel);
		valueNormalTextResults.getTableHeader().setReorderingAllowed(false);
		valueNormalTextResults.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		valueNormalTextResultsRenderer = new NormalValueTextResultTableCellRenderer();
		valueNormalTextResultsRenderer.layoutTableColumns(valueNormalTextResults.getColumnModel());
		for (int n = 0; n < valueNormalTextResults.getColumnCount(); n++)
			valueNormalTextResults.getColumnModel().getColumn(n).setCellRenderer(valueNormalTextResultsRenderer);
		makeResultCommentColumn(valueNormalTextResults, 2);

		textResultsModel = new SameColumnsTableModel<Result>(TextResultTableCellRenderer.columnNames);
		textResults = new JTable(textResultsModel);
		textResults.getTableHeader().setReorderingAllowed(false);
		textResults.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		textResultsRenderer = new TextResultTableCellRenderer();
		for (int n = 0; n < textResults.getColumnCount(); n++)
			textResults.getColumnModel().getColumn(n).setCellRenderer(textResultsRenderer);
		makeResultCommentColumn(textResults, 2);

		furtherResultsModel = new SameColumnsTableModel<Result>(ResultTableCellRenderer.columnNames);
		furtherResults = new JTable(furtherResultsModel);
		furtherResults.getTableHeader().setReorderingAllowed(false);
		furtherResults.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		furtherResultsRenderer = new ResultTableCellRenderer();
		for (int n = 0; n < furtherResults.getColumnCount(); n++)
			furtherResults.getColumnModel().getColumn(n).setCellRenderer(furtherResultsRenderer);
		makeResultCommentColumn(furtherResults, 2);

		tablePanel = new JPanel(new BorderLayout());
		setTablePanelTitledBorder(Local.getMessage("results"));
		// changed adds the scroll pane holding multitable to tablePanel only when at least one
		// table has rows; otherwise the empty label takes its place.
		multitable = new MultiTable();
		scroll = new JScrollPane(multitable, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		empty = new JLabel();

		add(tablePanel);

		JPanel bottom = new JPanel(new BorderLayout());
		pathologicalResultViewFilter = new JCheckBox(Local.getMessage("results.pathological.viewfilter"));
		pathologicalResultViewFilter.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Re-running changed on the same report applies or removes the pathology filter;
				// before any report is set there is nothing to refresh.
				if (report != null)
					changed(report, null);
			}
		});
		bottom.add(pathologicalResultViewFilter, BorderLayout.WEST);

		JButton print = new JButton(Local.getMessage("results.print"));
		print.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				final int optionSelected = JOptionPane.showConfirmDialog(ReportDisplayView.this,
						Local.getMessage("results.print.cipher.question"), Local.getMessage("results.print.cipher.title"), JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE);
				// Yes prints with ciphers and Cancel aborts; any other answer, including No or
				// closing the dialog, prints without ciphers.
				if (optionSelected == JOptionPane.CANCEL_OPTION) {
					return;
				}
				print(optionSelected == JOptionPane.YES_OPTION);
			}
		});
		bottom.add(print, BorderLayout.EAST);
		add(bottom, BorderLayout.SOUTH);
	}

	/**
	 * Builds one JasperReports data source per table from that table's current model and renderer
	 * and passes them to the template as named parameters. The template is then filled with the
	 * header data source as its main source.
	 */
	private void print(final boolean withCiphers) {
		final JRDataSource headerDataSource = new HeaderDataSource(report);
		final JRDataSource valueResultsDataSource = new ValueResultsDataSource(valueResultsModel, valueResultsRenderer);
		final JRDataSource normalValueResultsDataSource = new NormalValueResultsDataSource(valueNormalTextResultsModel, valueNormalTextResultsRenderer);
		final JRDataSource textResultsDataSource = new TextResultsDataSource(textResultsModel, textResultsRenderer);
		final JRDataSource furtherResultsDataSource = new FurtherResultsDataSource(furtherResultsModel, furtherResultsRenderer);
		final Map<String, Object> parameters = new HashMap<String, Object>();
		// These keys must match the parameter names the reportPrint.jasper template reads.
		parameters.put("withCiphers", withCiphers);
		parameters.put("valueResultsDataSource", valueResultsDataSource);
		parameters.put("normalValueResultsDataSource", normalValueResultsDataSource);
		parameters.put("textResultsDataSource", textResultsDataSource);
		parameters.put("furtherResultsDataSource", furtherResultsDataSource);

		// The template is loaded from the classpath root, and try-with-resources closes the stream
		// after filling.
		try (final InputStream jasperReportInputStream = ReportDisplayView.class.getClassLoader().getResourceAsStream("reportPrint.jasper")) {
			final JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReportInputStream, parameters, headerDataSource);
			// Passing true shows the print dialog before printing.
			JasperPrintManager.printReport(jasperPrint, true);
		} catch (final JRException | IOException e) {
			// Failures are only logged; the user sees no message.
			Logger.getLogger(ReportDisplayView.class).error(Local.getMessage("exceptions.print"), e);
		}
	}

	/**
	 * Unregisters from the previous report first so it stops calling changed on this view, then
	 * registers on the new one; report must not be null.
	 */
	public void setReport(final CustomizedReport report) {
		if (this.report != null) {
			this.report.removeObserver(this);
		}
		this.report = report;
		header.setReport(report);
		report.addObserver(this);
		// Scrolls back to the top so a new report does not open at the previous report's scroll
		// position.
		final JScrollBar vertical = scroll.getVerticalScrollBar();
		vertical.setValue(vertical.getMinimum());
		// Fills the tables at once instead of waiting for the report's first change notification.
		changed(report, null);
	}

	/**
	 * Observer callback and refresh routine. The renderers first learn whether the report is
	 * complete, which selects their missing-result text, and then the tables are rebuilt from
	 * scratch.
	 */
	@Override
	public void changed(final CustomizedReport object, final CustomizedReport oldState) {
		valueNormalTextResultsRenderer.setCompletedReport(object.isComplete());
		textResultsRenderer.setCompletedReport(object.isComplete());
		valueResultsRenderer.setCompletedReport(object.isComplete());
		furtherResultsRenderer.setCompletedReport(object.isComplete());

		// A callback from a report other than the current one means an observer registration
		// outlived setReport; it is reported through UITools.memoryLeak and otherwise ignored.
		if (report != object) {
			UITools.memoryLeak(Local.getMessage("memory.leak.orphaned.observer.ref"));
			return;
		}
		final boolean filterPathologicalResults = pathologicalResultViewFilter.isSelected();
		final Map<ResultDisplayType, List<Result>> separatedResultLists = new HashMap<ResultDisplayType, List<Result>>();
		// Results with a null display type go to the further-results table. Each result's display
		// type must be one of these four keys, because the loop adds directly to the list the
		// lookup returns.
		separatedResultLists.put(null, new ArrayList<Result>());
		separatedResultLists.put(ResultDisplayType.TEXT_RESULT, new ArrayList<Result>());
		separatedResultLists.put(ResultDisplayType.VALUE_NORMALTEXT_RESULT, new ArrayList<Result>());
		separatedResultLists.put(ResultDisplayType.VALUE_RESULT, new ArrayList<Result>());
		int filteredResults = 0;
		for (final Result result : report.getResults()) {
			// With the filter on, results in state INSIDE are hidden but counted; for example, 10
			// results with 7 INSIDE leave 3 shown and a title reporting 7.
			if (filterPathologicalResults && result.getPathologyState() == PathologyState.INSIDE) {
				filteredResults++;
				continue;
			}
			separatedResultLists.get(result.getResultDisplayType()).add(result);
		}

		final List<JTable> tables = new LinkedList<JTable>();
		// Every model is set even when its list is empty, so rows from the previous report
		// disappear. Only non-empty tables are packed and added, in the fixed order value,
		// normal-value text, text, further.
		valueResultsModel.setItems(separatedResultLists.get(ResultDisplayType.VALUE_RESULT));
		if (!separatedResultLists.get(ResultDisplayType.VALUE_RESULT).isEmpty()) {
			UITools.packTable(valueResults);
			tables.add(valueResults);
		}
		valueNormalTextResultsModel.setItems(separatedResultLists.get(ResultDisplayType.VALUE_NORMALTEXT_RESULT));
		if (!separatedResultLists.get(ResultDisplayType.VALUE_NORMALTEXT_RESULT).isEmpty()) {
			UITools.packTable(valueNormalTextResults);
			tables.add(valueNormalTextResults);
		}
		textResultsModel.setItems(separatedResultLists.get(ResultDisplayType.TEXT_RESULT));
		if (!separatedResultLists.get(ResultDisplayType.TEXT_RESULT).isEmpty()) {
			UITools.packTable(textResults);
			tables.add(textResults);
		}
		furtherResultsModel.setItems(separatedResultLists.get(null));
		if (!separatedResultLists.get(null).isEmpty()) {
			UITools.packTable(furtherResults);
			tables.add(furtherResults);
		}

		// Removes whichever of the empty label or the scroll pane was shown before.
		tablePanel.removeAll();
		if (tables.isEmpty()) {
			final String emptyMessageToDisplay;
			// For a complete report the pathological message appears only if the filter actually
			// hid something, for example filter on and all 4 results INSIDE; with the filter on
			// but no results at all, results.none is shown. An incomplete report shows
			// results.none.yet unless the filter is on.
			if (report.isComplete()) {
				emptyMessageToDisplay = filterPathologicalResults && filteredResults > 0 ? "results.pathological.none" : "results.none";
			} else {
				emptyMessageToDisplay = filterPathologicalResults ? "results.pathological.none" : "results.none.yet";
			}
			empty.setText(Local.getMessage(emptyMessageToDisplay));
			tablePanel.add(empty);
		} else {
			multitable.setTables(tables);
			tablePanel.add(scroll);
		}
		// The title shows how many results the filter hid.
		if (filteredResults > 0)
			setTablePanelTitledBorder(Local.getMessage("results.pathological", filteredResults));
		else
			setTablePanelTitledBorder(Local.getMessage("results"));
		// revalidate is needed because children were removed and added; without it the panel can
		// keep its old layout.
		tablePanel.revalidate();
	}

	private void setTablePanelTitledBorder(final String title) {
		tablePanel.setBorder(BorderFactory.createTitledBorder(title));
	}

	/**
	 * Turns column 2 into a fixed 35-pixel comment indicator column and attaches one hover popup
	 * object as both the motion listener and the mouse listener.
	 */
	private void makeResultCommentColumn(final JTable table, final int commentColumnNumber) {
		table.getColumnModel().getColumn(2).setCellRenderer(new CommentCellRenderer());
		table.getColumnModel().getColumn(2).setMinWidth(35);
		table.getColumnModel().getColumn(2).setMaxWidth(35);
		table.getColumnModel().getColumn(2).setResizable(false);
		final TableCommentCellHoveringPopup popup = new TableCommentCellHoveringPopup(2, table);
		table.addMouseMotionListener(popup);
		table.addMouseListener(popup);
	}
}
