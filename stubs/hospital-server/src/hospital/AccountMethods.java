package hospital;

import java.util.Map;

/** The stand-in's methods for issue 4. */
public final class AccountMethods implements Methods {
	@Override
	public void register(Map<String, Handler> t) {
	}
}
