package hospital;

import static hospital.Db.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.fontbox.ttf.TrueTypeCollection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in's methods for reports: lab and exam reports, outpatient visits and the medical dictionaries.
 *
 * Seed (seed/reports.json): examReports, labReports (with subItems and results), outpVisits (with diseaseNames,
 * prescriptions and bills), drugDict, herbDict, diseaseDict, clinicLabDict. Any field named xxxDaysAgo becomes the
 * date xxx (today minus that many days) when the row is answered, so "this month" always has rows.
 * A patient is named by pid, or by a security user id that stands for the pids of that user's cards and bindings
 * (users, cards) or of a family member (commonPatients: securityUserBaseinfoId or id; pid, bindingPid, bindings).
 */
public final class ReportMethods implements Methods {

	@Override
	public void register(Map<String, Handler> t) {
		t.put("getExamRecord", this::getExamRecord);
		t.put("getLabRecord", this::getLabRecord);
		t.put("getLabRecordDetail", this::getLabRecordDetail);
		t.put("getClinicLabDict", this::getClinicLabDict);
		t.put("report2pdf.do", this::report2pdf);
		t.put("getRelation", this::getRelation);
		t.put("getOutpMaster", this::getOutpMaster);
		t.put("getOutpDetail", this::getOutpDetail);
		t.put("getPriceDetail", this::getPriceDetail);
		t.put("getDrugDetail", r -> dictEntry(r, "drugDict", "drugName"));
		t.put("getChineseMedicineDetail", r -> dictEntry(r, "herbDict", "drugName"));
		t.put("getDiseaseDetail", this::getDiseaseDetail);
		t.put("getDietDetail", this::getDietDetail);
		t.put("getDiagnosisDict", this::getDiagnosisDict);
	}

	// ---- helpers -------------------------------------------------------------------------------------------


	private static boolean blank(String v) {
		return v == null || v.trim().isEmpty() || "null".equals(v);
	}

	/** The request's value for key: from the JSON, else from the form parameters. */
	private static String arg(Req r, String key) {
		String v = r.str(key);
		return blank(v) ? r.params.get(key) : v;
	}

	/** The hospital a request names: the JSON's authorityId, else the form's. */
	private static String authority(Req r) {
		String a = r.str("authorityId");
		return blank(a) ? r.authorityId : a;
	}

	/** A copy of the row with every xxxDaysAgo field turned into the date xxx. */
	static JsonObject dated(JsonObject row) {
		JsonObject o = row.deepCopy();
		for (String key : new ArrayList<>(row.keySet())) {
			if (key.endsWith("DaysAgo")) {
				String field = key.substring(0, key.length() - "DaysAgo".length());
				o.addProperty(field, LocalDate.now().minusDays(row.get(key).getAsLong()) + " 09:30:00");
				o.remove(key);
			}
		}
		return o;
	}

