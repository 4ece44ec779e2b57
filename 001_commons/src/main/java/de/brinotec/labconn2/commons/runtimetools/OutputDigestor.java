/*
 * Runs as its own thread that reads a character stream line by line and hands each line to
 * registered callbacks. Callbacks are grouped by a watch string, and the null key matches every
 * line. Registration and removal are synchronized with the snapshot taken for each line, so other
 * threads may change callbacks while run() loops. Lines read before a callback is registered are
 * not passed to it.
 */
package de.brinotec.labconn2.commons.runtimetools;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OutputDigestor extends Thread {
	private static final Logger LOGGER = LoggerFactory.getLogger(OutputDigestor.class);
	
	private BufferedReader reader;
	
	/**
	 * Maps a watch string to its callbacks; CopyOnWriteArraySet lets a set change while run()
	 * iterates over it.
	 */
	private Map<String,Set<OutputCallback>> callbacks;

	public OutputDigestor(final String postfix, final InputStream stream) {
		super("OutputDigestor-" + postfix);
		reader = new BufferedReader(new InputStreamReader(stream));
		callbacks =  new HashMap<String,Set<OutputCallback>>();
	}	
	
	public void registerAdditionalCallback(final OutputCallback callback) {
		registerAdditionalCallback(null, callback);
	}
	
	public synchronized void registerAdditionalCallback(final String watchFor,final OutputCallback callback) {
		Set<OutputCallback> set = callbacks.get(watchFor);
		if (set == null) {
			set = new CopyOnWriteArraySet<OutputCallback>();
			callbacks.put(watchFor, set);
		}
		set.add(callback);
	}
	
	public void removeCallback(final OutputCallback callback) {
		removeCallback(null, callback);
	}
	
	public synchronized void removeCallback(final String watchFor, final OutputCallback callback) {
		callbacks.get(watchFor).remove(callback);
	}
	
	// a copy, so that callbacks may be registered or removed while a line is handed to them
	private synchronized List<Map.Entry<String,Set<OutputCallback>>> getCallbackEntries() {
		return new ArrayList<Map.Entry<String,Set<OutputCallback>>>(callbacks.entrySet());
	}
	
	@Override
	public void run() {
		try {
			String line;		
			while ((line = reader.readLine()) != null) {
				for (Map.Entry<String,Set<OutputCallback>> entry:getCallbackEntries()) {
					// Plain substring match: a line "ERROR: disk" reaches the callbacks under
					// null, "ERROR" and "disk".
					if (entry.getKey() == null || line.contains(entry.getKey())) {
						for (OutputCallback callback:entry.getValue()) {
							try {
								callback.seen(line);
							} catch (Exception e) {
								LOGGER.warn(e.getMessage(),e);
							}
						}						
					}
				}
			}
		} catch (Exception e) {
			LOGGER.warn(e.getMessage(),e);
		}
	}
}
