package de.brinotec.labconn2.surgeryclient.ui;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A table model whose rows are the items of a list: every column of a row
 * holds the item itself, the column's renderer chooses what to display of it.
 * 
 * @param <T> the type of the items
 */
public class SameColumnsTableModel<T> extends AbstractTableModel {

	private static final long serialVersionUID = -2361096713417655305L;

	private String[] columnNames;
	private List<T> items;

	public SameColumnsTableModel(String[] columnNames) {
		this.columnNames = columnNames;
	}

	/**
	 * @return the list backing this model (not a copy), may be <code>null</code>
	 */
	public List<T> getItems() {
		return items;
	}

	public void setItems(List<T> items) {
		// The list is kept as given, not copied. Later changes to it reach the table only after
		// setItems or another data-changed event.
		this.items = items;
		fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		// A null list shows as an empty table.
		return items == null ? 0 : items.size();
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public Object getValueAt(int row, int column) {
		// Every column gets the whole item, and the column's renderer picks what to show. With a
		// null list there are no rows to ask for.
		return items.get(row);
	}
}
