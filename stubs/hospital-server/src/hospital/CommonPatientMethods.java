package hospital;

import java.util.Map;

/** The stand-in's methods for issue 6. */
public final class CommonPatientMethods implements Methods {
	@Override
	public void register(Map<String, Handler> t) {
	}
}
