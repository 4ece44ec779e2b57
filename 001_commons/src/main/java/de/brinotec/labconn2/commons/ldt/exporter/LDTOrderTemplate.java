/*
 * Writes orders as LDT text. Orders are grouped by doctor, surgery and laboratory, and the
 * template runs once per group. Its output is encoded in the template's LDT charset and each group
 * is followed by CRLF.
 */
package de.brinotec.labconn2.commons.ldt.exporter;

import de.brinotec.labconn2.commons.ldt.LDTCharset;
import de.brinotec.labconn2.commons.model.Order;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class LDTOrderTemplate extends LDTExportTemplate<Order> {

	public LDTOrderTemplate(LDTCharset charset) {
		super(charset);
	}

	/**
	 * Groups keep the orders in insertion order, but because the map is a HashMap the groups come
	 * out in no set order.
	 */
	protected Map<String, List<Order>> groupOrders(List<Order> orders) {
		Map<String, List<Order>> groupedOrders = new HashMap<>();
		for (Order order : orders) {
			String header = getHeaderString(order);
			if (groupedOrders.containsKey(header)) {
				groupedOrders.get(header).add(order);
			} else {
				List<Order> orderGroup = new ArrayList<>();
				orderGroup.add(order);
				groupedOrders.put(header, orderGroup);
			}
		}
		return groupedOrders;
	}

	protected String getHeaderString(Order order) {
		// getDoctor and getLaboratory must not return null here, or this throws.
		String docID = order.getDoctor().getGovernmentalId();
		String surgeryID = order.getSurgeryGovernmentalId();
		String labID = order.getLaboratory().getId();
		return docID + surgeryID + labID;
	}

	@Override
	public void export(OutputStream os, List<Order> orders) throws IOException {
		// The writer is flushed but not closed, so the caller still owns the stream; an empty
		// order list writes nothing.
		Writer writer = new OutputStreamWriter(os, getLDTCharset().getCharset());
		// One map is reused for every group: each pass overwrites its keys, and the first order of
		// a group supplies the header values.
		Map<String, Object> evaluationParameters = new HashMap<String, Object>();
		evaluationParameters.put("charsetCode", getLDTCharset().getCode());
		for (List<Order> group : groupOrders(orders).values()) {
			evaluationParameters.put("orders", group);
			evaluationParameters.put("orderSurgeryGovernmentalId", group.get(0).getSurgeryGovernmentalId());
			evaluationParameters.put("doctor", group.get(0).getDoctor());
			evaluationParameters.put("laboratory", group.get(0).getLaboratory());
			super.export(writer, evaluationParameters);
			writer.write("\r\n");
		}
		writer.flush();

	}
}
