/*
 * A stand-in for the laboratory's server (message relay and update site), for runs and tests on 127.0.0.1.
 * It also plays the laboratory account: each order sent to it is answered with a random report.
 */
package de.brinotec.labconn2.stubs.labserver;

import de.brinotec.labconn2.commons.Tools;
import de.brinotec.labconn2.commons.Tuple;
import de.brinotec.labconn2.commons.crypto.logic.Cryptographer;
import de.brinotec.labconn2.commons.model.Order;
import de.brinotec.labconn2.commons.serverapi.LaboratoryData;
import de.brinotec.labconn2.commons.serverapi.SurgeryClientServer;
import de.brinotec.labconn2.commons.test.RandomReportFactory;
import de.brinotec.labconn2.commons.updater.CommandFactory;
import de.brinotec.labconn2.commons.updater.Library;
import de.brinotec.labconn2.commons.updater.Update;
import de.brinotec.labconn2.commons.updater.UpdateSite;
import de.brinotec.labconn2.commons.updater.VersionFolderLibraryRepository;
import de.brinotec.labconn2.maven.plugins.bootstrap.model.Version;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.common.ServerStreamConnection;
import org.apache.xmlrpc.common.XmlRpcHttpRequestConfig;
import org.apache.xmlrpc.common.XmlRpcHttpRequestConfigImpl;
import org.apache.xmlrpc.server.AbstractReflectiveHandlerMapping.AuthenticationHandler;
import org.apache.xmlrpc.server.PropertyHandlerMapping;
import org.apache.xmlrpc.server.RequestProcessorFactoryFactory;
import org.apache.xmlrpc.server.XmlRpcStreamServer;
import org.apache.xmlrpc.util.HttpUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * One HTTP server on 127.0.0.1: XML-RPC calls (POST, Basic auth) of {@link SurgeryClientServer} for the
 * authenticated account and of {@link UpdateSite}, and library downloads (GET "?file=&lt;library&gt;") from the
 * newest "libs-&lt;version&gt;" folder of the update folder, at any path. Requests are served one at a time.
 */
public class LabServerStub implements HttpHandler {

