package calmefen;

import java.beans.EventHandler;

/**
 * Makes a listener of any interface: when its method listenerMethod fires,
 * targetMethod of target is called with the event (the other methods do nothing).
 */
public class GenericListener {

	public static Object create(Class listenerInterface, String listenerMethod, Object target, String targetMethod) {
		return EventHandler.create(listenerInterface, target, targetMethod, "", listenerMethod);
	}
}
