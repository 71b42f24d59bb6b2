package hospital;

import static hospital.Db.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's methods for inpatients and fees: inpatient stays (list, bill, discharge summary), outpatient fees still to pay,
 * and receipts whose invoice was never printed.
 *
 * State (seed/inpatient.json): inpStays (securityUserBaseinfoId of the patient, authorityId, pid, inpClinicId =
 * pid + "_" + the hospital's stay number, admitDaysAgo, stayDays, the record's fields, summary {discharge summary}),
 * inpBillItems (inpClinicId, classOnRcptName, itemName, itemSpec, units, price, amount), payVisits (authorityId, pid,
 * visitNo, clinicLabel, visitDaysAgo, items [{ITEMCODE, ITEMNAME, ..., COSTS, paid}]), notPrintReceipts (authorityId,
 * pid, rcptNo, clinicLabel, visitDaysAgo, totalCosts, printed). Dates are counted back from today.
 */
public final class InpatientPayMethods implements Methods {

	@Override
	public void register(Map<String, Handler> t) {
		t.put("getInHspRedordQuery", this::getInHspRedordQuery);
		t.put("getInHspBill", this::getInHspBill);
		t.put("dischargeSummary", this::dischargeSummary);
		t.put("getNeetPayClinics", this::getNeetPayClinics);
		t.put("getMZFYList", this::getMZFYList);
		t.put("getNotPrintTheInvoiceQuery", this::getNotPrintTheInvoiceQuery);
	}

	// ---- inpatient --------------------------------------------------------------------------------------------

