/*
 * Rows advance through the base class's next() and each field name is turned into a column index
 * before reaching getField, which maps fixed columns 0, 1 and 3 to 7 to name, id, value, unit,
 * minimum, maximum and a slider drawn by UITools.
 */
package de.brinotec.labconn2.surgeryclient.printing;

import de.brinotec.labconn2.commons.localization.Local;
import de.brinotec.labconn2.commons.model.Result;
import de.brinotec.labconn2.surgeryclient.ui.SameColumnsTableModel;
import de.brinotec.labconn2.surgeryclient.ui.UITools;
import de.brinotec.labconn2.surgeryclient.ui.resultview.view.ResultTableCellRenderer;

import org.apache.log4j.Logger;

/**
 * Provides data for reports which contain a table with result values.
 */
public class ValueResultsDataSource extends AbstractResultsDataSource {

  /**
   * Creates a new {@link ValueResultsDataSource} with a new row counter.
   */
  public ValueResultsDataSource(SameColumnsTableModel<Result> model, ResultTableCellRenderer renderer) {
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
    case 3:
      // Incomplete results print the renderer's missing-result text, so this column yields either
      // the value object or a string.
      return result.isCompleted() ? result.getValue() : renderer.getMissingResultText();
    case 4:
      return result.getUnit();
    case 5:
      return result.getMinValue();
    case 6:
      return result.getMaxValue();
    case 7:
      return UITools.drawSlider(result);
    // Column 2 is served only if it equals the renderer's services column; otherwise it is logged
    // and yields null.
    default:
      if (column == renderer.getServicesColumn()) {
        return UITools.getServicesText(result);
      }
      // if we reach this point something is wrong
      Logger.getLogger(ValueResultsDataSource.class).error(Local.getMessage("exceptions.print.unknown.column", new Object[] {column}));
      return null;
    }
  }
}