	private final HttpServer httpServer;
	private final XmlRpcStreamServer xmlRpcServer = new XmlRpcStreamServer() {
	};
	private final File updateFolder;
	private final String laboratory;
	private final Map<String, String> passwords;
	private final Map<String, PublicKey> keys = new HashMap<String, PublicKey>();
	private final Map<String, Map<String, byte[]>> inboxes = new HashMap<String, Map<String, byte[]>>();
	/**
	 * A new laboratory key pair is made on each start, so the laboratory key, and the checksum
	 * that main prints for it, change from run to run.
	 */
	private final KeyPair laboratoryKeyPair = Cryptographer.generateKeyPair();
	private final Cryptographer cryptographer = new Cryptographer();

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.err.println("usage: LabServerStub <port> <update folder> <lab account>=<password> [<account>=<password> ...]");
			System.exit(1);
		}
		Map<String, String> passwords = new LinkedHashMap<String, String>();
		for (int i = 2; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			passwords.put(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
		String laboratory = passwords.keySet().iterator().next();
		LabServerStub stub = new LabServerStub(Integer.parseInt(args[0]), new File(args[1]), laboratory, passwords);
		System.out.println("Laboratory server stand-in at http://127.0.0.1:" + stub.getPort() + "/LabConn2-Server/scc, accounts "
				+ passwords.keySet());
		System.out.println("Key checksum of laboratory " + laboratory + ": "
				+ Cryptographer.getPrettyPrintedKeyChecksum(stub.getLaboratoryKey()));
	}

	/**
	 * Starts serving at once; the laboratory account must be one of the accounts. Port 0 picks a free port.
	 */
	public LabServerStub(int port, File updateFolder, String laboratory, Map<String, String> passwords)
			throws IOException, XmlRpcException {
		this.updateFolder = updateFolder;
		this.laboratory = laboratory;
		this.passwords = passwords;
		for (String account : passwords.keySet()) {
			inboxes.put(account, new LinkedHashMap<String, byte[]>());
		}
		// Only the laboratory key is known at start. Every other account has no key until it calls
		// uploadPublicKey, and until then sendMessage to the laboratory fails for that account.
		keys.put(laboratory, laboratoryKeyPair.getPublic());

		PropertyHandlerMapping mapping = new PropertyHandlerMapping();
		mapping.setVoidMethodEnabled(true);
		mapping.setAuthenticationHandler(new AuthenticationHandler() {
			@Override
			public boolean isAuthorized(XmlRpcRequest request) {
				XmlRpcHttpRequestConfig config = (XmlRpcHttpRequestConfig) request.getConfig();
				String password = LabServerStub.this.passwords.get(config.getBasicUserName());
				return password != null && password.equals(config.getBasicPassword());
			}
		});
		mapping.setRequestProcessorFactoryFactory(new RequestProcessorFactoryFactory() {
			@Override
			public RequestProcessorFactory getRequestProcessorFactory(final Class pClass) {
				return new RequestProcessorFactory() {
					@Override
					public Object getRequestProcessor(XmlRpcRequest request) {
						if (pClass == UpdateSiteHandler.class) {
							return new UpdateSiteHandler();
						}
						return new MessageHandler(((XmlRpcHttpRequestConfig) request.getConfig()).getBasicUserName());
					}
				};
			}
		});
		mapping.addHandler(SurgeryClientServer.class.getName(), MessageHandler.class);
		mapping.addHandler(UpdateSite.class.getName(), UpdateSiteHandler.class);
		xmlRpcServer.setHandlerMapping(mapping);

		httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		httpServer.createContext("/", this);
		httpServer.start();
	}

	public int getPort() {
		return httpServer.getAddress().getPort();
	}

	public PublicKey getLaboratoryKey() {
		return laboratoryKeyPair.getPublic();
	}

	public void stop() {
		httpServer.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			if ("POST".equals(exchange.getRequestMethod())) {
				call(exchange);
			}
			else {
				download(exchange);
			}
		}
		finally {
			exchange.close();
		}
	}

	private void call(HttpExchange exchange) throws IOException {
		XmlRpcHttpRequestConfigImpl config = new XmlRpcHttpRequestConfigImpl();
		config.setEnabledForExtensions(true);
		config.setEnabledForExceptions(true);
		HttpUtil.parseAuthorization(config, exchange.getRequestHeaders().getFirst("Authorization"));
		final InputStream request = exchange.getRequestBody();
		final ByteArrayOutputStream reply = new ByteArrayOutputStream();
		try {
			xmlRpcServer.execute(config, new ServerStreamConnection() {
				@Override
				public InputStream newInputStream() {
					return request;
				}

				@Override
				public OutputStream newOutputStream() {
					return reply;
				}

				@Override
				public void close() {
				}
			});
		}
		catch (XmlRpcException e) {
			exchange.sendResponseHeaders(500, -1);
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "text/xml");
		exchange.sendResponseHeaders(200, reply.size());
		reply.writeTo(exchange.getResponseBody());
	}

	private void download(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		Library library;
		VersionFolderLibraryRepository repository;
		try {
			if (query == null || !query.startsWith("file=")) {
				throw new FileNotFoundException(query);
			}
			repository = getRepository();
			library = repository.getLibrary(query.substring("file=".length()));
		}
		catch (FileNotFoundException e) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		exchange.sendResponseHeaders(200, library.getLength());
		InputStream in = repository.getLibraryAsStream(library.getName());
		try {
			Tools.copyStream(in, exchange.getResponseBody());
		}
		finally {
			in.close();
		}
	}

	/**
	 * Read anew on each use, so that a newer libs folder is served without a restart.
	 */
	private VersionFolderLibraryRepository getRepository() throws IOException {
		return new VersionFolderLibraryRepository(updateFolder, "libs-", "update");
	}

	private void deliver(String recipient, byte[] message) {
		inboxes.get(recipient).put(UUID.randomUUID().toString(), message);
	}

	/**
	 * The calls of {@link SurgeryClientServer} for one authenticated account.
	 */
	public class MessageHandler implements SurgeryClientServer {

		private final String account;

		public MessageHandler(String account) {
			this.account = account;
		}

		@Override
		public PublicKey getPublicKey(String user) {
			return keys.get(user);
		}

		@Override
		public void uploadPublicKey(PublicKey publicKey) {
			keys.put(account, publicKey);
		}

		@Override
		public void sendMessage(String recipient, byte[] message) throws XmlRpcException {
			if (!passwords.containsKey(recipient)) {
				throw new IllegalArgumentException("Unknown recipient: " + recipient);
			}
			if (!recipient.equals(laboratory)) {
				deliver(recipient, message);
				return;
			}
			// the laboratory answers the order at once
			PublicKey senderKey = getPublicKey(account);
			if (senderKey == null) {
				throw new XmlRpcException("No public key uploaded for " + account);
			}
			try {
				Order order = (Order) cryptographer.decrypt(message, laboratoryKeyPair.getPrivate());
				deliver(account, cryptographer.encrypt(RandomReportFactory.createReport(order), senderKey));
			}
			catch (IOException e) {
				throw new XmlRpcException("Cannot decrypt the order of " + account, e);
			}
		}

		@Override
		public List<Tuple<String, byte[]>> downloadUnreadMessages() {
			List<Tuple<String, byte[]>> messages = new ArrayList<Tuple<String, byte[]>>();
			for (Map.Entry<String, byte[]> message : inboxes.get(account).entrySet()) {
				messages.add(new Tuple<String, byte[]>(message.getKey(), message.getValue()));
			}
			return messages;
		}

		@Override
		public void markMessageRead(String messageId) {
			// An unknown or already removed message id is ignored, because Map.remove does nothing
			// for a missing key.
			inboxes.get(account).remove(messageId);
		}

		@Override
		public LaboratoryData downloadLaboratoryInformation(String userName) {
			return null;
		}
	}

	/**
	 * The calls of {@link UpdateSite}, answered by the newest libs folder of the update folder. The client's
	 * Library[] arrives as an XML-RPC array, which the stock type converters cannot turn into Library[].
	 */
	public class UpdateSiteHandler {

		public Version getVersion() throws IOException {
			return getRepository().getVersion();
		}

		public Update getUpdate(Version fromVersion, Object[] state, CommandFactory cf) throws Exception {
			Library[] libraries = new Library[state.length];
			System.arraycopy(state, 0, libraries, 0, state.length);
			return getRepository().getUpdate(fromVersion, libraries, cf);
		}
	}
}
