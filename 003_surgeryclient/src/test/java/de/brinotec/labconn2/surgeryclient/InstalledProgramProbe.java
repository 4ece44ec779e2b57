package de.brinotec.labconn2.surgeryclient;

import de.brinotec.labconn2.maven.plugins.bootstrap.loader.Loader;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

/**
 * Runs in the JVM that {@link DemoStartIT} forks in an installed folder: starts the program as its users do, through
 * the bootstrap Loader, then prints what its main window shows and ends the JVM.
 */
public class InstalledProgramProbe {

	public static void main(String[] args) throws Exception {
		// Starts the program through the bootstrap loader, as the installed program is started.
		Loader.main(args);
		final StringBuilder seen = new StringBuilder();
		// Swing components are read on the event dispatch thread; invokeAndWait blocks until that
		// is done.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (Frame frame : Frame.getFrames()) {
					// Only visible Swing windows count.
					if (frame instanceof JFrame && frame.isShowing()) {
						JTree tree = findTree(frame);
						seen.append("window: ").append(frame.getTitle()).append('\n');
						if (tree != null) {
							// getRowCount counts only the rows currently shown, so children of
							// collapsed nodes are not printed.
							for (int row = 0; row < tree.getRowCount(); row++) {
								seen.append("tree: ").append(tree.getPathForRow(row).getLastPathComponent()).append('\n');
							}
						}
					}
				}
			}
		});
		System.out.print(seen);
		// An explicit exit is needed because the Swing threads would keep the JVM alive, and the
		// test expects exit code 0.
		System.exit(0);
	}

	private static JTree findTree(Container container) {
		// Depth first; the first JTree found is used.
		for (Component component : container.getComponents()) {
			if (component instanceof JTree) {
				return (JTree) component;
			}
			if (component instanceof Container) {
				JTree tree = findTree((Container) component);
				if (tree != null) {
					return tree;
				}
			}
		}
		return null;
	}
}
