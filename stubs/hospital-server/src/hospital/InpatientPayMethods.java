package hospital;

import java.util.Map;

/** The stand-in's methods for issue 10. */
public final class InpatientPayMethods implements Methods {
	@Override
	public void register(Map<String, Handler> t) {
	}
}
