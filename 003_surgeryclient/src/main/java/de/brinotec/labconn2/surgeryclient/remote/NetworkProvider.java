package de.brinotec.labconn2.surgeryclient.remote;

import de.brinotec.labconn2.surgeryclient.localization.Local;

/**
 * Implementations abstract over underlying network communication means.
 *
 */
public abstract class NetworkProvider<A> {

	/**
	 * Stays null until setState is called. dispatchOnServer needs it to be set.
	 */
	private SurgeryClientNetworkState<A> state;
    private SurgeryClientNetworking<A>.MessageReceiver receiver;

    /**
     * Dispatches <code>methodCall</code> to a specific node.
     * 
     * @param address
     *            the address of the node onto which to dispatch
     * @param methodCall
     *            the method call to dispatch
     * @return the result of the call. Any remote exception will be re-thrown.
     */
    public abstract Object dispatch(A address, MethodCallStack methodCall) throws Exception;
    
    /**
     * Dispatches <code>methodCall</code> to all known nodes.
     * 
     * @param methodCall
     *            the method call to dispatch
     * @param reportTo
     *            receives the exceptions thrown by remote nodes
     */
    public abstract void dispatchGlobally(MethodCallStack methodCall, BroadcastExceptionProcessor<A> reportTo);
    
    /**
     * Dispatches a method call to the server.
     * @see NetworkProvider#dispatchGlobally(MethodCallStack, BroadcastExceptionProcessor)
     * @throws IllegalStateException if there is no server online
     */
    public Object dispatchOnServer(MethodCallStack call) throws Exception
    {
    	// A null server address means no server is known. The caller gets a localized
    	// IllegalStateException instead of a dispatch to null.
    	if(getState().getServerAddress() == null)
    		throw new IllegalStateException(Local.getMessage("networking.error.server.offline"));
    	else
    		return dispatch(getState().getServerAddress(), call);
    }
    
    /**
     * SurgeryClientNetworking sets this before calling connect().
     */
    public void setReceiver(SurgeryClientNetworking<A>.MessageReceiver receiver) {
		this.receiver = receiver;
	}
    public SurgeryClientNetworking<A>.MessageReceiver getReceiver() {
    	return receiver;
    }

	/**
	 * Declares the network provider to be no longer used.
	 */
	public abstract void close();

	/**
	 * Returns this node's address.
	 */
	public abstract A getAddress();

	public SurgeryClientNetworkState<A> getState() {
		return state;
	}

	public void setState(SurgeryClientNetworkState<A> state) {
		this.state = state;
	}

	/**
	 * Connects a node.
	 */
	public abstract void connect() throws Exception;
}
