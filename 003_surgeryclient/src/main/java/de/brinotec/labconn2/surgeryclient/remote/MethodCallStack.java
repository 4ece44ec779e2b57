/*
 * Holds an ordered chain of JGroups MethodCall objects and applies it step by step. invokeOnObject
 * calls the first method on a root object, then calls each following method on whatever the
 * previous call returned. The byAppending and byPrepending variants never change the receiver:
 * each builds a new stack from copies, so a shared constant stack can be extended for each use.
 * Building a stack from a class, a method name and parameter types looks up a public method by
 * reflection, and a failed lookup becomes an IllegalArgumentException.
 */
package de.brinotec.labconn2.surgeryclient.remote;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;

import org.jgroups.blocks.MethodCall;

/**
 * A list of {@link MethodCall}s for serialization
 */
public class MethodCallStack extends LinkedList<MethodCall> {
	
	private static final long serialVersionUID = 8409576013951083604L;
	
	/**
	 * Uses Class.getMethod, so it finds only public methods, inherited ones included. Any
	 * reflective failure, such as NoSuchMethodException, is wrapped in IllegalArgumentException.
	 */
	public static MethodCall MethodCallFromParams(Class<?> clazz, String methodName, Class<?>... paramTypes)
	{
		try {
			return new MethodCall(clazz.getMethod(methodName, paramTypes));
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
	
	public MethodCallStack()
	{
	}
	
	public MethodCallStack(MethodCall... calls)
	{
		super(Arrays.asList(calls));
	}
	
	public MethodCallStack(Class<?> clazz, String methodName, Class<?>... paramTypes) {
		this(MethodCallFromParams(clazz, methodName, paramTypes));
	}

	public MethodCallStack(Collection<? extends MethodCall> collection) {
		super(collection);
	}

	public MethodCallStack byAppending(MethodCall last) {
		MethodCallStack copy = new MethodCallStack(this);
		copy.add(last);
		return copy;
	}
	
	public MethodCallStack byAppending(MethodCallStack subStack) {
		MethodCallStack copy = new MethodCallStack(this);
		copy.addAll(subStack);
		return copy;
	}
	
	public MethodCallStack byAppending(Class<?> clazz, String methodName, Class<?>... paramTypes) {
		return byAppending(MethodCallFromParams(clazz, methodName, paramTypes));
	}
	
	public MethodCallStack byPrepending(MethodCall firstCall) {
		MethodCallStack copy = new MethodCallStack(this);
		copy.addFirst(firstCall);
		return copy;
	}
	
	public MethodCallStack byPrepending(MethodCallStack firstCalls) {
		return firstCalls.byAppending(this);
	}

	public MethodCallStack byPrepending(Class<?> clazz, String methodName, Class<?>... paramTypes) {
		return byPrepending(MethodCallFromParams(clazz, methodName, paramTypes));
	}
	
	/**
	 * Drops the first call. On an empty stack, subList(1, 0) throws IndexOutOfBoundsException.
	 */
	public MethodCallStack getRest()
	{
		return new MethodCallStack(subList(1, size()));
	}
	
	/**
	 * Sets the arguments of the last call only, which is the single call of a one-element stack.
	 * Throws NoSuchElementException when the stack is empty.
	 */
	public void setArgs(Object... args)
	{
		getLast().setArgs(args);
	}
	
	public void setArgs(int index, Object... args)
	{
		get(index).setArgs(args);
	}

	/**
	 * Example: the stack [getLocalDatabaseAdapter, getObject(type, id)] applied to a dispatch
	 * target first returns the adapter, then the object fetched from that adapter. Unwrapping
	 * InvocationTargetException lets callers see the invoked method's own exception. An empty
	 * stack returns rootObject unchanged.
	 */
	public Object invokeOnObject(Object rootObject) throws Throwable
	{
		Object object = rootObject;
		for(MethodCall call : this) {
			Method method = call.getMethod();
			Object[] args = call.getArgs();
			try {
				object = method.invoke(object, args);
			} catch(InvocationTargetException e) {
				throw e.getTargetException();
			}
		}
		return object;
	}
}
