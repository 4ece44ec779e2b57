package de.brinotec.labconn2.surgeryclient.remote.jgroups;

import de.brinotec.labconn2.surgeryclient.remote.BroadcastExceptionProcessor;
import de.brinotec.labconn2.surgeryclient.remote.MethodCallStack;
import de.brinotec.labconn2.surgeryclient.remote.NetworkProvider;
import de.brinotec.labconn2.surgeryclient.remote.SurgeryClientNetworkState;

import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import org.jgroups.Address;
import org.jgroups.Channel;
import org.jgroups.JChannel;
import org.jgroups.Message;
import org.jgroups.Receiver;
import org.jgroups.ReceiverAdapter;
import org.jgroups.View;
import org.jgroups.blocks.MethodCall;
import org.jgroups.blocks.RequestOptions;
import org.jgroups.blocks.ResponseMode;
import org.jgroups.blocks.RpcDispatcher;
import org.jgroups.conf.ClassConfigurator;
import org.jgroups.stack.AddressGenerator;
import org.jgroups.util.UUID;

/**
 * JGroups based provider for networking with the LabConn Surgery Client LAN.
 */
public class JGroupsNetworkProvider extends NetworkProvider<Address> {

	/**
	 * Debug switch for disabling timeouts.<br>
	 * <br>
	 * (Set false for productive use)
	 */
	public static final boolean DEBUG_MODE_DISABLE_TIMEOUTS = false;

	/**
	 * Name of the LabConn2 cluster group.
	 */
	public static final String CLUSTER_NAME = "labconn2-cluster";

	/**
	 * Waits up to 10000 ms for the reply of each member called. DONT_BUNDLE sends each message at
	 * once instead of batching it with others.
	 */
	private static final RequestOptions INFORMATION_BROADCAST = new RequestOptions(ResponseMode.GET_ALL, 10000)
			.setFlags(Message.DONT_BUNDLE);
	/**
	 * Same wait and flags as the broadcast. Anycasting lets a call with a target go only to that
	 * target.
	 */
	private static final RequestOptions RESPONSE_UNICAST = new RequestOptions(ResponseMode.GET_ALL, 10000)
			.setFlags(Message.DONT_BUNDLE).setAnycasting(true);
	/**
	 * MethodCall for the {@link CustomDispatcher#receiveDispatch(MethodCallStack, Address)} method.
	 */
	public static final MethodCall RECEIVE_DISPATCH;

	static {
		try {
			// The method is looked up by name and parameter types, so renaming receiveDispatch
			// fails with NoSuchMethodError when the class loads.
			RECEIVE_DISPATCH = new MethodCall(CustomDispatcher.class.getMethod("receiveDispatch", MethodCallStack.class, Address.class));
		} catch (NoSuchMethodException e) {
			throw new NoSuchMethodError(e.getMessage());
		}
		// Id 1100 registers SerializableUUID with JGroups' own marshalling. Every member must use
		// the same id to decode the others' addresses.
		ClassConfigurator.add((short) 1100, SerializableUUID.class);
	}

	/**
	 * JGroups 3 addresses are no longer Serializable, but the state and the dispatched calls carry them in Java
	 * serialization: the channel's addresses are of this class.
	 */
	public static class SerializableUUID extends UUID implements Externalizable {

		private static final long serialVersionUID = 2911630271640734186L;

		/**
		 * Externalizable needs a public no-argument constructor for deserialization.
		 */
		public SerializableUUID() {
		}

		public SerializableUUID(UUID uuid) {
			super(uuid.getMostSignificantBits(), uuid.getLeastSignificantBits());
		}

		@Override
		public void writeExternal(ObjectOutput out) throws IOException {
			out.writeLong(getMostSignificantBits());
			out.writeLong(getLeastSignificantBits());
		}

		@Override
		public void readExternal(ObjectInput in) throws IOException {
			// Reads in the same order as writeExternal: most significant bits first.
			mostSigBits = in.readLong();
			leastSigBits = in.readLong();
		}
	}

	private RpcDispatcher dispatcher;

