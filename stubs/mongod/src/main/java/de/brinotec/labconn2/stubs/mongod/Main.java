/*
 * Stand-in for mongod 1.8.2 (no MongoDB server can be had on Debian): MongodHandler runs it as
 * "mongod --dbpath <folder>" through the script mongodb-linux-i686-1.8.2/bin/mongod. It serves the MongoDB wire
 * protocol with mongo-java-server on 127.0.0.1:27017 and keeps the data in <folder>/mongod.mv (H2 MVStore).
 */
package de.brinotec.labconn2.stubs.mongod;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.h2.H2Backend;
import de.bwaldvogel.mongo.bson.Document;

import io.netty.channel.Channel;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.CountDownLatch;

public class Main {
	private static final int PORT = 27017;

	private static final CountDownLatch SHUTDOWN = new CountDownLatch(1);

	public static void main(String[] args) throws Exception {
		File dbPath = new File("/data/db");
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--repair")) {
				// the MVStore needs no repair after an unclean stop
				return;
			}
			if (args[i].equals("--dbpath") && i + 1 < args.length) {
				dbPath = new File(args[++i]);
			}
		}
		int status = 0;
		try {
			serve(dbPath);
		} catch (Exception e) {
			// as with mongod, a failed start (port in use, store locked) ends with the exit line as well
			e.printStackTrace();
			status = 1;
		}
		System.out.println("dbexit: really exiting now");
		System.exit(status);
	}

	private static void serve(File dbPath) throws Exception {
		dbPath.mkdirs();
		// like mongod, the lock holds the process id while running and is emptied on a clean stop
		File lock = new File(dbPath, "mongod.lock");
		Files.write(lock.toPath(), (ProcessHandle.current().pid() + "\n").getBytes());

		H2Backend backend = new H2Backend(new File(dbPath, "mongod.mv").getPath()) {
			@Override
			public CompletionStage<Document> handleCommandAsync(Channel channel, String database, String command, Document query) {
				if (database.equals("admin") && command.equalsIgnoreCase("shutdown")) {
					// mongod answers the shutdown command by closing the connection
					channel.close();
					SHUTDOWN.countDown();
					return new CompletableFuture<Document>();
				}
				if (command.equalsIgnoreCase("getlasterror")) {
					// driver 2.x sends wtimeout with w, which mongo-java-server refuses by closing the connection
					query.remove("wtimeout");
				}
				if (command.equalsIgnoreCase("distinct") && query.get("query") == null) {
					// driver 2.x sends "query": null for no filter, which mongo-java-server cannot read
					query.put("query", new Document());
				}
				return super.handleCommandAsync(channel, database, command, query);
			}
		};
		MongoServer server = new MongoServer(backend);
		server.bind("127.0.0.1", PORT);
		System.out.println("[initandlisten] waiting for connections on port " + PORT);

		SHUTDOWN.await();
		server.shutdownNow();
		backend.close();
		new FileOutputStream(lock).close();
	}
}
