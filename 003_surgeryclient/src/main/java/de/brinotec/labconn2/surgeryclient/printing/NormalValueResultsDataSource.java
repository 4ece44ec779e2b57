package de.brinotec.labconn2.surgeryclient.printing;

import de.brinotec.labconn2.commons.localization.Local;
import de.brinotec.labconn2.commons.model.Result;
import de.brinotec.labconn2.surgeryclient.ui.SameColumnsTableModel;
import de.brinotec.labconn2.surgeryclient.ui.UITools;
import de.brinotec.labconn2.surgeryclient.ui.resultview.view.ResultTableCellRenderer;

import org.apache.log4j.Logger;

/**
 * 
 * Provides data for reports which contain a table with normal value results.
 */
public class NormalValueResultsDataSource extends AbstractResultsDataSource {

  /**
   * Creates a new {@link NormalValueResultsDataSource} with a new row counter.
   */
  public NormalValueResultsDataSource(SameColumnsTableModel<Result> model, ResultTableCellRenderer renderer) {
    super(model, renderer);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected Object getField(int column) {
    Result result = (Result) model.getValueAt(currentRow, column);
    switch (column) {

    case 0:
      return result.getTestName();
    case 1:
      return result.getTestId();
    // Column 2 has no case here; it is served only if it is the renderer's services column.
    case 3:
      if (result.isCompleted()) {
        // if there is no value we use the text result
        return result.getValue() != null ? result.getValue() : result.getValueText();
      }
      // Incomplete results show the renderer's placeholder instead of a value.
      return renderer.getMissingResultText();
    case 4:
      return result.getUnit();
    case 5:
      return result.getNormalValueText();
    default:
      if (column == renderer.getServicesColumn()) {
        return UITools.getServicesText(result);
      }
      // if we reach this point something is wrong
      Logger.getLogger(NormalValueResultsDataSource.class).error(Local.getMessage("exceptions.print.unknown.column", new Object[] {column}));
      return null;
    }
  }
}
