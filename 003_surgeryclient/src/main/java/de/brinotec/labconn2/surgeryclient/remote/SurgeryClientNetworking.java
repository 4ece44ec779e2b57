/*
 * Links a local surgery DAO to other nodes through a NetworkProvider. A server node registers its
 * DAO with makeServer and announces itself to the network. A client node gets from makeClient a
 * DAO whose adapter proxy sends each call to the server. There, MessageReceiver checks the call
 * and runs it against the DispatchTarget. Changes seen by the local DAO's observer proxy are
 * broadcast to all nodes, which replay them through DispatchTarget into their own DAO. The
 * lockedThreads set, shared by the receiver and the observer proxy, keeps changes made while
 * serving a remote call from being broadcast again.
 */
package de.brinotec.labconn2.surgeryclient.remote;

import de.brinotec.labconn2.commons.updater.CommandFactory;
import de.brinotec.labconn2.commons.updater.Library;
import de.brinotec.labconn2.commons.updater.LibraryRepository;
import de.brinotec.labconn2.commons.updater.Update;
import de.brinotec.labconn2.commons.updater.UpdateSite;
import de.brinotec.labconn2.maven.plugins.bootstrap.model.Version;
import de.brinotec.labconn2.surgeryclient.localization.Local;
import de.brinotec.labconn2.surgeryclient.model.CustomizedSurgery;
import de.brinotec.labconn2.surgeryclient.model.DateRangeLazyDatabaseView;
import de.brinotec.labconn2.surgeryclient.model.IdentifiedObservableSimpleDataObject;
import de.brinotec.labconn2.surgeryclient.model.filters.Filter;
import de.brinotec.labconn2.surgeryclient.persistence.daoimpl.DatabaseAdapter;
import de.brinotec.labconn2.surgeryclient.persistence.daoimpl.LazyDatabaseAccessImpl;
import de.brinotec.labconn2.surgeryclient.persistence.daoimpl.SurgeryDAOImpl;
import de.brinotec.labconn2.surgeryclient.persistence.daoimpl.SurgeryDAOImplObserver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jgroups.blocks.MethodCall;

public class SurgeryClientNetworking<A> implements BroadcastExceptionProcessor<A>{
	
	public static final Logger LOGGER = Logger.getLogger(SurgeryClientNetworking.class);
	
	/**
	 * Looked up once so that the proxy in makeClient can recognise shutdown by Method equality. If
	 * the method is missing, class initialisation fails with NoSuchMethodError.
	 */
	public static final Method DATABASE_ADAPTER_SHUTDOWN;

	static {
		try {
			DATABASE_ADAPTER_SHUTDOWN = DatabaseAdapter.class.getMethod("shutdown");
		} catch (NoSuchMethodException e) {
			throw new NoSuchMethodError(e.getMessage());
		}
	}

	/**
	 * Shared one-call stacks. Callers extend the first with byAppending, which copies it;
	 * makeServer sets arguments on the second before each broadcast.
	 */
	public static final MethodCallStack DISPATCH_TARGET_GET_LOCAL_DATABASE_ADAPTER = new MethodCallStack(SurgeryClientNetworking.DispatchTarget.class, "getLocalDatabaseAdapter");
	public static final MethodCallStack DISPATCH_TARGET_NEW_SERVER = new MethodCallStack(SurgeryClientNetworking.DispatchTarget.class, "newServer", Object.class, Version.class);

	/**
	 * The types whose methods other nodes may call on the dispatch target and on what its methods return.
	 */
	private static final List<Class<?>> DISPATCHED_TYPES = Arrays.<Class<?>>asList(Object.class,
			SurgeryClientNetworking.DispatchTarget.class, SurgeryDAOImplObserver.class, UpdateSite.class, DatabaseAdapter.class);

	/**
	 * Threads currently serving a remote call in MessageReceiver.dispatch. The synchronized set
	 * lets receiver threads and the observer proxy consult it at the same time.
	 */
	private Set<Thread> lockedThreads = Collections.synchronizedSet(new HashSet<Thread>());

