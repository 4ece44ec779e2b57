package de.brinotec.labconn2.surgeryclient.remote;

/**
 * Represents a procedure to process exceptions encountered while dispatching a {@link MethodCall} globally (does not
 * apply to {@link NetworkProvider#dispatchOnServer(MethodCallStack)})
 * 
 * @see NetworkProvider#dispatch(Object, MethodCallStack)
 * @see NetworkProvider#dispatchGlobally(MethodCallStack, BroadcastExceptionProcessor)
 */
public interface BroadcastExceptionProcessor<A> {

    /**
     * Processes exception thrown by a node.
     * 
     * @param nodeThatThrew
     *            the address of the node that threw an exception while processing a {@link MethodCall} dispatched
     *            remotely
     * @param t
     *            the exception thrown by this node.
     * @see NetworkProvider#dispatch(Object, MethodCallStack)
     * @see NetworkProvider#dispatchGlobally(MethodCallStack, BroadcastExceptionProcessor)
     */
    void reportException(A nodeThatThrew, Exception t);

}
