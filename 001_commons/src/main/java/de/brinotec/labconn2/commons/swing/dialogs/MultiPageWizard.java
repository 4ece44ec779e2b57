package de.brinotec.labconn2.commons.swing.dialogs;

import de.brinotec.labconn2.commons.localization.Local;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Schrittweiser Assistent für Dialoge mit mehreren Fenstern.
 */
public abstract class MultiPageWizard extends ADialog<DialogPage, JPanel> {

    private static final long serialVersionUID = -858581217386603411L;

    /**
     * Kommando für Option zum vorwärts Gehen.
     */
    public static final String NEXT_ACTION_COMMAND = "wizard.next";

    /**
     * Kommando für Option zum rückwärts Gehen.
     */
    public static final String BACK_ACTION_COMMAND = "wizard.back";

    /**
     * Index into components for the visible card. It only matches the CardLayout while cards are
     * added in the same order as components.
     */
    private int currentPageIndex = 0;
    private JButton back;

    /**
     * Erzeuge Assistenten mit Fenstertitel.
     *
     * @param parent übergeordnete Komponente zum positionieren des Dialogs
     * @param title  Fenstertitel
     */
    public MultiPageWizard(Component parent, String title) {
        super(parent, title);
        // Shows the first card, which is the welcome page if there is one.
        getContentContainerLayout().first(getContentContainer());
    }

    @Override
    protected JPanel createContentContainer() {
        JPanel contentContainer = new JPanel(new CardLayout());
        DialogPage welcomePage = createWelcomePage();
        if (welcomePage != null) {
            // The welcome page counts as a page, so it is index 0 and the back button cannot go
            // before it.
            components.add(welcomePage);
            welcomePage.setName("welcomePage");
            contentContainer.add(welcomePage, welcomePage.getName());
        }
        return contentContainer;
    }

    /**
     * Erzeuge optionale initiale Willkommensseite.
     *
     * @return Komponentenseite oder <code>null</code>
     */
    protected DialogPage createWelcomePage() {
        return null;
    }

    @Override
    protected void buildControlPanel() {
        super.buildControlPanel();
        setSubmitOptionText(Local.getMessage("dialog.wizard.next"));
        back = new JButton(Local.getMessage("dialog.wizard.back"));
        back.setActionCommand(BACK_ACTION_COMMAND);
        back.addActionListener(this);
        back.setEnabled(false);
        addControlElement(back, 0);
    }

    @Override
    public Component add(DialogPage component) {
        components.add(component);
        component.addActionListener(this);
        component.addValueChangeListener(valueChangeListener);
        // The card name is the page's 1-based position in components. Example: with a welcome
        // page, the first added page is named "2".
        Integer pageNumber = components.size();
        getContentContainer().add(component, pageNumber.toString());
        return component;
    }

    /**
     * Rückgabe des Layouts des Seitencontainers.
     *
     * @return Container Layout
     */
    protected CardLayout getContentContainerLayout() {
        return (CardLayout) getContentContainer().getLayout();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(BACK_ACTION_COMMAND)) {
            stepBack();
        } else if (e.getActionCommand().equals(SUBMIT_ACTION_COMMAND) && !isOnLastPage()) {
            if (currentPageHasValidValue()) {
                stepForward();
            }
        } else {
            super.actionPerformed(e);
        }
    }

    /**
     * Prüfe ob die aktuelle Seite die letzte des Assistenten darstellt.
     *
     * @return <code>true</code> wenn auf der letzten Seite
     */
    private boolean isOnLastPage() {
        // With no pages this compares 0 to -1, so it is false.
        return currentPageIndex == components.size() - 1;
    }

    /**
     * Prüfe ob die aktuelle Seite die erste des Assistenten darstellt.
     *
     * @return <code>true</code> wenn auf der ersten Seite
     */
    private boolean isOnFirstPage() {
        return currentPageIndex == 0;
    }

    /**
     * Blättere eine Seite im Assistenten vor wenn es eine nächste Seite gibt.
     */
    public void stepForward() {
        if (!isOnLastPage()) {
            getContentContainerLayout().next(getContentContainer());
            ++currentPageIndex;
            back.setEnabled(!isOnFirstPage());
            // This refreshes the submit button's enabled state and its "next" or "submit" label
            // for the new page.
            hasValidValue();
        }
    }

    /**
     * Blättere eine Seite im Assistenten rückwärts wenn es eine vorherige Seite gibt.
     */
    public void stepBack() {
        if (!isOnFirstPage()) {
            getContentContainerLayout().previous(getContentContainer());
            --currentPageIndex;
            back.setEnabled(!isOnFirstPage());
            hasValidValue();
        }
    }

    @Override
    public boolean hasValidValue() {
        boolean valid = super.hasValidValue();
        // The submit button depends only on the current page. The returned result is the validity
        // of the whole dialog.
        setSubmitOptionEnabled(currentPageHasValidValue());
        setSubmitOptionText(isOnLastPage() ? Local.getMessage("dialog.wizard.submit") : Local.getMessage("dialog.wizard.next"));
        return valid;
    }

    private boolean currentPageHasValidValue() {
        return getCurrentPage().hasValidValue();
    }

    private DialogPage getCurrentPage() {
        // Returns null when no page has been added.
        if (components.isEmpty()) {
            return null;
        }
        return components.get(currentPageIndex);
    }

    @Override
    public List<Component> getFocusCandidates() {
        // The page's list is extended in place, in the order back, submit, then cancel if present.
        List<Component> result = getCurrentPage().getFocusCandidates();
        result.add(back);
        result.add(submit);
        if (cancel != null) {
            result.add(cancel);
        }
        return result;
    }
}