	public class MessageReceiver {

		/**
		 * Before anything runs, every call in the stack must have a declaring class that is
		 * exactly one of DISPATCHED_TYPES. A single disallowed call rejects the whole stack.
		 */
		public Object dispatch(MethodCallStack methodCall) throws Throwable {
			for (MethodCall call : methodCall) {
				if (!DISPATCHED_TYPES.contains(call.getMethod().getDeclaringClass()))
					throw new IllegalArgumentException("Method may not be called by other nodes: " + call.getMethod());
			}
			// A node without a local DAO answers a request for its database adapter with null,
			// rather than returning a delegate that would fail on every use. On an empty stack,
			// getFirst throws NoSuchElementException.
			if(getLocalDAO() == null && methodCall.getFirst().getMethod().equals(DISPATCH_TARGET_GET_LOCAL_DATABASE_ADAPTER.getFirst().getMethod()))
				return null;

			// Marks this thread so that DAO changes caused by the remote call are not broadcast
			// again by the observer proxy. The finally block removes the mark even when the call
			// throws.
			lockedThreads.add(Thread.currentThread());
			try {
				return methodCall.invokeOnObject(getDispatchTarget());
			} finally {
				lockedThreads.remove(Thread.currentThread());
			}
		}
	}

	public class DispatchTarget implements SurgeryDAOImplObserver, UpdateSite {

		/**
		 * Adapter exposed to remote nodes. Each method resolves getLocalDAO() at call time, so it
		 * always uses whichever local DAO is current.
		 */
		private DatabaseAdapter delegateDatabaseAdapter = new DatabaseAdapter() {

			@Override
			public <T extends IdentifiedObservableSimpleDataObject<T>> String insertObject(Class<T> entities,
					T entity) throws Exception {
				return getLocalDAO().getDatabaseAdapter().insertObject(entities, entity);
			}

			@Override
			public <T extends IdentifiedObservableSimpleDataObject<T>> void updateObject(Class<T> entities,
					T entity, T oldValue) throws Exception {
				// Applies the change to the local instance, not the deserialized copy: the main
				// surgery for CustomizedSurgery, otherwise the object resolved by id. This keeps
				// local object identity and listeners intact.
				T local = entities.equals(CustomizedSurgery.class) ? (T) getLocalDAO().getMainSurgery() : getLocalDAO().getRootAccess(entities).resolveIdToObject(entity.getId());
				local.restore(entity);
				getLocalDAO().getDatabaseAdapter().updateObject(entities, local, oldValue);
			}

			@Override
			public <T extends IdentifiedObservableSimpleDataObject<T>> void deleteObject(Class<T> entities,
					T entity) throws Exception {
				LazyDatabaseAccessImpl<T> lazyRootAccess = getLocalDAO().getRootAccess(entities);
				// Deletion likewise works on the locally resolved object with the same id.
				T local = lazyRootAccess.resolveIdToObject(entity.getId());
				getLocalDAO().getDatabaseAdapter().deleteObject(entities, local);
			}

			@Override
			public <T extends IdentifiedObservableSimpleDataObject<T>> T getObject(Class<T> entities, String id) {
				return getLocalDAO().getDatabaseAdapter().getObject(entities, id);
			}

			@Override
			public <T extends IdentifiedObservableSimpleDataObject<T>> int getNumObjects(Class<T> entities, Filter filter) {
				return getLocalDAO().getDatabaseAdapter().getNumObjects(entities, filter);
			}

			@Override
			public <T extends IdentifiedObservableSimpleDataObject<T>> List<String> getObjectIds(Class<T> entities, Filter filter) {
				return getLocalDAO().getDatabaseAdapter().getObjectIds(entities, filter);
			}

			@Override
			public void shutdown() {
				// Remote nodes may not shut down this node's database; the client proxy in
				// makeClient handles shutdown locally instead.
				throw new UnsupportedOperationException("Remote shutdown is not supported!");
			}

			@Override
			public String getMainSurgeryId() {
				return getLocalDAO().getDatabaseAdapter().getMainSurgeryId();
			}

			@Override
			public <T extends IdentifiedObservableSimpleDataObject<T>> List<Integer> getDateEntities(Class<T> entities,
					DateRangeLazyDatabaseView.DateEntity which, Filter filter) {
				return getLocalDAO().getDatabaseAdapter().getDateEntities(entities, which, filter);
			}
		};

