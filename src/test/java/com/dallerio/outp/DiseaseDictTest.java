/*
 * Checks the disease reference screens. The disease information screen leads to a reference text
 * and a diet-advice text for a named disease. The diagnosis dictionary searches by part of a name
 * and opens the reference of a disease it found. Each follow-on screen is built from the Intent
 * the previous one started, and loaded texts are waited for.
 */
package com.dallerio.outp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallerio.StandInTest;
import com.dallerio.outp.activity.DiagnosisDictActivity;
import com.dallerio.outp.activity.DiseaseInfoActivity;
import com.dallerio.outp.activity.DiseaseRefActivity;
import com.dallerio.outp.activity.DietYjRefActivity;
import com.norvaVo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DiseaseDictTest extends StandInTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void diseaseInformationAndDietAdvice() {
		Intent info = new Intent(RuntimeEnvironment.getApplication(), DiseaseInfoActivity.class).putExtra("diseaseName", "高血压");
		DiseaseInfoActivity i = Robolectric.buildActivity(DiseaseInfoActivity.class, info).setup().get();
		// Both buttons are clicked before either target screen is built. Each
		// getNextStartedActivity call takes the next Intent in start order, so ref and diet stay
		// matched.
		i.findViewById(R.id.disease_ref_goto_details).performClick();
		Intent ref = shadowOf(i).getNextStartedActivity();
		i.findViewById(R.id.diet_yj_ref_goto_details).performClick();
		Intent diet = shadowOf(i).getNextStartedActivity();

		DiseaseRefActivity r = Robolectric.buildActivity(DiseaseRefActivity.class, ref).setup().get();
		// The view is looked up again on every poll, so the wait also covers clinical_significance
		// appearing only after the load.
		waitUntil(() -> r.findViewById(R.id.clinical_significance) != null
				&& text(r, R.id.clinical_significance).startsWith("以体循环动脉血压增高"));
		DietYjRefActivity y = Robolectric.buildActivity(DietYjRefActivity.class, diet).setup().get();
		waitUntil(() -> y.findViewById(R.id.clinical_significance) != null
				&& text(y, R.id.clinical_significance).equals("宜低盐低脂饮食。"));
	}

	@Test
	public void diagnosisDictionaryFindsDiseasesAndOpensTheirInformation() {
		DiagnosisDictActivity a = Robolectric.buildActivity(DiagnosisDictActivity.class).setup().get();
		((EditText) a.findViewById(R.id.search_diagnosis_name)).setText("炎");
		a.findViewById(R.id.search_diagnosis_button).performClick();
		ListView list = a.findViewById(R.id.outp_search_diagnosis_list);
		// Searching for 炎 must match exactly two diseases, with 慢性胃炎 at row 1.
		waitUntil(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(1, null, list);
		// The info link inside the row, not a tap on the row, opens the reference, passing the
		// name under diseaseName.
		row.findViewById(R.id.search_disease_ref_info).performClick();
		Intent ref = nextStartedActivity();
		assertEquals(DiseaseRefActivity.class.getName(), ref.getComponent().getClassName());
		assertEquals("慢性胃炎", ref.getStringExtra("diseaseName"));
	}
}
