package de.brinotec.labconn2.commons.swing.dialogs;

import java.awt.Component;
import java.util.List;

import javax.swing.JTabbedPane;

/**
 * Dialog abstrakt für Fenster mit mehreren Komponentenseiten.
 */
public abstract class MultiPageDialog extends ADialog<DialogPage, JTabbedPane> {

    private static final long serialVersionUID = -6357395838502631044L;

    private JTabbedPane tabbedPane;

    /**
     * Erzeuge Dialog mit Fenstertitel.
     *
     * @param parent übergeordnete Komponente zum positionieren des Dialogs
     * @param title  Fenstertitel
     */
    public MultiPageDialog(Component parent, String title) {
        super(parent, title);
    }

    @Override
    protected JTabbedPane createContentContainer() {
        tabbedPane = new JTabbedPane();
        return tabbedPane;
    }

    @Override
    public List<Component> getFocusCandidates() {
        // This requires every tab to be a DialogPage, or the cast fails.
        DialogPage currentPage = (DialogPage) tabbedPane.getSelectedComponent();
        List<Component> result = currentPage.getFocusCandidates();
        result.add(submit);
        // Cancel is optional because subclasses may not create one.
        if (cancel != null) {
            result.add(cancel);
        }
        return result;
    }
}
