/*
 * Resolves string values by key from either a supplied input stream or the Context and base path
 * given at construction. The first open call builds one resolver under double-checked locking on
 * lock, and every later call only normalizes the key and asks that resolver. A stream or provider
 * set after that first call is no longer read by open.
 */
package unnamed;

import android.content.Context;

import java.io.InputStream;

public class AssetStorage extends ResourceLoader {

	private final Context context;
	private final String path;
	private StreamProvider streamProvider;
	private final Object lock = new Object();
	private volatile StringResolver resolver;

	public AssetStorage(Context context, String path) {
		this.context = context;
		this.path = path;
	}

	/**
	 * Wraps a ready stream so setStream can reuse the provider path; openStream hands back this
	 * same stream object on every call.
	 */
	private static StreamProvider createStreamProvider(Context context, final InputStream inputStream) {
		return new StreamProvider(context) {
			@Override
			public InputStream openStream(Context context) {
				return inputStream;
			}
		};
	}

	// Strips leading slashes and prefixes exactly one.
	private static String normalizePath(String key) {
		int len = key.length();
		if (len > 0) {
			int i = 0;
			while (i < len && key.charAt(i) == '/') {
				i++;
			}
			key = key.substring(i);
		}
		return "/" + key;
	}

	@Override
	public String open(String key) {
		return open(key, null);
	}

	public String open(String key, String defaultValue) {
		if (key == null) {
			throw new NullPointerException("path must not be null.");
		}
		if (this.resolver == null) {
			synchronized (this.lock) {
				if (this.resolver == null) {
					// A provider set before the first open wins over the Context and path.
					if (this.streamProvider != null) {
						InputStream inputStream = this.streamProvider.getStream();
						this.resolver = new StreamResourceResolver(inputStream);
						this.streamProvider.close();
						this.streamProvider = null;
					} else {
						this.resolver = new AssetResourceResolver(this.context, this.path);
					}
				}
			}
		}
		// For example "//a/b" becomes "/a/b", so resolvers always see exactly one leading slash.
		key = normalizePath(key);
		return this.resolver.resolve(key, defaultValue);
	}

	@Override
	public void setStream(InputStream inputStream) {
		setStreamProvider(createStreamProvider(this.context, inputStream));
	}

	public void setStreamProvider(StreamProvider streamProvider) {
		this.streamProvider = streamProvider;
	}

}
