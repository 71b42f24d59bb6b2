// Part of the hospital web-service stand-in (stubs/hospital-server).
package hospital;

/** Answers one method: a String is sent as JSON (UTF-8), a {@link Reply.Bytes} as it is. */
public interface Handler {
	Object handle(Req r) throws Exception;
}
