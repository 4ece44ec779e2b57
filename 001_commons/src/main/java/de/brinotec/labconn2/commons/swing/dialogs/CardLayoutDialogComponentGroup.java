package de.brinotec.labconn2.commons.swing.dialogs;

import java.awt.CardLayout;
import java.awt.Component;
import java.util.Map;

/**
 * Gruppe, die von mehreren Komponenten (Karten) nur eine zeigt. Geprüft und fokussiert wird nur die sichtbare Karte.
 *
 * @param <V> Werttyp der Karten
 */
public class CardLayoutDialogComponentGroup<V> extends DialogComponentGroup<V> {

	private static final long serialVersionUID = -5709166409553958932L;

	private final CardLayout cardLayout = new CardLayout();

	/**
	 * @param cards       Karten nach Namen
	 * @param initialCard Name der zuerst gezeigten Karte
	 */
	public CardLayoutDialogComponentGroup(Map<String, DialogComponent<?>> cards, String initialCard) {
		// A null legend means no titled border around the cards.
		super(null);
		setLayout(cardLayout);
		for (Map.Entry<String, DialogComponent<?>> card : cards.entrySet()) {
			// The card name is the layout constraint, and the map's iteration order decides the
			// card order. The group's addImpl registers each card as a child.
			add(card.getValue(), card.getKey());
		}
		show(initialCard);
	}

	/**
	 * Zeige die Karte mit dem gegebenen Namen.
	 *
	 * @param cardName Kartenname
	 */
	public void show(String cardName) {
		cardLayout.show(this, cardName);
		// Visibility has changed, so listeners validate again. Hidden cards no longer count for
		// checks or focus.
		valueChanged();
	}

	/**
	 * @return Wert der sichtbaren Karte
	 */
	@Override
	@SuppressWarnings("unchecked")
	public V getValue() {
		for (Component card : getComponents()) {
			// CardLayout keeps only the shown card visible.
			if (card.isVisible()) {
				return ((DialogComponent<V>) card).getValue();
			}
		}
		return null;
	}

}