		/**
		 * Called locally by makeServer and remotely through DISPATCH_TARGET_NEW_SERVER. It
		 * overwrites the known server address and version.
		 */
		public void newServer(A serverAddress, Version version) {
			getProvider().getState().setServerState(serverAddress, version);
		}

		@Override public <T extends IdentifiedObservableSimpleDataObject<T>> void objectAdded(
				Class<T> entities, T entity) {
			// Binds the received entity to the local root access and points its references at
			// local instances before listeners are notified.
			LazyDatabaseAccessImpl<T> rootAccess = getLocalDAO().getRootAccess(entities);
			entity.setDatabaseAccess(rootAccess);
			rootAccess.ensureObjectIdentityOnReferences(entity);
			rootAccess.fireObjectAddedEvent(entity);
		}
		@Override public <T extends IdentifiedObservableSimpleDataObject<T>> void objectDeleted(Class<T> entities,
				T entity) {
			LazyDatabaseAccessImpl<T> rootAccess = getLocalDAO().getRootAccess(entities);
			rootAccess.fireObjectDeletedEvent(rootAccess.resolveIdToObject(entity.getId()));
		}
		@Override public <T extends IdentifiedObservableSimpleDataObject<T>> void objectChanged(Class<T> entities,
				T changedInstance, T oldState) {
			// Resolves the local object the same way as updateObject. Exceptions from restore or
			// from the notification are wrapped in RuntimeException because this method declares
			// none.
			IdentifiedObservableSimpleDataObject<T> local = entities.equals(CustomizedSurgery.class) ? (IdentifiedObservableSimpleDataObject<T>) getLocalDAO().getMainSurgery() : getLocalDAO().getRootAccess(entities).resolveIdToObject(changedInstance.getId());
			try {
				local.restore(changedInstance);
				local.fireChangedNotification(oldState);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		
		public DatabaseAdapter getLocalDatabaseAdapter() {
			return delegateDatabaseAdapter;
		}

		/**
		 * Served to clients through getRemoteLanUpdateProvider, delegating to the repository
		 * passed to makeServer.
		 */
		public Update getUpdate(Version clientVersion, Library[] clientState, CommandFactory factory) throws Exception
		{
			return lanUpdateProvider.getUpdate(clientVersion, clientState, factory);
		}

		public Version getVersion() {
			return lanUpdateProvider.getVersion();
		}
	}

	private SurgeryDAOImpl localDao;
    private SurgeryClientNetworking<A>.DispatchTarget dispatchTarget;
	private NetworkProvider<A> provider;
	private SurgeryDAOImplObserver observer;
    private LibraryRepository lanUpdateProvider;

    /**
     * Connects the provider and forwards local DAO changes to all other nodes.
     */
    public SurgeryClientNetworking(NetworkProvider<A> provider) throws Exception {
        setProvider(provider);
        // The dispatch target and the receiver exist before connect, so messages that arrive
        // during connection already find them.
        dispatchTarget = new DispatchTarget();
        getProvider().setReceiver(new MessageReceiver());
        getProvider().connect();

        // Observer proxy that setLocalDao adds to the local DAO. Each observed change is broadcast
        // as a one-call stack, with this instance as the exception reporter, unless the current
        // thread is serving a remote call. The proxy returns null.
        observer = (SurgeryDAOImplObserver) Proxy.newProxyInstance(SurgeryDAOImplObserver.class.getClassLoader(),
                new Class[] { SurgeryDAOImplObserver.class }, new DefaultObjectMethodsInvocationHandler() {
                    @Override
                    public Object reallyInvoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (!lockedThreads.contains(Thread.currentThread()))
                            getProvider().dispatchGlobally(
                                    new MethodCallStack(new MethodCall(method, args)), SurgeryClientNetworking.this);
                        return null;
                    }
                });
    }