	private static List<JsonObject> rows(Req r, String table) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : r.db.table(table)) {
			out.add(dated(e.getAsJsonObject()));
		}
		return out;
	}

	/** The pids a security user id stands for. */
	static Set<String> pidsOf(Db db, String securityId) {
		Set<String> pids = new LinkedHashSet<>();
		for (JsonObject user : db.where("users", "securityUserBaseinfoId", securityId)) {
			if (!blank(str(user, "bindingPid"))) {
				pids.add(str(user, "bindingPid"));
			}
			for (JsonObject card : db.where("cards", "userId", str(user, "userId"))) {
				pids.add(str(card, "pid"));
			}
		}
		List<JsonObject> family = new ArrayList<>(db.where("commonPatients", "securityUserBaseinfoId", securityId));
		family.addAll(db.where("commonPatients", "id", securityId));
		for (JsonObject p : family) {
			for (String k : new String[] { "pid", "bindingPid" }) {
				if (!blank(str(p, k))) {
					pids.add(str(p, k));
				}
			}
			if (p.has("bindings")) {
				for (JsonElement b : p.getAsJsonArray("bindings")) {
					pids.add(str(b.getAsJsonObject(), "pid"));
				}
			}
		}
		return pids;
	}

	private static boolean eq(String want, String have) {
		return blank(want) || want.equals(have);
	}

	private static boolean contains(String want, String have) {
		return blank(want) || (have != null && have.contains(want.trim()));
	}

	/** Date text "yyyy-MM-dd..." inside [start, end] (either may be blank). */
	private static boolean inRange(String date, String start, String end) {
		if (blank(start) && blank(end)) {
			return true;
		}
		if (date == null || date.length() < 10) {
			return false;
		}
		String d = date.substring(0, 10);
		return (blank(start) || d.compareTo(start.trim().substring(0, Math.min(10, start.trim().length()))) >= 0)
				&& (blank(end) || d.compareTo(end.trim().substring(0, Math.min(10, end.trim().length()))) <= 0);
	}

	/**
	 * The report rows of a table that a request may see: by hospital, patient (security id or pid), visit or stay,
	 * and number. A request naming no patient, visit, stay or number sees nothing.
	 */
	private static List<JsonObject> reportsFor(Req r, String table, String idKey) {
		String sid = arg(r, "securityUserBaseinfoId");
		String pid = arg(r, "pid");
		String outp = arg(r, "outpClinicId");
		String inp = arg(r, "inpClinicId");
		String number = arg(r, idKey);
		List<JsonObject> out = new ArrayList<>();
		if (blank(sid) && blank(pid) && blank(outp) && blank(inp) && blank(number)) {
			return out;
		}
		Set<String> pids = blank(sid) ? null : pidsOf(r.db, sid);
		String auth = authority(r);
		for (JsonObject row : rows(r, table)) {
			if (eq(auth, str(row, "authorityId")) && (pids == null || pids.contains(str(row, "pid")))
					&& eq(pid, str(row, "pid")) && eq(outp, str(row, "outpClinicId")) && eq(inp, str(row, "inpClinicId"))
					&& eq(number, str(row, idKey))) {
				out.add(row);
			}
		}
		return out;
	}

	private static void newestFirst(List<JsonObject> rows, String dateKey) {
		rows.sort(Comparator.comparing((JsonObject o) -> String.valueOf(str(o, dateKey))).reversed());
	}

	private static JsonObject without(JsonObject row, String... keys) {
		JsonObject o = row.deepCopy();
		for (String k : keys) {
			o.remove(k);
		}
		return o;
	}

	// ---- reports -------------------------------------------------------------------------------------------

	/** {authorityId, securityUserBaseinfoId | pid | outpClinicId | inpClinicId, examinationDateStart/End, examinationTypeName, examinationId} */
	private Object getExamRecord(Req r) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject row : reportsFor(r, "examReports", "examinationId")) {
			if (inRange(str(row, "examinationDate"), arg(r, "examinationDateStart"), arg(r, "examinationDateEnd"))
					&& contains(arg(r, "examinationTypeName"), str(row, "examinationTypeName"))) {
				found.add(row);
			}
		}
		newestFirst(found, "examinationDate");
		JsonArray data = new JsonArray();
		found.forEach(data::add);
		return Reply.flag(data);
	}

	/** Like getExamRecord (labDateStart/End, labTypeName, labId); data is [[master, [{itemName, itemNo}...]], ...]. */
	private Object getLabRecord(Req r) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject row : reportsFor(r, "labReports", "labId")) {
			if (inRange(str(row, "labDate"), arg(r, "labDateStart"), arg(r, "labDateEnd"))
					&& contains(arg(r, "labTypeName"), str(row, "labTypeName"))) {
				found.add(row);
			}
		}
		newestFirst(found, "labDate");
		JsonArray data = new JsonArray();
		for (JsonObject row : found) {
			JsonArray pair = new JsonArray();
			pair.add(without(row, "subItems", "results"));
			pair.add(row.has("subItems") ? row.get("subItems") : new JsonArray());
			data.add(pair);
		}
		return Reply.flag(data);
	}

	/** The values of one lab report {authorityId, pid, labId, dlabItemSeq}: only that group's rows when a group is named. */
	private Object getLabRecordDetail(Req r) {
		String labId = arg(r, "labId");
		if (blank(labId)) {
			return Reply.flagErr("缺少检验单号");
		}
		for (JsonObject row : rows(r, "labReports")) {
			if (labId.equals(str(row, "labId")) && eq(authority(r), str(row, "authorityId")) && eq(arg(r, "pid"), str(row, "pid"))) {
				String seq = arg(r, "dlabItemSeq");
				JsonArray data = new JsonArray();
				if (row.has("results")) {
					for (JsonElement e : row.getAsJsonArray("results")) {
						if (eq(seq, str(e.getAsJsonObject(), "labitemseq"))) {
							data.add(e);
						}
					}
				}
				return Reply.flag(data);
			}
		}
		return Reply.flagErr("没有该检验单");
	}

	/** {itemId}: the dictionary entry whose itemId is the name, or the first whose name contains it. */
	private Object getClinicLabDict(Req r) {
		String item = r.str("itemId");
		if (blank(item)) {
			return Reply.flagErr("缺少项目名称");
		}
		JsonObject hit = r.db.find("clinicLabDict", "itemId", item.trim());
		if (hit == null) {
			for (JsonElement e : r.db.table("clinicLabDict")) {
				String name = str(e.getAsJsonObject(), "itemId");
				if (name != null && (name.contains(item.trim()) || item.contains(name))) {
					hit = e.getAsJsonObject();
					break;
				}
			}
		}
		return hit == null ? Reply.flagErr("暂无该项目的说明") : Reply.flag(without(hit, "itemId"));
	}

	/** GET ?type=exam|lab&authorityId&pid&examId|labId: the report as a PDF. */
	private Object report2pdf(Req r) throws IOException {
		boolean lab = "lab".equals(r.params.get("type"));
		String number = r.params.get(lab ? "labId" : "examId");
		JsonObject report = null;
		for (JsonObject row : rows(r, lab ? "labReports" : "examReports")) {
			if (!blank(number) && number.equals(str(row, lab ? "labId" : "examinationId"))
					&& eq(r.params.get("authorityId"), str(row, "authorityId")) && eq(r.params.get("pid"), str(row, "pid"))) {
				report = row;
				break;
			}
		}
		if (report == null) {
			return Reply.flagErr("没有该报告单");
		}
		List<String> lines = new ArrayList<>();
		if (lab) {
			lines.add(str(report, "hspName") + "  检验报告单");
			lines.add("检验单号: " + str(report, "labId") + "    类别: " + str(report, "labTypeName"));
			lines.add("姓名: " + str(report, "name") + "  性别: " + str(report, "sexName") + "  年龄: " + str(report, "age"));
			lines.add("标本: " + str(report, "specimenName") + "  检验日期: " + str(report, "labDate").substring(0, 10));
			lines.add("");
			if (report.has("results")) {
				for (JsonElement e : report.getAsJsonArray("results")) {
					JsonObject v = e.getAsJsonObject();
					String value = blank(str(v, "labQualitativeResults")) ? str(v, "labQuantitativelyResults") : str(v, "labQualitativeResults");
					lines.add(str(v, "dlabsubitemname") + ": " + value + " " + (blank(str(v, "labMeasurementUnits")) ? "" : str(v, "labMeasurementUnits"))
							+ "  (" + (blank(str(v, "referenceRangeLowerLimit")) ? "" : str(v, "referenceRangeLowerLimit") + "-")
							+ (blank(str(v, "referenceRangeUppLimit")) ? "" : str(v, "referenceRangeUppLimit")) + ")");
				}
			}
			lines.add("");
			lines.add("报告医生: " + str(report, "reportDoctorName"));
		} else {
			lines.add(str(report, "hspName") + "  " + str(report, "examinationItemName") + "检查报告单");
			lines.add("检查号: " + str(report, "examinationId") + "    类别: " + str(report, "examinationTypeName"));
			lines.add("姓名: " + str(report, "name") + "  性别: " + str(report, "commConfigSexName") + "  年龄: " + str(report, "age"));
			lines.add("检查部位: " + str(report, "checkParks") + "  检查日期: " + str(report, "examinationDate").substring(0, 10));
			lines.add("");
			lines.add("检查所见: " + str(report, "examSubjectiveResult"));
			lines.add("诊断意见: " + str(report, "examinationResult"));
			lines.add("");
			lines.add("申请医生: " + str(report, "applicationDoctorName") + "  报告医生: " + str(report, "reportDoctorName"));
		}
		return Reply.bytes("application/pdf", pdf(lines));
	}

	/** A font with Chinese glyphs where the machine has one (Debian fonts-wqy-microhei / fonts-arphic-uming / noto-cjk). */
	private static final String[] CJK_FONTS = {
			"/usr/share/fonts/truetype/wqy/wqy-microhei.ttc",
			"/usr/share/fonts/truetype/wqy/wqy-zenhei.ttc",
			"/usr/share/fonts/truetype/arphic/uming.ttc",
			"/usr/share/fonts/opentype/noto/NotoSansCJK-Regular.ttc",
	};

	static byte[] pdf(List<String> lines) throws IOException {
		try (PDDocument doc = new PDDocument()) {
			PDFont font = null;
			for (String path : CJK_FONTS) {
				File f = new File(path);
				if (f.isFile()) {
					TrueTypeCollection ttc = new TrueTypeCollection(f);
					final PDDocument d = doc;
					final PDFont[] first = new PDFont[1];
					ttc.processAllFonts(ttf -> {
						if (first[0] == null) {
							first[0] = PDType0Font.load(d, ttf, true);
						}
					});
					font = first[0];
					break;
				}
			}
			boolean cjk = font != null;
			if (!cjk) {
				font = PDType1Font.HELVETICA;
			}
			PDPage page = new PDPage(PDRectangle.A4);
			doc.addPage(page);
			try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
				cs.beginText();
				cs.setFont(font, 12);
				cs.setLeading(18);
				cs.newLineAtOffset(50, 780);
				for (String line : lines) {
					cs.showText(cjk ? line : ascii(line));
					cs.newLine();
				}
				cs.endText();
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			doc.save(out);
			return out.toByteArray();
		}
	}

	/** Without a Chinese font the text keeps its ASCII part (numbers, dates, values) and marks the rest with '?'. */
	private static String ascii(String line) {
		StringBuilder sb = new StringBuilder();
		for (char c : line.toCharArray()) {
			sb.append(c >= 32 && c < 127 ? c : '?');
		}
		return sb.toString();
	}

	// ---- outpatient visits ---------------------------------------------------------------------------------

	/** {phoneUserId}: the user's family members at the hospital, as CommonPatientBean. */
	private Object getRelation(Req r) {
		String userId = arg(r, "phoneUserId");
		String auth = authority(r);
		JsonArray data = new JsonArray();
		if (blank(userId)) {
			return Reply.flag(data);
		}
		for (JsonObject p : r.db.where("commonPatients", "phoneUserId", userId)) {
			if (!eq(auth, str(p, "authorityId"))) {
				continue;
			}
			JsonObject o = new JsonObject();
			o.addProperty("id", str(p, "id"));
			o.addProperty("userId", userId);
			o.addProperty("securityUserBaseinfoId", blank(str(p, "securityUserBaseinfoId")) ? str(p, "id") : str(p, "securityUserBaseinfoId"));
			o.addProperty("name", str(p, "name"));
			o.addProperty("idNo", str(p, "idNo"));
			o.addProperty("mobelPhone", str(p, "phone"));
			o.addProperty("sexName", str(p, "sex"));
			o.addProperty("relationshipName", str(p, "relationshipName"));
			o.addProperty("bindingPid", str(p, "pid"));
			o.addProperty("authorityId", str(p, "authorityId"));
			data.add(o);
		}
		return Reply.flag(data);
	}

	private static final String[] VISIT_FIELDS = { "authorityId", "visitDate", "illnessDesc", "doctor", "pid", "outpClinicId",
			"orgName", "deptName", "diseaseNames" };

	/** {authorityId, securityId, visitDateStart, visitDateEnd, orgName, doctor, nameOfDiseaseDiagnosis, pageNo, pageSize} */
	private Object getOutpMaster(Req r) {
		String sid = arg(r, "securityId");
		String diag = arg(r, "nameOfDiseaseDiagnosis");
		List<JsonObject> found = new ArrayList<>();
		if (!blank(sid)) {
			Set<String> pids = pidsOf(r.db, sid);
			for (JsonObject v : rows(r, "outpVisits")) {
				if (eq(authority(r), str(v, "authorityId")) && pids.contains(str(v, "pid"))
						&& inRange(str(v, "visitDate"), arg(r, "visitDateStart"), arg(r, "visitDateEnd"))
						&& contains(arg(r, "doctor"), str(v, "doctor")) && contains(arg(r, "orgName"), str(v, "orgName"))
						&& (blank(diag) || contains(diag, str(v, "illnessDesc")) || contains(diag, String.valueOf(v.get("diseaseNames"))))) {
					found.add(v);
				}
			}
		}
		newestFirst(found, "visitDate");
		int pageNo = r.json.has("pageNo") ? r.json.get("pageNo").getAsInt() : 0;
		int pageSize = r.json.has("pageSize") ? r.json.get("pageSize").getAsInt() : Integer.MAX_VALUE;
		JsonArray data = new JsonArray();
		for (int i = (int) Math.min((long) pageNo * pageSize, found.size()); i < found.size() && data.size() < pageSize; i++) {
			JsonObject o = new JsonObject();
			for (String k : VISIT_FIELDS) {
				if (found.get(i).has(k)) {
					o.add(k, found.get(i).get(k));
				}
			}
			data.add(o);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("flag", "0");
		reply.addProperty("count", found.size());
		reply.add("data", data);
		return reply.toString();
	}

	/** The visit a request names by outpClinicId (and authorityId, pid where given), or null. */
	private static JsonObject visit(Req r) {
		String id = arg(r, "outpClinicId");
		if (blank(id)) {
			return null;
		}
		for (JsonObject v : rows(r, "outpVisits")) {
			if (id.equals(str(v, "outpClinicId")) && eq(authority(r), str(v, "authorityId")) && eq(arg(r, "pid"), str(v, "pid"))) {
				return v;
			}
		}
		return null;
	}

	/** One visit: {flag, doctor, diseaseNames[], prescriptionTotal, data: prescriptions[{prescriptionType 0|1, drugs[]...}]} */
	private Object getOutpDetail(Req r) {
		JsonObject v = visit(r);
		if (v == null) {
			return Reply.flagErr("没有该就诊记录");
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("flag", "0");
		reply.addProperty("doctor", str(v, "doctor"));
		reply.add("diseaseNames", v.has("diseaseNames") ? v.get("diseaseNames") : new JsonArray());
		JsonArray pres = v.has("prescriptions") ? v.getAsJsonArray("prescriptions") : new JsonArray();
		double total = 0;
		for (JsonElement p : pres) {
			for (JsonElement d : p.getAsJsonObject().getAsJsonArray("drugs")) {
				String money = str(d.getAsJsonObject(), "money");
				total += blank(money) ? 0 : Double.parseDouble(money);
			}
		}
		reply.addProperty("prescriptionTotal", String.valueOf(Math.round(total * 100) / 100.0));
		// the visit summary (reminder type 18) shows the sum of the visit's bills, "" when it has none
		double charges = 0;
		JsonArray bills = v.has("bills") ? v.getAsJsonArray("bills") : new JsonArray();
		for (JsonElement b : bills) {
			charges += Double.parseDouble(str(b.getAsJsonObject(), "totalInvoiceValue"));
		}
		reply.addProperty("totalCharges", bills.size() == 0 ? "" : String.format(java.util.Locale.ROOT, "%.2f", charges));
		reply.add("data", pres);
		return reply.toString();
	}

	/** One visit's charges: data[] of bills {receiptNumber, invoicNumber, totalInvoiceValue, deductible, medicarePayment}. */
	private Object getPriceDetail(Req r) {
		JsonObject v = visit(r);
		return Reply.flag(v != null && v.has("bills") ? v.get("bills") : new JsonArray());
	}

	// ---- dictionaries --------------------------------------------------------------------------------------

	/** {drugName}: the leaflet as a data object. */
	private Object dictEntry(Req r, String table, String key) {
		String name = arg(r, key);
		JsonObject hit = blank(name) ? null : r.db.find(table, key, name.trim());
		return hit == null ? Reply.flagErr("暂无该药品说明书") : Reply.flag(hit);
	}

	private static JsonObject disease(Req r) {
		String name = arg(r, "diseaseName");
		return blank(name) ? null : r.db.find("diseaseDict", "diseaseName", name.trim());
	}

	/** {diseaseName}: data[] with the disease's information (empty when unknown). */
	private Object getDiseaseDetail(Req r) {
		JsonObject d = disease(r);
		JsonArray data = new JsonArray();
		if (d != null) {
			JsonObject o = new JsonObject();
			for (String k : new String[] { "diseaseName", "diseaseDesc", "clinicalRepresent", "diagnosePoint", "treatPrescription", "doctorsAdvice" }) {
				o.addProperty(k, str(d, k));
			}
			data.add(o);
		}
		return Reply.flag(data);
	}

	/** {diseaseName}: data {diseaseYi, diseaseJi}. */
	private Object getDietDetail(Req r) {
		JsonObject d = disease(r);
		if (d == null) {
			return Reply.flagErr("暂无该疾病的饮食指导");
		}
		JsonObject o = new JsonObject();
		o.addProperty("diseaseYi", str(d, "diseaseYi"));
		o.addProperty("diseaseJi", str(d, "diseaseJi"));
		return Reply.flag(o);
	}

	/** {diseaseName}: data[] of {diseaseName} whose name contains the text (all when blank). */
	private Object getDiagnosisDict(Req r) {
		String text = arg(r, "diseaseName");
		JsonArray data = new JsonArray();
		for (JsonElement e : r.db.table("diseaseDict")) {
			String name = str(e.getAsJsonObject(), "diseaseName");
			if (contains(text, name)) {
				JsonObject o = new JsonObject();
				o.addProperty("diseaseName", name);
				data.add(o);
			}
		}
		return Reply.flag(data);
	}
}
