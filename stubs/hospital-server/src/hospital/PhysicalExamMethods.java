package hospital;

import static hospital.Db.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;

/**
 * The stand-in's methods for physical-exam reports: physical-exam (PE) reports. Seed: seed/pe.json.
 * Tables: peVisits (one row per visit of a PE number, with the examined user's userId), peItemAssems (item groups
 * of a visit; category "normal" = department results, "test" = lab results, "check" = imaging), peItemResults
 * (item rows of a group), peCheckReports (imaging reports), peMasterReports (summary lines). Its clinicLabDict rows
 * explain the PE lab items through ReportMethods' getClinicLabDict.
 */
public final class PhysicalExamMethods implements Methods {
	@Override
	public void register(Map<String, Handler> t) {
		// {peId} -> data[] PeVisitBean
		t.put("peVisitQuery", r -> {
			JsonArray out = new JsonArray();
			for (JsonObject v : r.db.where("peVisits", "peId", str(r.json, "peId"))) {
				JsonObject o = new JsonObject();
				for (String k : new String[] { "peId", "peVisitId", "unitName", "auditDoctorName", "registerDate" }) {
					o.add(k, v.get(k));
				}
				out.add(o);
			}
			return Reply.flag(out);
		});
		// {peId, peVisitId} -> data[0] PeVisitBeanCoverBean (name, sex and age of the examined user)
		t.put("peVisitCover", r -> {
			JsonArray out = new JsonArray();
			JsonObject v = visit(r);
			if (v != null) {
				JsonObject o = new JsonObject();
				for (String k : new String[] { "peId", "unitName", "department", "registerDate" }) {
					o.add(k, v.get(k));
				}
				JsonObject u = v.has("userId") ? r.db.find("users", "userId", v.get("userId").getAsString()) : null;
				if (u != null) {
					o.add("name", u.get("name"));
					o.add("sex", u.get("commConfigSexName"));
					String idNo = str(u, "idNo");
					if (idNo != null && idNo.length() == 18) {
						LocalDate birth = LocalDate.of(Integer.parseInt(idNo.substring(6, 10)),
								Integer.parseInt(idNo.substring(10, 12)), Integer.parseInt(idNo.substring(12, 14)));
						LocalDate exam = LocalDate.parse(str(v, "registerDate").substring(0, 10));
						o.addProperty("age", java.time.Period.between(birth, exam).getYears());
					}
				}
				out.add(o);
			}
			return Reply.flag(out);
		});
		// {peId, peVisitId} -> data[] {auditDoctorName, recContent, guideContent}
		t.put("findMasterReport", r -> {
			JsonArray out = new JsonArray();
			JsonObject v = visit(r);
			if (v != null) {
				for (JsonObject m : ofVisit(r, "peMasterReports")) {
					JsonObject o = m.deepCopy();
					o.add("auditDoctorName", v.get("auditDoctorName"));
					out.add(o);
				}
			}
			return Reply.flag(out);
		});
		t.put("peResultDictQueryNormal", r -> Reply.flag(assems(r, "normal", true)));
		t.put("findTestReportResult", r -> Reply.flag(assems(r, "test", false)));
		t.put("peResultDictQueryCheck", r -> Reply.flag(assems(r, "check", false)));
		// {peId, peVisitId, peDeptName, itemAssemName} -> data[] DeptCheckResultBean
		t.put("findDeptCheckResult", r -> Reply.flag(items(r, true)));
		// {peId, peVisitId, itemAssemName} -> data[] DeptCheckResultBean
		t.put("peResultDictDeatilTest", r -> Reply.flag(items(r, false)));
		// {peId, peVisitId, peDeptName, itemAssemName} -> data[0] PeResultCheckReportBean
		t.put("getPeResultCheckReport", r -> {
			JsonArray out = new JsonArray();
			for (JsonObject c : ofVisit(r, "peCheckReports")) {
				if (same(c, r.json, "peDeptName") && same(c, r.json, "itemAssemName")) {
					out.add(c);
				}
			}
			return Reply.flag(out);
		});
	}


	private static boolean same(JsonObject row, JsonObject req, String key) {
		String a = str(row, key), b = str(req, key);
		return a != null && a.equals(b);
	}

	private static JsonObject visit(Req r) {
		for (JsonObject v : r.db.where("peVisits", "peId", str(r.json, "peId"))) {
			if (same(v, r.json, "peVisitId")) {
				return v;
			}
		}
		return null;
	}

	private static java.util.List<JsonObject> ofVisit(Req r, String table) {
		java.util.List<JsonObject> out = new java.util.ArrayList<>();
		for (JsonObject o : r.db.where(table, "peId", str(r.json, "peId"))) {
			if (same(o, r.json, "peVisitId")) {
				out.add(o);
			}
		}
		return out;
	}

	private static JsonArray assems(Req r, String category, boolean withConclusion) {
		JsonArray out = new JsonArray();
		for (JsonObject a : ofVisit(r, "peItemAssems")) {
			if (category.equals(str(a, "category"))) {
				JsonObject o = a.deepCopy();
				o.remove("category");
				if (!withConclusion) {
					o.remove("conclusionText");
				}
				out.add(o);
			}
		}
		return out;
	}

	private static JsonArray items(Req r, boolean byDept) {
		JsonArray out = new JsonArray();
		for (JsonObject i : ofVisit(r, "peItemResults")) {
			if (same(i, r.json, "itemAssemName") && (!byDept || same(i, r.json, "peDeptName"))) {
				JsonObject o = new JsonObject();
				for (String k : new String[] { "peItemName", "peResult", "abnormalIndicator", "printContext", "unit" }) {
					if (i.has(k)) {
						o.add(k, i.get(k));
					}
				}
				out.add(o);
			}
		}
		return out;
	}
}
