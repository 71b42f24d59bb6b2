/*
 * MyQueueNumberActivity shows the logged-in patient's room and how many people are ahead.
 * setStatus changes registration rows in server.db, and each of the two refresh buttons makes the
 * screen re-read the queue.
 */
package com.dallerio.queuenum;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.dallerio.StandInTest;
import com.dallerio.queuenum.activity.MyQueueNumberActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvaVo.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyQueueNumberActivityTest extends StandInTest {

	/**
	 * Sets the status on every registration of the patient, not only on the first one found.
	 */
	private void setStatus(String patientId, String status) {
		for (JsonElement e : server.db.table("queueRegistrations")) {
			JsonObject reg = e.getAsJsonObject();
			if (patientId.equals(reg.get("patientId").getAsString())) {
				reg.addProperty("status", status);
			}
		}
	}

	@Test
	public void showsRoomAndPeopleAheadAndRefreshes() {
		logIn();
		MyQueueNumberActivity a = Robolectric.buildActivity(MyQueueNumberActivity.class).setup().get();
		waitUntil(() -> a.findViewById(R.id.dept_info).getVisibility() == View.VISIBLE);
		assertEquals("挂号科室：儿科1诊室", a.dept_name.getText().toString());
		assertEquals("3", a.before_queueNum.getText().toString());

		// the patient before is seen: a refresh shows one fewer ahead
		setStatus("P0102", "done");
		// One fewer waiting patient ahead turns 3 into 2.
		a.queue_numRefresh.performClick();
		waitUntil(() -> "2".equals(a.before_queueNum.getText().toString()));

		// the patient's own turn is over: no queue any more, the "info" panel shows
		setStatus("P0001", "done");
		// The second refresh button reloads as well; once the patient's own registration is done,
		// the queue panel is replaced by the info panel.
		a.quene_numRefresh_zm.performClick();
		waitUntil(() -> a.findViewById(R.id.info).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.dept_info).getVisibility());
	}
}
