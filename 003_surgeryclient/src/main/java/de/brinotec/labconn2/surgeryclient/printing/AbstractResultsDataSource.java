package de.brinotec.labconn2.surgeryclient.printing;

import de.brinotec.labconn2.commons.localization.Local;
import de.brinotec.labconn2.commons.model.Result;
import de.brinotec.labconn2.surgeryclient.ui.SameColumnsTableModel;
import de.brinotec.labconn2.surgeryclient.ui.resultview.view.ResultTableCellRenderer;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import org.apache.log4j.Logger;

/**
 * Feeds one report table from a table model. A field is matched to a model column by its title,
 * and the subclass maps the column index to a value.
 */
public abstract class AbstractResultsDataSource implements JRDataSource {

  /** All the results that shall be displayed. */
  protected SameColumnsTableModel<Result> model;
  /**
   * The renderer which provides the text for missing results and the index of the services column.
   */
  protected ResultTableCellRenderer renderer;
  /** The current row to be processed from the model. */
  protected int currentRow;

  /**
   * Creates a new {@link AbstractResultsDataSource} with a new row counter.
   */
  public AbstractResultsDataSource(SameColumnsTableModel<Result> model, ResultTableCellRenderer renderer) {
    this.model = model;
    this.renderer = renderer;
    // Starts at -1 because the report engine calls next() before reading the first row. For an
    // empty model, the first next() returns false.
    this.currentRow = -1;
  }

  /**
   * {@inheritDoc}
   */
  public boolean next() throws JRException {
    currentRow++;
    return currentRow < model.getRowCount();
  }

  /**
   * {@inheritDoc}
   */
  public Object getFieldValue(JRField jrField) throws JRException {
    String fieldName = jrField.getName();
    // search the model for a column with the requested title
    for (int columnIndex = 0; columnIndex < model.getColumnCount(); columnIndex++) {
      String columnName = model.getColumnName(columnIndex);
      // The first column whose title equals the field name wins. A name with no match is logged
      // and yields null.
      if (columnName.equals(fieldName)) {
        return getField(columnIndex);
      }
    }
    // if no column has been found the field is invalid for this table
    Logger.getLogger(getClass()).error(Local.getMessage("exceptions.print.unknown.column", new Object[] {fieldName}));
    return null;
  }

  /**
   * Called only with a valid model column index while currentRow points at an existing row.
   */
  protected abstract Object getField(int column);

}
