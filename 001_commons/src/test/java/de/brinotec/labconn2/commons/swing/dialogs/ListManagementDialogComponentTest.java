/*
 * Checks that a list management component asks its state provider about the selected item. For
 * "locked" the edit and delete buttons are disabled, and clicks on them fire nothing. For "free",
 * both clicks reach the registered listener with the edit command and then the delete command. The
 * buttons are found by their action command, and the selection is set directly on the underlying
 * JList.
 */
package de.brinotec.labconn2.commons.swing.dialogs;

import static de.brinotec.labconn2.commons.swing.SwingDriver.button;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;

import org.junit.Test;

public class ListManagementDialogComponentTest {

	@Test
	public void refusesToEditOrDeleteWhatTheStateProviderForbids() {
		DefaultListDialogComponent<String> list = new DefaultListDialogComponent<>();
		list.addElements(Arrays.asList("locked", "free"));
		// The provider allows editing and deleting only for "free", so row 0 ("locked") and row 1
		// ("free") cover both cases.
		ListManagementDialogComponent<String> manager = new ListManagementDialogComponent<>(list, new ListItemStateProvider<String>() {
			@Override
			public boolean isEditable(String item) {
				return item.equals("free");
			}

			@Override
			public boolean isDeletable(String item) {
				return item.equals("free");
			}
		}, ListManagementDialogComponent.ADD_EDIT_DELETE);
		final List<String> commands = new ArrayList<>();
		manager.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				commands.add(e.getActionCommand());
			}
		});
		AbstractButton edit = button(manager, ListManagementDialogComponent.EDIT_ACTION_COMMAND);
		AbstractButton delete = button(manager, ListManagementDialogComponent.DELETE_ACTION_COMMAND);
		// The list component's first focus candidate is its JList, and the selection on it drives
		// the enabled state of the buttons.
		JList<?> jList = (JList<?>) list.getFocusCandidates().get(0);

		jList.setSelectedIndex(0);
		assertFalse(edit.isEnabled());
		assertFalse(delete.isEnabled());
		// Clicks on the disabled buttons must leave the command list empty. This shows the refusal
		// is enforced, not only displayed.
		edit.doClick(0);
		delete.doClick(0);
		assertTrue(commands.isEmpty());

		jList.setSelectedIndex(1);
		edit.doClick(0);
		delete.doClick(0);
		assertEquals(Arrays.asList(ListManagementDialogComponent.EDIT_ACTION_COMMAND, ListManagementDialogComponent.DELETE_ACTION_COMMAND), commands);
	}
}
