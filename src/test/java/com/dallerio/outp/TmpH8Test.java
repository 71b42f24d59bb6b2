package com.dallerio.outp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallerio.outp.activity.*;
import com.dallerio.outp.bean.*;
import com.dallerio.util.JsonUtils;
import com.dallerio.util.HttpURLTools;
import com.google.gson.JsonParser;
import com.norvaVo.R;

import hospital.HospitalServer;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TmpH8Test {
	static void waitUntil(BooleanSupplier c) {
		for (int i = 0; i < 1000; i++) { shadowOf(Looper.getMainLooper()).idle(); if (c.getAsBoolean()) return; try { Thread.sleep(10);} catch (Exception e) {} }
		throw new AssertionError("timeout");
	}
	static String text(View r, int id) { return ((TextView) r.findViewById(id)).getText().toString(); }
	static String text(android.app.Activity a, int id) { return text(a.getWindow().getDecorView(), id); }

	@Test
	public void all() throws Exception {
		HospitalServer.start(HospitalServer.PORT).reset();
		String r = HttpURLTools.getInternet("getLabRecord", "{\"securityUserBaseinfoId\":\"s1\",\"labId\":\"L30001\"}", "attr", null, null);
		LabTestMasterBean b = JsonUtils.fromJson(JsonParser.parseString(r).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonArray().get(0).toString(), LabTestMasterBean.class);
		b.setDlabItemName("血常规"); b.setDlabItemSeq("1");
		LabTestMasterDetailsActivity d = Robolectric.buildActivity(LabTestMasterDetailsActivity.class, new Intent().putExtra("labTestMaster", b)).setup().get();
		ListView values = d.findViewById(R.id.item_list);
		waitUntil(() -> values.getAdapter().getCount() == 3);
		assertEquals("血常规检验报告单", text(d, R.id.lab_detail_title));
		values.performItemClick(null, 0, 0);
		Intent explain = shadowOf(d).getNextStartedActivity();
		assertEquals("白细胞计数(WBC)", explain.getStringExtra("dlabSubItemName"));
		LabDetailValueFragmentActivity v = Robolectric.buildActivity(LabDetailValueFragmentActivity.class, explain).setup().get();
		waitUntil(() -> v.findViewById(R.id.clinical_significance) != null && text(v, R.id.clinical_significance).contains("细菌感染"));
		d.findViewById(R.id.download_lab).performClick();
		waitUntil(() -> shadowOf(d).peekNextStartedActivity() != null);
		Intent view = shadowOf(d).getNextStartedActivity();
		assertEquals("application/pdf", view.getType());
		byte[] pdf = Files.readAllBytes(new File(view.getData().getPath()).toPath());
		assertEquals("%PDF", new String(pdf, 0, 4, "US-ASCII"));

		String e = HttpURLTools.getInternet("getExamRecord", "{\"securityUserBaseinfoId\":\"s1\",\"examinationId\":\"E20001\"}", "attr", null, null);
		LabExamMasterBean eb = JsonUtils.fromJson(JsonParser.parseString(e).getAsJsonObject().getAsJsonArray("data").get(0).toString(), LabExamMasterBean.class);
		LabExamMasterDetailsActivity x = Robolectric.buildActivity(LabExamMasterDetailsActivity.class, new Intent().putExtra("labExamMaster", eb)).setup().get();
		assertEquals("胸部X线检查报告单", text(x, R.id.exam_title_text));
		x.findViewById(R.id.download).performClick();
		waitUntil(() -> shadowOf(x).peekNextStartedActivity() != null);
		view = shadowOf(x).getNextStartedActivity();
		pdf = Files.readAllBytes(new File(view.getData().getPath()).toPath());
		assertEquals("%PDF", new String(pdf, 0, 4, "US-ASCII"));
	}

	@Test
	public void dict() throws Exception {
		HospitalServer.start(HospitalServer.PORT).reset();
		Intent info = new Intent(RuntimeEnvironment.getApplication(), DiseaseInfoActivity.class).putExtra("diseaseName", "高血压");
		DiseaseInfoActivity i = Robolectric.buildActivity(DiseaseInfoActivity.class, info).setup().get();
		i.findViewById(R.id.disease_ref_goto_details).performClick();
		Intent ref = shadowOf(i).getNextStartedActivity();
		i.findViewById(R.id.diet_yj_ref_goto_details).performClick();
		Intent diet = shadowOf(i).getNextStartedActivity();
		DiseaseRefActivity r = Robolectric.buildActivity(DiseaseRefActivity.class, ref).setup().get();
		waitUntil(() -> r.findViewById(R.id.clinical_significance) != null
				&& text(r, R.id.clinical_significance).startsWith("以体循环动脉血压增高"));
		DietYjRefActivity y = Robolectric.buildActivity(DietYjRefActivity.class, diet).setup().get();
		waitUntil(() -> y.findViewById(R.id.clinical_significance) != null
				&& text(y, R.id.clinical_significance).equals("宜低盐低脂饮食。"));
		DiagnosisDictActivity a = Robolectric.buildActivity(DiagnosisDictActivity.class).setup().get();
		((EditText) a.findViewById(R.id.search_diagnosis_name)).setText("炎");
		a.findViewById(R.id.search_diagnosis_button).performClick();
		ListView list = a.findViewById(R.id.outp_search_diagnosis_list);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.search_disease_ref_info).performClick();
		Intent ref2 = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DiseaseRefActivity.class.getName(), ref2.getComponent().getClassName());
		assertEquals("慢性胃炎", ref2.getStringExtra("diseaseName"));
	}
}
