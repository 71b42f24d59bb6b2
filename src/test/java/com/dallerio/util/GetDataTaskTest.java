/*
 * Drives GetDataTask against the server set up by StandInTest and checks the strings it hands to
 * onPostExecute. The cases are the cache modes 0, 1 and 2, and an empty string when no server
 * answers. Each task is an anonymous subclass whose onPreExecute does nothing and whose
 * onPostExecute writes the result into a one-element array. run polls that array with waitUntil
 * until it is non-null and returns it.
 */
package com.dallerio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dallerio.StandInTest;
import com.google.gson.JsonObject;

import org.junit.Test;

public class GetDataTaskTest extends StandInTest {

	/**
	 * The login body built from the inherited MOBILE and PASSWORD; replacing PASSWORD in it gives
	 * a request with different parameters.
	 */
	private static final String LOGIN = "{\"mobileTel\":\"" + MOBILE + "\",\"pwd\":\"" + PASSWORD + "\"}";

	private String run(GetDataTaskFactory factory) {
		// A one-element array because the anonymous task cannot assign a local variable of run.
		final String[] out = new String[1];
		factory.create(out).execute();
		waitUntil(() -> out[0] != null);
		return out[0];
	}

	interface GetDataTaskFactory {
		GetDataTask create(String[] out);
	}

	private String fetch(final int isRefresh) {
		return fetch(LOGIN, isRefresh);
	}

	private String fetch(final String json, final int isRefresh) {
		return run(out -> new GetDataTask(json, "login", "attr", isRefresh, USER_ID) {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(String result) {
				out[0] = result;
			}
		});
	}

	@Test
	public void cacheModesFetchReuseOrRefreshAsGetDataTaskSays() {
		// mode 2 with nothing cached yet asks the server and caches the answer
		String first = fetch(2);
		assertTrue(first.contains("\"ret\":\"200\""));
		// the same method with other parameters is cached apart
		assertTrue(fetch(LOGIN.replace(PASSWORD, "wrong"), 1).contains("\"ret\":\"500\""));
		// Changing the stored password after the first fetch makes any request that really reaches
		// the server fail with ret 500, while an answer taken from the cache still carries ret
		// 200.
		JsonObject user = server.db.find("users", "userId", USER_ID);
		user.addProperty("password", "changed");
		// mode 1 answers from the cache, mode 0 and a cached mode 2 ask the server again
		assertEquals(first, fetch(1));
		assertTrue(fetch(0).contains("\"ret\":\"500\""));
		assertTrue(fetch(2).contains("\"ret\":\"500\""));
	}

	@Test
	public void anUnreachableServerGivesAnEmptyString() {
		// This constructor takes a URL and an empty string where fetch passes a cache mode and
		// USER_ID; the URL points at loopback port 9, where the test expects nothing to answer.
		String reply = run(out -> new GetDataTask(LOGIN, "login", "attr", "http://127.0.0.1:9/ws", "") {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(String result) {
				out[0] = result;
			}
		});
		assertEquals("", reply);
	}
}
