/*
 * Broadcasts calls on one listener interface to a set of listeners. The proxy it builds forwards
 * each interface call, by reflection, to every registered listener in turn, and the listeners'
 * return values are discarded.
 */
package com.bravirel.utils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MulticastProxy implements InvocationHandler {
	private static final boolean DEBUG = false;
	/**
	 * Holds each listener at most once, judged by equals.
	 */
	private List listeners = new LinkedList<Object>();
	private Object proxy;

	public MulticastProxy(Class listenerInterface) {
		super();
		proxy = Proxy.newProxyInstance(listenerInterface.getClassLoader(),
				new Class[] { listenerInterface }, this);
	}

	public synchronized void addListener(Object listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public Object getProxy() {
		return proxy;
	}

	public synchronized Object invoke(Object proxyObject, Method callMethod,
			Object[] args) {
		// Object's hashCode and equals are answered on the proxy itself; toString returns String,
		// so it is forwarded like an interface method.
		if (callMethod.getDeclaringClass() == Object.class && callMethod.getReturnType() != String.class) {
			// the proxy's own hashCode and equals: by identity
			return args == null ? (Object) System.identityHashCode(proxyObject) : (Object) (proxyObject == args[0]);
		}
		try {
			// Iterating a copy lets a listener add or remove listeners during dispatch without
			// breaking the loop; the first exception is printed and stops dispatch to the
			// remaining listeners.
			for (Object listener : new ArrayList(listeners)) {
				callMethod.invoke(listener, args);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	public synchronized void removeListener(Object listener) {
		listeners.remove(listener);
	}

}
