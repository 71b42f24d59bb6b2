package hospital;

import java.util.Map;

/** The stand-in's methods for issue 3. */
public final class StartMethods implements Methods {
	@Override
	public void register(Map<String, Handler> t) {
	}
}