	@Override
	public void connect() throws Exception {
		Receiver recv = new ReceiverAdapter() {
			@Override
			public void setState(InputStream input) throws Exception {
				// Receives the state that an existing member wrote in getState.
				ObjectInputStream ois = new ObjectInputStream(input);
				JGroupsNetworkProvider.this.setState((SurgeryClientNetworkState<Address>) ois
						.readObject());
			}

			@Override
			public void getState(OutputStream output) throws Exception {
				ObjectOutputStream oos = new ObjectOutputStream(output);
				oos.writeObject(JGroupsNetworkProvider.this.getState());
				oos.flush();
			}

			@Override
			public void viewAccepted(View view) {
				// When the server member is no longer in the view, its server state is cleared.
				SurgeryClientNetworkState<Address> state = JGroupsNetworkProvider.this.getState();
				if (state != null && state.getServerAddress() != null
						&& !view.containsMember(state.getServerAddress())) {
					state.setServerState(null, null);
				}
			}
		};

		JChannel channel = new JChannel();
		// Set before connecting, so the channel's own address is already a SerializableUUID.
		channel.setAddressGenerator(new AddressGenerator() {
			@Override
			public Address generateAddress() {
				return new SerializableUUID(UUID.randomUUID());
			}
		});
		channel.setReceiver(recv);
		try {
			// A null target fetches the state from the coordinator.
			channel.connect(CLUSTER_NAME, null, 0);
		} catch (Exception e) {
			// Closes the half-opened channel before the error is passed on.
			channel.close();
			throw e;
		}
		// As the only member there is no one to get state from, so this member starts with an
		// empty state.
		if (channel.getView().size() == 1) {
			setState(new SurgeryClientNetworkState<Address>());
		}

		// Created only after connecting. recv serves as both message and membership listener.
		dispatcher = new RpcDispatcher(channel, recv, recv, new CustomDispatcher() {
			@Override
			public Object receiveDispatch(MethodCallStack callStack, Address sender) throws Throwable {
				// Calls this member sent itself are ignored and answered with null.
				if (sender.equals(getAddress())) {
					return null;
				}
				return getReceiver().dispatch(callStack);
			}
		});
	}

	@Override
	public void close() {
		// Does nothing before connect() or when already closed.
		if (dispatcher == null) {
			return;
		}
		dispatcher.getChannel().close();
		dispatcher = null;
	}

	/**
	 * @return {@link RpcDispatcher} to be used for JGroups remote communication.
	 */
	public RpcDispatcher getDispatcher() {
		return dispatcher;
	}

	@Override
	public void dispatchGlobally(MethodCallStack call, BroadcastExceptionProcessor<Address> exceptionDigestor) {
		Channel channel = getDispatcher().getChannel();
		final View view = channel.getView();

		MethodCall receiveDispatch = receiveDispatch(call);
		// Skips its own address. Each member is called on its own, so a failure is reported for
		// that member and the rest still receive the call.
		for (Address member : view.getMembers()) {
			if (channel.getAddress().equals(member)) {
				continue;
			}

			try {
				dispatcher.callRemoteMethod(member, receiveDispatch, INFORMATION_BROADCAST);
			} catch (Exception e) {
				exceptionDigestor.reportException(member, e);
			}
		}
	}

	@Override
	public Object dispatch(Address address, MethodCallStack call) throws Exception {
		// Unlike the broadcast, exceptions reach the caller.
		return dispatcher.callRemoteMethod(address, receiveDispatch(call), RESPONSE_UNICAST);
	}

	/**
	 * A call of {@link #RECEIVE_DISPATCH} of its own, since other threads dispatch at the same time.
	 */
	private MethodCall receiveDispatch(MethodCallStack call) {
		// The sender address goes with the arguments so receivers can drop their own calls.
		return new MethodCall(RECEIVE_DISPATCH.getMethod(), new Object[] { call, getAddress() });
	}

	@Override
	public Address getAddress() {
		return getDispatcher().getChannel().getAddress();
	}

	/**
	 * Custom dispatcher for {@link RpcDispatcher} so that messages from the
	 * local client can be ignored.
	 */
	public static interface CustomDispatcher {

		/**
		 * Dispatches the given call stack to the local receiver; calls sent by
		 * the local client itself are ignored.
		 */
		public Object receiveDispatch(MethodCallStack callStack, Address sender) throws Throwable;
	}
}