	public void makeServer(SurgeryDAOImpl localDao, LibraryRepository lanUpdateProvider) throws IllegalStateException, Exception
	{
		// A known server address makes this throw before any state changes.
		if(getProvider().getState().getServerAddress() != null) {
		    throw new IllegalStateException(Local.getMessage("network.duplicate.server"));
		}

		setLocalDao(localDao);
		this.lanUpdateProvider = lanUpdateProvider; 
		// Without an update repository, the announced version is null.
		Version providedVersion = lanUpdateProvider == null ? null : lanUpdateProvider.getVersion();
        // Records this node as server locally first, then broadcasts the same to the other nodes.
        // Failures reported by them are only logged.
        getDispatchTarget().newServer(getProvider().getAddress(), providedVersion); 
		DISPATCH_TARGET_NEW_SERVER.setArgs(getProvider().getAddress(), providedVersion);
		getProvider().dispatchGlobally(DISPATCH_TARGET_NEW_SERVER, this);
	}

	public SurgeryDAOImpl makeClient() throws IllegalStateException {
		// In the client DAO, shutdown closes the networking locally. Every other adapter call
		// becomes the stack [getLocalDatabaseAdapter, call] and runs on the server; if no server
		// is known, dispatchOnServer throws IllegalStateException.
		setLocalDao(new SurgeryDAOImpl((DatabaseAdapter) Proxy.newProxyInstance(DatabaseAdapter.class.getClassLoader(), new Class[] { DatabaseAdapter.class}, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args)
					throws Throwable {
				if(method.equals(DATABASE_ADAPTER_SHUTDOWN)) {
					close();
					return null;
				}
				return getProvider().dispatchOnServer(DISPATCH_TARGET_GET_LOCAL_DATABASE_ADAPTER.byAppending(new MethodCall(method, args)));
			}
		})));
		return getLocalDAO();
	}

	public boolean isServerOnline() {
		return getState().getServerAddress() != null;
	}

	// property access

	public SurgeryDAOImpl getLocalDAO() {
		return localDao;
	}
	public SurgeryClientNetworking<A>.DispatchTarget getDispatchTarget() {
		return dispatchTarget;
	}
	public NetworkProvider<A> getProvider() {
		return provider;
	}

	/**
	 * Clearing localDao lets setLocalDao accept a DAO again later.
	 */
	public void close() {
		provider.close();
		if (localDao != null) {
			localDao.removeObserver(observer);
			localDao = null;
		}
	}

	/**
	 * A node holds at most one DAO. A second call to makeServer or makeClient throws until close
	 * clears it.
	 */
	private void setLocalDao(SurgeryDAOImpl localDao) throws IllegalStateException {
		if(this.localDao != null)
			throw new IllegalStateException("This node is already started!");

		this.localDao = localDao;
        if (localDao != null) {
            localDao.addObserver(observer);
        }
	}
	private void setProvider(NetworkProvider<A> provider) {
		this.provider = provider;
	}

	public SurgeryClientNetworkState<A> getState() {
		return getProvider().getState();
	}

	@Override
	public void reportException(A from, Exception e) {
		LOGGER.warn(Local.getMessage("exception.on.remote", from, e.getMessage()), e);
	}

    /**
     * Each call is sent alone and invoked directly on the server's DispatchTarget, whose getUpdate
     * and getVersion use the server's update repository.
     */
    public UpdateSite getRemoteLanUpdateProvider() {
        return (UpdateSite) Proxy.newProxyInstance(UpdateSite.class.getClassLoader(),
                new Class[] { UpdateSite.class }, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        return provider.dispatchOnServer(new MethodCallStack(new MethodCall(method, args)));
                    }
                });
    }
}
