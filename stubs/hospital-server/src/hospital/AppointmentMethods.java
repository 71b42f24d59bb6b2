package hospital;

import java.util.Map;

/** The stand-in's methods for issue 7. */
public final class AppointmentMethods implements Methods {
	@Override
	public void register(Map<String, Handler> t) {
	}
}
