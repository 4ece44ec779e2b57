/*
 * Collects orders and passes the whole list to one template on export. The list is never cleared,
 * so each later export writes every order appended so far again.
 */
package de.brinotec.labconn2.commons.ldt.exporter;

import de.brinotec.labconn2.commons.model.Order;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class LDTOrderExporter {
	private List<Order> orders;
	private MVELExportTemplate<Order> template;

	public LDTOrderExporter(MVELExportTemplate<Order> template) {
		this.template = template;
		this.orders = new ArrayList<>();
	}

	public void appendOrder(Order order) {
		this.orders.add(order);
	}

	public void appendOrders(List<Order> orders) {
		this.orders.addAll(orders);
	}

	protected List<Order> getOrders() {
		return orders;
	}

	public void export(OutputStream os) throws IOException {
		template.export(os, getOrders());
	}
}
