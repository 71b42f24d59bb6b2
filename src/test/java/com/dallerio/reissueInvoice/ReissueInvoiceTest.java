/*
 * Robolectric test of the invoice reissue flow. After the user agrees on the notice screen,
 * ReissueInvoicemainActivity groups receipts that have no printed invoice by date. It also shows
 * the card's PID and a barcode image. Choosing another family member reloads both the PID and the
 * receipts.
 */
package com.dallerio.reissueInvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallerio.StandInTest;
import com.dallerio.reissueInvoice.activity.InvoiceUserNoticeActivity;
import com.dallerio.reissueInvoice.activity.ReissueInvoicemainActivity;
import com.norvaVo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ReissueInvoiceTest extends StandInTest {

	/**
	 * Throws if the id is absent or the view is not a TextView.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The receipts a date row of the list shows, as "rcptNo clinicLabel totalCosts name" lines. */
	private static String receipts(ListView list, int position) {
		// Each date row holds its own nested ListView of receipts; every receipt becomes one line
		// ending in a newline, so the expected strings end with "\n".
		View row = list.getAdapter().getView(position, null, list);
		ListView sub = row.findViewById(R.id.reissue_in_list_invoice);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < sub.getAdapter().getCount(); i++) {
			View r = sub.getAdapter().getView(i, null, sub);
			sb.append(text(r, R.id.rcptno)).append(' ').append(text(r, R.id.clinic_label_invoice)).append(' ')
					.append(text(r, R.id.total_costs_invoice)).append(' ').append(text(r, R.id.patient_name)).append('\n');
		}
		return sb.toString();
	}

	@Test
	public void listsTheReceiptsWithoutPrintedInvoiceByDateWithTheCardsBarcode() {
		logIn();
		InvoiceUserNoticeActivity notice = Robolectric.buildActivity(InvoiceUserNoticeActivity.class).setup().get();
		// The agree button starts the list screen, and its intent is reused to build that screen
		// with the same extras.
		notice.findViewById(R.id.agreeBut).performClick();
		Intent toList = nextStartedActivity();
		assertEquals(ReissueInvoicemainActivity.class.getName(), toList.getComponent().getClassName());

		ReissueInvoicemainActivity a = Robolectric.buildActivity(ReissueInvoicemainActivity.class, toList).setup().get();
		View root = a.getWindow().getDecorView();
		ListView list = a.findViewById(R.id.reissue_out_list);
		// The wait needs the list both visible and showing two date groups.
		waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 2);
		assertEquals("诺瓦市第一人民医院", text(root, R.id.appointRecordcommon_patient_name1));
		assertEquals("P0001", text(root, R.id.pid_noprint));
		// The barcode must be a BitmapDrawable with a bitmap; any other drawable type fails the
		// cast.
		assertNotNull(((BitmapDrawable) ((ImageView) a.findViewById(R.id.code_img_noprint)).getDrawable()).getBitmap());
		// newest date first; the receipt whose invoice was printed is not listed
		assertEquals("R2026120501 内科门诊 56.80元 张伟\nR2026120502 检验科 20.00元 张伟\n", receipts(list, 0));
		assertEquals("R2026111801 眼科门诊 12.00元 张伟\n", receipts(list, 1));

		a.findViewById(R.id.noprintReissue_common_patient_li).performClick();
		ListView patients = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.inout_common_patient);
		// Row 1 of the patient popup is the second family member.
		patients.performItemClick(null, 1, 1);
		// The PID label changes at once, while the receipt list only changes after its reload,
		// hence the wait.
		assertEquals("P0002", text(root, R.id.pid_noprint));
		waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("R2026120601 妇科门诊 135.00元 李娜\n", receipts(list, 0));
	}
}
