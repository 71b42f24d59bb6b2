package hospital;

import static hospital.Db.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's methods for queues and guides: queues, departments and doctors, the building guide and the map page.
 * Seed: seed/queue.json. Tables: clinicSessions (today's clinic sessions: department, clinic type and label, time,
 * limit, room), queueRegistrations (today's registrations at the desk: patient, session, arrival number seqNo, status
 * waiting/done/cancelled; a row without visitDate is today's), floorAreas (one row per building floor area and
 * department, with the floor plan's path under files/), mapPlaces (places the map page finds besides the hospitals).
 * Queues and places are counted from the day's registrations: these and the registrations booked in the app for
 * today (AppointmentMethods' clinicRegistrations; paid ones queue, unpaid ones hold a place). Departments and doctors
 * are the appointment area's (appointDepts, appointDoctors), so that a doctor opens in the appointment screens.
 */
public final class QueueGuideMethods implements Methods {

	@Override
	public void register(Map<String, Handler> t) {
		t.put("getPatientClinicWaitQueuing", QueueGuideMethods::myQueue);
		t.put("allQueuingDept", QueueGuideMethods::queuingDepts);
		t.put("getClinicType", QueueGuideMethods::clinicTypes);
		t.put("deptQuery", QueueGuideMethods::deptQuery);
		t.put("findDoctorBydept", QueueGuideMethods::doctors);
		t.put("hospitalFloorName", QueueGuideMethods::buildings);
		t.put("floorNavigation", QueueGuideMethods::floors);
		t.put("mapview", QueueGuideMethods::mapPage);
	}


	private static int intOf(JsonObject o, String key) {
		JsonElement e = o.get(key);
		try {
			return e == null || e.isJsonNull() ? 0 : e.getAsInt();
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	private static boolean sameHospital(Req r, JsonObject row) {
		return r.authorityId == null || r.authorityId.isEmpty() || r.authorityId.equals(str(row, "authorityId"));
	}

	private static boolean isToday(JsonObject reg) {
		String d = str(reg, "visitDate");
		return d == null || d.startsWith(LocalDate.now().toString());
	}

	/**
	 * Today's registrations that hold a place, as {authorityId, patientId, deptCode, clinicLabel, timeDesc, seqNo,
	 * status}: the desk's (queueRegistrations) and those booked in the app (clinicRegistrations).
	 */
	private static List<JsonObject> todaysRegs(Db db) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : db.table("queueRegistrations")) {
			JsonObject reg = e.getAsJsonObject();
			if (isToday(reg) && !"cancelled".equals(str(reg, "status"))) {
				out.add(reg);
			}
		}
		AppointmentMethods.prepare(db);
		for (JsonElement e : db.table("clinicRegistrations")) {
			JsonObject booked = e.getAsJsonObject();
			String paid = str(booked, "paymentstatus");
			if (!LocalDate.now().toString().equals(str(booked, "visittime")) || !("0".equals(paid) || "1".equals(paid))) {
				continue;
			}
			JsonObject reg = new JsonObject();
			reg.addProperty("authorityId", str(booked, "authorityId"));
			reg.addProperty("patientId", str(booked, "patientid"));
			reg.addProperty("deptCode", str(booked, "departcode"));
			reg.addProperty("clinicLabel", str(booked, "cliniclabel"));
			reg.addProperty("timeDesc", str(booked, "clinictimedesc"));
			reg.addProperty("seqNo", intOf(booked, "cliniclocalno"));
			reg.addProperty("status", "1".equals(paid) ? "waiting" : "unpaid");
			out.add(reg);
		}
		return out;
	}

	/** Today's registrations of one clinic session. */
	private static List<JsonObject> sessionRegs(Db db, JsonObject session) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject reg : todaysRegs(db)) {
			if (str(session, "authorityId").equals(str(reg, "authorityId"))
					&& str(session, "deptCode").equals(str(reg, "deptCode"))
					&& str(session, "clinicLabel").equals(str(reg, "clinicLabel"))
					&& str(session, "timeDesc").equals(str(reg, "timeDesc"))) {
				out.add(reg);
			}
		}
		return out;
	}

	private static JsonObject sessionOf(Db db, JsonObject reg) {
		for (JsonElement e : db.table("clinicSessions")) {
			JsonObject session = e.getAsJsonObject();
			if (str(session, "authorityId").equals(str(reg, "authorityId"))
					&& str(session, "deptCode").equals(str(reg, "deptCode"))
					&& str(session, "clinicLabel").equals(str(reg, "clinicLabel"))
					&& str(session, "timeDesc").equals(str(reg, "timeDesc"))) {
				return session;
			}
		}
		return null;
	}

	/** {patientId} -> the patient's waiting registration today with the number of patients waiting before it. */
	private static Object myQueue(Req r) {
		String patientId = r.str("patientId");
		if (patientId == null || patientId.isEmpty()) {
			return Reply.flagErr("缺少患者ID");
		}
		JsonArray data = new JsonArray();
		for (JsonObject reg : todaysRegs(r.db)) {
			if (!patientId.equals(str(reg, "patientId")) || !"waiting".equals(str(reg, "status"))) {
				continue;
			}
			JsonObject session = sessionOf(r.db, reg);
			if (session == null) {
				continue;
			}
			int prev = 0;
			for (JsonObject other : sessionRegs(r.db, session)) {
				if ("waiting".equals(str(other, "status")) && intOf(other, "seqNo") < intOf(reg, "seqNo")) {
					prev++;
				}
			}
			JsonObject o = new JsonObject();
			o.addProperty("prevCount", String.valueOf(prev));
			o.addProperty("deptName", str(session, "deptName"));
			o.addProperty("roomName", str(session, "roomName"));
			o.addProperty("clinicLabel", str(session, "clinicLabel"));
			o.addProperty("seqNo", String.valueOf(intOf(reg, "seqNo")));
			data.add(o);
		}
		return Reply.flag(data);
	}

	/** {pageNo, pageSize} -> the departments holding clinics today (pageNo counts from 0 or 1: both mean the first page). */
	private static Object queuingDepts(Req r) {
		Map<String, JsonObject> depts = new LinkedHashMap<>();
		for (JsonElement e : r.db.table("clinicSessions")) {
			JsonObject session = e.getAsJsonObject();
			if (!sameHospital(r, session) || depts.containsKey(str(session, "deptCode"))) {
				continue;
			}
			JsonObject o = new JsonObject();
			o.addProperty("deptCode", str(session, "deptCode"));
			o.addProperty("deptName", str(session, "deptName"));
			depts.put(str(session, "deptCode"), o);
		}
		return Reply.flag(page(new ArrayList<>(depts.values()), intOf(r.json, "pageNo") - 1, r.json.has("pageSize") ? intOf(r.json, "pageSize") : 0));
	}

	private static JsonArray page(List<JsonObject> rows, long pageIndex, long pageSize) {
		JsonArray out = new JsonArray();
		long from = pageSize <= 0 ? 0 : Math.max(pageIndex, 0) * pageSize;
		long to = pageSize <= 0 ? rows.size() : Math.min(rows.size(), from + pageSize);
		for (long i = from; i < to; i++) {
			out.add(rows.get((int) i));
		}
		return out;
	}

	/** {deptCode, visitDate} -> the department's clinic types that day, each with its sessions and their registrations. */
	private static Object clinicTypes(Req r) {
		String deptCode = r.str("deptCode");
		String visitDate = r.str("visitDate");
		if (deptCode == null) {
			return Reply.flagErr("缺少科室代码");
		}
		Map<String, JsonArray> byType = new LinkedHashMap<>();
		if (visitDate == null || LocalDate.now().toString().equals(visitDate)) {
			for (JsonElement e : r.db.table("clinicSessions")) {
				JsonObject session = e.getAsJsonObject();
				if (!deptCode.equals(str(session, "deptCode")) || !sameHospital(r, session)) {
					continue;
				}
				JsonObject bean = new JsonObject();
				for (String k : new String[] {"clinicType", "clinicLabel", "timeDesc", "clinicPosition", "deptCode", "deptName"}) {
					bean.addProperty(k, str(session, k));
				}
				bean.addProperty("registrationLimits", intOf(session, "registrationLimits"));
				bean.addProperty("registrationNum", sessionRegs(r.db, session).size());
				byType.computeIfAbsent(str(session, "clinicType"), k -> new JsonArray()).add(bean);
			}
		}
		JsonArray data = new JsonArray();
		for (Map.Entry<String, JsonArray> en : byType.entrySet()) {
			JsonObject info = new JsonObject();
			info.addProperty("clinicType", en.getKey());
			info.add("clinicTypeBeans", en.getValue());
			data.add(info);
		}
		return Reply.flag(data);
	}

	/** {pageSize, currentPage (from 1)} + authorityId -> the hospital's departments (the appointment area's). */
	private static Object deptQuery(Req r) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : r.db.table("appointDepts")) {
			JsonObject dept = e.getAsJsonObject();
			if (sameHospital(r, dept)) {
				JsonObject o = new JsonObject();
				o.addProperty("deptcode", str(dept, "smallCode"));
				o.addProperty("deptname", str(dept, "smallName"));
				rows.add(o);
			}
		}
		return Reply.flag(page(rows, intOf(r.json, "currentPage") - 1, intOf(r.json, "pageSize")));
	}

	/** {deptCode} + authorityId -> the department's doctors (the appointment area's). */
	private static Object doctors(Req r) {
		String deptCode = r.str("deptCode");
		JsonArray data = new JsonArray();
		for (JsonElement e : r.db.table("appointDoctors")) {
			JsonObject doc = e.getAsJsonObject();
			if (deptCode != null && deptCode.equals(str(doc, "deptCode")) && sameHospital(r, doc)) {
				JsonObject o = new JsonObject();
				for (String k : new String[] {"empNo", "name", "post", "speciality", "photo"}) {
					o.addProperty(k, str(doc, k));
				}
				data.add(o);
			}
		}
		return Reply.flag(data);
	}

	/** authorityId -> the hospital's buildings. */
	private static Object buildings(Req r) {
		if (r.authorityId == null || r.authorityId.isEmpty()) {
			return Reply.flagErr("缺少医院");
		}
		LinkedHashSet<String> names = new LinkedHashSet<>();
		for (JsonObject row : r.db.where("floorAreas", "authorityId", r.authorityId)) {
			names.add(str(row, "buildingName"));
		}
		JsonArray data = new JsonArray();
		for (String name : names) {
			JsonObject o = new JsonObject();
			o.addProperty("buildingName", name);
			data.add(o);
		}
		return Reply.flag(data);
	}

	/** {buildingName} + authorityId -> the building's floors, low to high, each with its areas and their departments. */
	private static Object floors(Req r) {
		String building = r.str("buildingName");
		Map<String, JsonObject> floors = new LinkedHashMap<>();
		Map<String, JsonObject> areas = new LinkedHashMap<>();
		for (JsonElement e : r.db.table("floorAreas")) {
			JsonObject row = e.getAsJsonObject();
			if (building == null || !building.equals(str(row, "buildingName")) || !sameHospital(r, row)) {
				continue;
			}
			String floorNo = str(row, "floorNo");
			JsonObject floor = floors.computeIfAbsent(floorNo, k -> {
				JsonObject f = new JsonObject();
				f.addProperty("floorNo", k);
				f.addProperty("floorPath", str(row, "floorPath"));
				f.add("area", new JsonArray());
				return f;
			});
			JsonObject area = areas.computeIfAbsent(floorNo + "/" + str(row, "areaName"), k -> {
				JsonObject a = new JsonObject();
				a.addProperty("areaName", str(row, "areaName"));
				a.add("deptNameList", new JsonArray());
				floor.getAsJsonArray("area").add(a);
				return a;
			});
			JsonObject dept = new JsonObject();
			dept.addProperty("deptName", str(row, "deptName"));
			area.getAsJsonArray("deptNameList").add(dept);
		}
		List<JsonObject> sorted = new ArrayList<>(floors.values());
		sorted.sort((a, b) -> Integer.compare(Integer.parseInt(str(a, "floorNo")), Integer.parseInt(str(b, "floorNo"))));
		JsonArray data = new JsonArray();
		sorted.forEach(data::add);
		return Reply.flag(data);
	}

	/** The hospital map page (HospitalNavActivity, realm_properties MAP_SEARCH_URL): ?keywords=name -> the hospitals found. */
	private static Object mapPage(Req r) {
		String kw = r.params.getOrDefault("keywords", "");
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>医院地图</title></head><body>");
		html.append("<h3>").append(esc(kw)).append("</h3><ul>");
		int found = 0;
		// the places on the map: the hospitals and the other places of mapPlaces
		for (String[] table : new String[][] { { "hospitals", "hspBaseinfoName" }, { "mapPlaces", "placeName" } }) {
			for (JsonElement e : r.db.table(table[0])) {
				String name = str(e.getAsJsonObject(), table[1]);
				if (name != null && (kw.isEmpty() || name.contains(kw) || kw.contains(name))) {
					html.append("<li>").append(esc(name)).append("</li>");
					found++;
				}
			}
		}
		html.append("</ul>").append(found == 0 ? "<p>未找到相关地点</p>" : "").append("</body></html>");
		return Reply.bytes("text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String esc(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
