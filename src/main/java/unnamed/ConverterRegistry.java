/*
 * Maps a request type to the Communicator class that handles it and builds a fresh instance on
 * each lookup.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ConverterRegistry {

	private static Map<Class, Class<? extends Communicator>> renderers = new HashMap<>();

	static {
		renderers.put(Request.class, HmfCommunicator.class);
		renderers.put(Task.class, HandlerAdapter.class);
	}

	/**
	 * Takes the first key that is a supertype of clazz in HashMap order, which is unspecified when
	 * a class matches both keys; returns null on no match or when construction throws.
	 */
	public static Communicator get(Class<?> clazz) {
		for (Map.Entry<Class, Class<? extends Communicator>> entry : renderers.entrySet()) {
			if (entry.getKey().isAssignableFrom(clazz)) {
				try {
					return entry.getValue().newInstance();
				} catch (Exception e) {
					return null;
				}
			}
		}
		return null;
	}

}
