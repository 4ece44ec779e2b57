package de.brinotec.labconn2.surgeryclient.remote;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Answers the methods declared by {@link Object} (equals, hashCode, toString)
 * for the proxy itself, so that proxies can be kept in hash based collections;
 * every other call is passed to {@link #reallyInvoke(Object, Method, Object[])}.
 */
public abstract class DefaultObjectMethodsInvocationHandler implements InvocationHandler {

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (method.getDeclaringClass() == Object.class) {
			if (method.getName().equals("equals"))
				return proxy == args[0];
			if (method.getName().equals("hashCode"))
				return System.identityHashCode(proxy);
			if (method.getName().equals("toString"))
				return proxy.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
		}
		// Reached by every interface method and by any Object method other than the three above.
		return reallyInvoke(proxy, method, args);
	}

	public abstract Object reallyInvoke(Object proxy, Method method, Object[] args) throws Throwable;
}