	/**
	 * jsonString {securityUserBaseinfoId, hospitalDepartmentsTimeStart/End (admission), dischargedDateTimeStart/End,
	 * majorDiagnosticDescription (part of), pageNo (from 0), pageSize} -> flag 0 + data [InpatientRecordBean], newest
	 * first. Empty conditions are not applied.
	 */
	private Object getInHspRedordQuery(Req r) {
		String sid = r.str("securityUserBaseinfoId");
		if (blank(sid)) {
			return Reply.flagErr("缺少就诊人");
		}
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject stay : r.db.where("inpStays", "securityUserBaseinfoId", sid)) {
			JsonObject rec = record(r.db, stay);
			if (inRange(text(rec, "hospitalDepartmentsTime"), r.str("hospitalDepartmentsTimeStart"), r.str("hospitalDepartmentsTimeEnd"))
					&& inRange(text(rec, "dischargedDateTime"), r.str("dischargedDateTimeStart"), r.str("dischargedDateTimeEnd"))
					&& (blank(r.str("majorDiagnosticDescription"))
							|| text(rec, "majorDiagnosticDescription").contains(r.str("majorDiagnosticDescription").trim()))) {
				found.add(rec);
			}
		}
		found.sort(Comparator.comparing((JsonObject o) -> text(o, "hospitalDepartmentsTime")).reversed());
		long size = num(r.str("pageSize"), Integer.MAX_VALUE);
		long from = num(r.str("pageNo"), 0) * size;
		JsonArray data = new JsonArray();
		for (long i = from; i < found.size() && i < from + size; i++) {
			data.add(found.get((int) i));
		}
		return Reply.flag(data);
	}

	/**
	 * jsonString {authorityId, pid, inpclinicId (the full stay id), pageNo, pageSize} -> flag 0 + data [the stay's
	 * invoice {inpClinicId, invoice, inpatientInDate, inpatientOutDate, totalInvoiceValue, inHspBills [{classOnRcptName,
	 * inHspBillDetails [InpatientBillDetailBean]}]}].
	 */
	private Object getInHspBill(Req r) {
		JsonObject stay = r.db.find("inpStays", "inpClinicId", nz(r.str("inpclinicId")));
		String auth = blank(r.str("authorityId")) ? r.authorityId : r.str("authorityId");
		if (stay == null || !text(stay, "pid").equals(nz(r.str("pid"))) || (!blank(auth) && !auth.equals(text(stay, "authorityId")))) {
			return Reply.flagErr("未找到该住院记录");
		}
		JsonObject rec = record(r.db, stay);
		BigDecimal total = BigDecimal.ZERO;
		Map<String, JsonArray> byClass = new LinkedHashMap<>();
		for (JsonObject item : r.db.where("inpBillItems", "inpClinicId", text(stay, "inpClinicId"))) {
			BigDecimal costs = new BigDecimal(text(item, "price")).multiply(new BigDecimal(text(item, "amount")));
			total = total.add(costs);
			JsonObject d = new JsonObject();
			for (String k : new String[] { "itemName", "itemSpec", "units", "price", "amount" }) {
				d.addProperty(k, text(item, k));
			}
			d.addProperty("costs", costs.setScale(2).toPlainString());
			byClass.computeIfAbsent(text(item, "classOnRcptName"), k -> new JsonArray()).add(d);
		}
		JsonArray bills = new JsonArray();
		for (Map.Entry<String, JsonArray> e : byClass.entrySet()) {
			JsonObject b = new JsonObject();
			b.addProperty("classOnRcptName", e.getKey());
			b.add("inHspBillDetails", e.getValue());
			bills.add(b);
		}
		JsonObject invoice = new JsonObject();
		invoice.addProperty("inpClinicId", text(stay, "inpClinicId"));
		invoice.addProperty("invoice", "ZYFP" + text(stay, "inpClinicId").replace("_", ""));
		invoice.addProperty("name", text(stay, "patientName"));
		invoice.addProperty("inpatientInDate", text(rec, "hospitalDepartmentsTime"));
		invoice.addProperty("inpatientOutDate", text(rec, "dischargedDateTime"));
		invoice.addProperty("totalInvoiceValue", total.setScale(2).toPlainString());
		invoice.add("inHspBills", bills);
		JsonArray data = new JsonArray();
		data.add(invoice);
		return Reply.flag(data);
	}

	/** jsonString {pid, inpclinicId (the stay number: the part of the stay id after "_")} -> flag 0 + data {summary}. */
	private Object dischargeSummary(Req r) {
		String no = nz(r.str("inpclinicId"));
		for (JsonObject stay : r.db.where("inpStays", "pid", nz(r.str("pid")))) {
			if (!no.isEmpty() && text(stay, "inpClinicId").endsWith("_" + no) && stay.has("summary")) {
				return Reply.flag(stay.get("summary"));
			}
		}
		return Reply.flagErr("暂无出院小结");
	}

	/** An inpatient record (InpatientRecordBean fields) of a stay, its dates counted back from today. */
	private static JsonObject record(Db db, JsonObject stay) {
		JsonObject o = stay.deepCopy();
		o.remove("summary");
		o.remove("admitDaysAgo");
		o.remove("stayDays");
		LocalDate in = LocalDate.now().minusDays(stay.get("admitDaysAgo").getAsLong());
		long days = stay.get("stayDays").getAsLong();
		o.addProperty("hospitalDepartmentsTime", in + " 09:30:00");
		o.addProperty("dischargedDateTime", in.plusDays(days) + " 10:00:00");
		o.addProperty("actualNumHospital", String.valueOf(days));
		o.addProperty("hspConfigBaseinfoId", text(stay, "authorityId"));
		JsonObject h = db.find("hospitals", "authorityId", text(stay, "authorityId"));
		o.addProperty("hspConfigBaseinfoName", h == null ? "" : text(h, "hspBaseinfoName"));
		return o;
	}

	// ---- outpatient fees --------------------------------------------------------------------------------------

	/** attr {patientId} + authorityId -> flag 0 + data [{CLINICLABEL, VISITDATE, PID, VISITNO}]: visits with unpaid items. */
	private Object getNeetPayClinics(Req r) {
		String pid = r.str("patientId");
		if (blank(pid)) {
			return Reply.flagErr("缺少就诊卡号");
		}
		List<JsonObject> visits = new ArrayList<>();
		for (JsonObject v : r.db.where("payVisits", "pid", pid)) {
			if (nz(r.authorityId).equals(text(v, "authorityId")) && !unpaid(v).isEmpty()) {
				visits.add(v);
			}
		}
		visits.sort(Comparator.comparing((JsonObject v) -> v.get("visitDaysAgo").getAsLong()));
		JsonArray data = new JsonArray();
		for (JsonObject v : visits) {
			JsonObject o = new JsonObject();
			o.addProperty("CLINICLABEL", text(v, "clinicLabel"));
			o.addProperty("VISITDATE", visitDate(v));
			o.addProperty("PID", text(v, "pid"));
			o.addProperty("VISITNO", text(v, "visitNo"));
			data.add(o);
		}
		return Reply.flag(data);
	}

	/** attr {patientId, visitDate, visitNo} + authorityId -> flag 0 + data {mzfyItem [PayOutpMoneyBean], sumCosts}. */
	private Object getMZFYList(Req r) {
		for (JsonObject v : r.db.where("payVisits", "pid", nz(r.str("patientId")))) {
			if (text(v, "visitNo").equals(nz(r.str("visitNo"))) && nz(r.authorityId).equals(text(v, "authorityId"))
					&& (blank(r.str("visitDate")) || visitDate(v).equals(r.str("visitDate")))) {
				JsonArray items = new JsonArray();
				BigDecimal sum = BigDecimal.ZERO;
				int serial = 1;
				for (JsonObject item : unpaid(v)) {
					JsonObject o = item.deepCopy();
					o.remove("paid");
					o.addProperty("SERIALNO", String.valueOf(serial++));
					o.addProperty("VISITDATE", visitDate(v));
					sum = sum.add(new BigDecimal(text(item, "COSTS")));
					items.add(o);
				}
				JsonObject data = new JsonObject();
				data.add("mzfyItem", items);
				data.addProperty("sumCosts", sum.toPlainString());
				return Reply.flag(data);
			}
		}
		return Reply.flagErr("未找到该次就诊");
	}

	private static List<JsonObject> unpaid(JsonObject visit) {
		List<JsonObject> out = new ArrayList<>();
		if (visit.has("items")) {
			for (JsonElement e : visit.getAsJsonArray("items")) {
				JsonObject item = e.getAsJsonObject();
				if (!(item.has("paid") && item.get("paid").getAsBoolean())) {
					out.add(item);
				}
			}
		}
		return out;
	}

	private static String visitDate(JsonObject row) {
		return LocalDate.now().minusDays(row.get("visitDaysAgo").getAsLong()).toString();
	}

	// ---- receipts without a printed invoice -------------------------------------------------------------------

	/**
	 * attr {patientId} + authorityId -> flag 0 + data [{visitDate, outpRcptMasterList [{rcptNo, clinicLabel,
	 * totalCosts, visitDate}]}]: the receipts not yet printed, grouped by visit date, newest first.
	 */
	private Object getNotPrintTheInvoiceQuery(Req r) {
		String pid = r.str("patientId");
		if (blank(pid)) {
			return Reply.flagErr("缺少就诊卡号");
		}
		List<JsonObject> rcpts = new ArrayList<>();
		for (JsonObject row : r.db.where("notPrintReceipts", "pid", pid)) {
			if (nz(r.authorityId).equals(text(row, "authorityId")) && !(row.has("printed") && row.get("printed").getAsBoolean())) {
				rcpts.add(row);
			}
		}
		rcpts.sort(Comparator.comparing((JsonObject o) -> o.get("visitDaysAgo").getAsLong()).thenComparing(o -> text(o, "rcptNo")));
		Map<String, JsonArray> byDate = new LinkedHashMap<>();
		for (JsonObject row : rcpts) {
			JsonObject o = new JsonObject();
			o.addProperty("rcptNo", text(row, "rcptNo"));
			o.addProperty("clinicLabel", text(row, "clinicLabel"));
			o.addProperty("totalCosts", text(row, "totalCosts"));
			o.addProperty("visitDate", visitDate(row));
			byDate.computeIfAbsent(visitDate(row), k -> new JsonArray()).add(o);
		}
		JsonArray data = new JsonArray();
		for (Map.Entry<String, JsonArray> e : byDate.entrySet()) {
			JsonObject g = new JsonObject();
			g.addProperty("visitDate", e.getKey());
			g.add("outpRcptMasterList", e.getValue());
			data.add(g);
		}
		return Reply.flag(data);
	}

	// ---- helpers ----------------------------------------------------------------------------------------------

	/** Whether the date part (yyyy-MM-dd) of a date lies within [start, end]; a blank bound is open. */
	private static boolean inRange(String date, String start, String end) {
		String d = date.length() >= 10 ? date.substring(0, 10) : date;
		return (blank(start) || d.compareTo(day(start)) >= 0) && (blank(end) || d.compareTo(day(end)) <= 0);
	}

	private static String day(String v) {
		String t = v.trim();
		return t.length() > 10 ? t.substring(0, 10) : t;
	}

	private static long num(String v, long dflt) {
		try {
			return blank(v) ? dflt : Long.parseLong(v.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}


	private static String nz(String v) {
		return v == null ? "" : v;
	}

	private static boolean blank(String v) {
		return v == null || v.trim().isEmpty();
	}
}
