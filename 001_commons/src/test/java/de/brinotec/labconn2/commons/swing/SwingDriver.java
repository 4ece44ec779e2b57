package de.brinotec.labconn2.commons.swing;

import static org.junit.Assert.assertFalse;

import de.brinotec.labconn2.commons.swing.dialogs.ADialog;
import de.brinotec.labconn2.commons.swing.dialogs.TwoColumnDialogComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Drives modal dialogs from a test: they run on the event dispatch thread, the test acts through it.
 */
public final class SwingDriver {

	private SwingDriver() {
	}

	/**
	 * Start {@link ADialog#run()} on the event dispatch thread and wait until the dialog shows.
	 */
	public static FutureTask<Integer> show(final ADialog<?, ?> dialog) throws Exception {
		// run() blocks until the dialog closes, so it runs as a task on the event dispatch thread
		// and its return value, the dialog state, is read from the future later.
		FutureTask<Integer> result = new FutureTask<>(new Callable<Integer>() {
			@Override
			public Integer call() {
				return dialog.run();
			}
		});
		SwingUtilities.invokeLater(result);
		// Polls at most 200 × 50 ms, about 10 s. A dialog that never shows does not fail here; the
		// caller's assertions or its timed get report it.
		for (int i = 0; i < 200 && !dialog.isShowing(); i++) {
			Thread.sleep(50);
		}
		Thread.sleep(100); // let the dialog settle (focus, pending events)
		return result;
	}

	/**
	 * Wait up to 10 s for a showing window of the given type.
	 */
	public static <T extends Window> T waitForWindow(Class<T> type) throws Exception {
		// 200 × 50 ms bounds the wait to about 10 s before the test fails.
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing()) {
					Thread.sleep(100); // let the window settle (focus, pending events)
					return type.cast(window);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/**
	 * Blocks until the query has run on the event dispatch thread. It must not be called from that
	 * thread, because invokeAndWait throws there. A failing query is rethrown by get as an
	 * ExecutionException.
	 */
	public static <T> T onEdt(Callable<T> query) throws Exception {
		FutureTask<T> task = new FutureTask<>(query);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	/**
	 * Runs synchronously on the event dispatch thread, so a click that opens a modal dialog blocks
	 * the test until that dialog closes; use press for such buttons.
	 */
	public static void click(final AbstractButton button) throws Exception {
		onEdt(new Callable<Void>() {
			@Override
			public Void call() {
				button.doClick(0);
				return null;
			}
		});
	}

	public static void type(final JTextComponent field, final String text) throws Exception {
		onEdt(new Callable<Void>() {
			@Override
			public Void call() {
				field.setText(text);
				return null;
			}
		});
	}

	/**
	 * Press Enter in a text field.
	 */
	public static void enter(final JTextField field) throws Exception {
		onEdt(new Callable<Void>() {
			@Override
			public Void call() {
				field.postActionEvent();
				return null;
			}
		});
	}

	public static boolean isEnabled(final Component component) throws Exception {
		return onEdt(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return component.isEnabled();
			}
		});
	}

	/**
	 * @return all components of the given type below root, depth first
	 */
	public static <T extends Component> List<T> findAll(Container root, Class<T> type) {
		// Recursive: nested containers are searched too, and a match that is itself a container
		// comes before its descendants. Root itself is never included.
		List<T> result = new ArrayList<>();
		for (Component child : root.getComponents()) {
			if (type.isInstance(child)) {
				result.add(type.cast(child));
			}
			if (child instanceof Container) {
				result.addAll(findAll((Container) child, type));
			}
		}
		return result;
	}

	public static AbstractButton button(Container root, String actionCommand) {
		// The first button in depth-first order with that action command wins; none at all fails
		// the test.
		for (AbstractButton button : findAll(root, AbstractButton.class)) {
			if (actionCommand.equals(button.getActionCommand())) {
				return button;
			}
		}
		throw new AssertionError("no button " + actionCommand);
	}

	/** Waits until the event dispatch thread has done what is queued, also what follows a closed modal dialog. */
	public static void flush() throws Exception {
		onEdt(new Callable<Void>() {
			public Void call() {
				return null;
			}
		});
	}

	/** Clicks a button the user sees, without waiting for the modal dialog it may open. */
	public static void press(final AbstractButton button) throws Exception {
		// Without the flush, pending layout could leave a shown button with an empty visible
		// rectangle.
		flush(); // laid out
		assertFalse("hidden: " + button.getText(), onEdt(new Callable<Boolean>() {
			public Boolean call() {
				return button.getVisibleRect().isEmpty();
			}
		}));
		// invokeLater instead of onEdt, because invokeAndWait would block until a modal dialog
		// opened by the click is closed.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick(0);
			}
		});
	}

	/** The component labelled so, in the second column of a dialog component. */
	public static Component labelled(Container root, String label) {
		// Only JLabel captions count, and the first match in depth-first order wins.
		for (TwoColumnDialogComponent<?, ?, ?> component : findAll(root, TwoColumnDialogComponent.class))
			if (component.getFirstComponent() instanceof JLabel && label.equals(((JLabel) component.getFirstComponent()).getText()))
				return component.getSecondComponent();
		throw new AssertionError("no " + label);
	}

	public static JTextComponent field(Container root, String label) {
		Component component = labelled(root, label);
		// If the labelled component is a container, the first text component inside it is taken;
		// get(0) throws if there is none.
		return component instanceof JTextComponent ? (JTextComponent) component : findAll((Container) component, JTextComponent.class).get(0);
	}

	public static <T extends Component> List<String> texts(Container root, Class<T> type) {
		List<String> result = new ArrayList<String>();
		for (T component : findAll(root, type))
			result.add(component instanceof JLabel ? ((JLabel) component).getText() : ((JTextComponent) component).getText());
		return result;
	}

	/** The text of a message dialog, without the markup of its multi-line labels. */
	public static String message(Window dialog) {
		StringBuilder result = new StringBuilder();
		// Only the first option pane in the window is read. Labels without text are skipped, and
		// tags are stripped, e.g. "<html>a<br>b</html>" gives "ab".
		for (String text : texts(findAll(dialog, JOptionPane.class).get(0), JLabel.class))
			if (text != null)
				result.append(text.replaceAll("<[^>]*>", ""));
		return result.toString().trim();
	}
}
