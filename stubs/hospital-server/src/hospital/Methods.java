// Part of the hospital web-service stand-in (stubs/hospital-server).
package hospital;

import java.util.Map;

/** One area's server methods: each puts its handlers into the dispatch table by method name. */
public interface Methods {
	void register(Map<String, Handler> table);
}
