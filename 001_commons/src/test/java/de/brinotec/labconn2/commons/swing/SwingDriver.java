package de.brinotec.labconn2.commons.swing;

import de.brinotec.labconn2.commons.swing.dialogs.ADialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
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
		FutureTask<Integer> result = new FutureTask<>(new Callable<Integer>() {
			@Override
			public Integer call() {
				return dialog.run();
			}
		});
		SwingUtilities.invokeLater(result);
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

	public static <T> T onEdt(Callable<T> query) throws Exception {
		FutureTask<T> task = new FutureTask<>(query);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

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
		for (AbstractButton button : findAll(root, AbstractButton.class)) {
			if (actionCommand.equals(button.getActionCommand())) {
				return button;
			}
		}
		throw new AssertionError("no button " + actionCommand);
	}
}
