/*
 * Builds and shows a non-modal developer dialog over the main window each time the action fires.
 * It lists the persistent configuration properties as name and value pairs and offers a button
 * that imports LDT files into the main surgery. The builder supplies the window, the properties,
 * the surgery DAO and the UI logger, so it must be fully set up before the action runs.
 */
package de.brinotec.labconn2.surgeryclient.debug;

import de.brinotec.labconn2.surgeryclient.SurgeryClientBuilder;
import de.brinotec.labconn2.surgeryclient.localization.Local;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class ShowDeveloperToolsDialogAction extends AbstractAction {

    private static final long   serialVersionUID = 7138855690866505427L;

    private SurgeryClientBuilder builder;

    public ShowDeveloperToolsDialogAction(SurgeryClientBuilder builder) {
        // The icon is loaded as the classpath resource bug.png through the builder class's class
        // loader.
        super(Local.getMessage("dev.tools"),
            new ImageIcon(SurgeryClientBuilder.class.getClassLoader().getResource("bug.png")));
        this.builder = builder;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // A fresh dialog is built on every call, so the listed properties reflect their state at
        // the moment it opens.
        JDialog frame = new JDialog(
                this.builder.getMainWindow(),
                false);
        frame.setTitle((String) this.getValue(NAME));
        frame.getContentPane().setLayout(new BorderLayout());
        // Disposing on close frees each dialog, since a new one is created every time.
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // Zero rows with two columns lets the grid grow one row per property, with the key on the
        // left and the value on the right.
        JPanel systemInformation = new JPanel(new GridLayout(0, 2));
        systemInformation.setBorder(BorderFactory.createTitledBorder(Local.getMessage("dev.tools.system.information")));
        for (Map.Entry<java.lang.Object,java.lang.Object> entry : builder.getPersistentConfigurationProperties().entrySet()) {
            systemInformation.add(new JLabel(entry.getKey().toString()));
            systemInformation.add(new JLabel(entry.getValue().toString()));
        }
        frame.getContentPane().add(systemInformation, BorderLayout.CENTER);

        // The dialog is passed as parent so the file chooser opens over it rather than over the
        // main window.
        frame.getContentPane().add(
                new JButton(new ImportLDTFilesAction(
                        frame,
                        this.builder.getSurgeryDAO().getMainSurgery(),
                        this.builder.getUiLogger())),
                BorderLayout.SOUTH);

        // Packing first gives the dialog its final size, which setLocationRelativeTo needs in
        // order to centre it.
        frame.pack();
        frame.setLocationRelativeTo(this.builder.getMainWindow());
        frame.setVisible(true);

    }

}
