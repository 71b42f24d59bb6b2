package hospital;

import static hospital.Db.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's methods for health and reminders: health record (medical services and public-health events), reminder
 * message templates, the patient look-up and floor plan a reminder links to, the discharge-summary page, and
 * rating a visit. Data: seed/health.json (tables medicalServiceRecords, publicHealthEvents, remindTemplates,
 * dischargeSummaries, remarks keyed on a registration's cliniclocalid, and reminder rows in the messages table).
 * The visits to rate are the paid registrations of AppointmentMethods' clinicRegistrations whose day has come.
 */
public final class HealthRemindMethods implements Methods {

	@Override
	public void register(Map<String, Handler> t) {
		t.put("getMedicineServiceTime", this::medicineServiceTime);
		t.put("getMedicineServiceRecord", this::medicineServiceRecord);
		t.put("getPublicHealthType", this::publicHealthType);
		t.put("getPublicHealthTypeTime", this::publicHealthTypeTime);
		t.put("remindMessage", this::remindMessage);
		t.put("getPatientInfos", this::patientInfos);
		t.put("getNavagationLocation", this::navigationLocation);
		t.put("outputhospitalAction.do", this::dischargeSummaryPage);
		t.put("getMedicalRecords", this::medicalRecords);
		t.put("addRemark", this::addRemark);
		t.put("findRemarkInfo", this::findRemarkInfo);
	}

	// ---------------------------------------------------------------- health record

	/** The user whose securityUserBaseinfoId the request names, or null. */
	private static String userOf(Req r) {
		String sid = r.str("securityUserBaseinfoId");
		JsonObject user = sid == null ? null : r.db.find("users", "securityUserBaseinfoId", sid);
		return user == null ? null : user.get("userId").getAsString();
	}

	private static String hspName(Req r, JsonObject row) {
		JsonObject h = r.db.find("hospitals", "authorityId", text(row, "authorityId"));
		return h == null ? "" : text(h, "hspBaseinfoName");
	}


	/** Medical-service rows of the user, newest first. */
	private static List<JsonObject> services(Req r, String userId) {
		List<JsonObject> rows = new ArrayList<>(r.db.where("medicalServiceRecords", "userId", userId));
		rows.sort(Comparator.comparing((JsonObject o) -> text(o, "visitDate") + text(o, "visitTime")).reversed());
		return rows;
	}

	/** A record as the app reads it: title "yyyyMMddHHmmss;dept", eventName, className, hspName. */
	private static JsonObject serviceItem(Req r, JsonObject row) {
		JsonObject o = new JsonObject();
		o.addProperty("title", text(row, "visitDate") + text(row, "visitTime") + ";" + text(row, "deptName"));
		o.addProperty("eventName", text(row, "eventName"));
		o.addProperty("className", text(row, "className"));
		o.addProperty("hspName", hspName(r, row));
		return o;
	}

	/** {securityUserBaseinfoId} -> one entry per visit (date and department), newest first. */
	private Object medicineServiceTime(Req r) {
		String userId = userOf(r);
		if (userId == null) {
			return Reply.flagErr("用户不存在");
		}
		Map<String, JsonObject> visits = new LinkedHashMap<>();
		for (JsonObject row : services(r, userId)) {
			visits.putIfAbsent(text(row, "visitDate") + ";" + text(row, "deptName") + ";" + text(row, "authorityId"), serviceItem(r, row));
		}
		JsonArray data = new JsonArray();
		visits.values().forEach(data::add);
		return Reply.flag(data);
	}

	/** {securityUserBaseinfoId, title: yyyyMMdd} -> the records of that day. */
	private Object medicineServiceRecord(Req r) {
		String userId = userOf(r);
		if (userId == null) {
			return Reply.flagErr("用户不存在");
		}
		String day = r.str("title") == null ? "" : r.str("title");
		JsonArray data = new JsonArray();
		for (JsonObject row : services(r, userId)) {
			if (!day.isEmpty() && text(row, "visitDate").equals(day)) {
				data.add(serviceItem(r, row));
			}
		}
		return Reply.flag(data);
	}

	private static List<JsonObject> events(Req r, String userId) {
		List<JsonObject> rows = new ArrayList<>(r.db.where("publicHealthEvents", "userId", userId));
		rows.sort(Comparator.comparing((JsonObject o) -> text(o, "eventDate")).reversed());
		return rows;
	}

	/** {securityUserBaseinfoId} -> every event of the user: eventName and eventCode "code^^date". */
	private Object publicHealthType(Req r) {
		String userId = userOf(r);
		if (userId == null) {
			return Reply.flagErr("用户不存在");
		}
		JsonArray data = new JsonArray();
		for (JsonObject row : events(r, userId)) {
			JsonObject o = new JsonObject();
			o.addProperty("eventName", text(row, "eventName"));
			o.addProperty("eventCode", text(row, "eventCode") + "^^" + text(row, "eventDate"));
			data.add(o);
		}
		return Reply.flag(data);
	}

	/** {securityUserBaseinfoId, eventCode} -> the dates of that event type: title "yyyyMMdd;eventName". */
	private Object publicHealthTypeTime(Req r) {
		String userId = userOf(r);
		if (userId == null) {
			return Reply.flagErr("用户不存在");
		}
		String code = r.str("eventCode") == null ? "" : r.str("eventCode");
		JsonArray data = new JsonArray();
		for (JsonObject row : events(r, userId)) {
			if (text(row, "eventCode").equals(code)) {
				JsonObject o = new JsonObject();
				o.addProperty("title", text(row, "eventDate") + ";" + text(row, "eventName"));
				o.addProperty("eventName", text(row, "eventName"));
				o.addProperty("eventCode", code);
				o.addProperty("hspName", hspName(r, row));
				data.add(o);
			}
		}
		return Reply.flag(data);
	}

	// ---------------------------------------------------------------- reminders

	/** {keyWord: message type} -> [{title, description, picurl}] of that type's template (empty if none). */
	private Object remindMessage(Req r) {
		JsonArray data = new JsonArray();
		String type = r.str("keyWord");
		if (type != null) {
			for (JsonObject row : r.db.where("remindTemplates", "keyWord", type)) {
				data.add(row.deepCopy());
			}
		}
		return Reply.flag(data);
	}

	/** {patientId} + authorityId -> {securityId} of the account the card (or family member) belongs to. */
	private Object patientInfos(Req r) {
		String pid = r.str("patientId");
		if (pid == null) {
			return Reply.flagErr("缺少患者ID");
		}
		String userId = null;
		for (JsonObject card : r.db.where("cards", "pid", pid)) {
			if (r.authorityId == null || r.authorityId.equals(text(card, "authorityId"))) {
				userId = text(card, "userId");
			}
		}
		if (userId == null) {
			for (JsonObject p : r.db.where("commonPatients", "pid", pid)) {
				if (r.authorityId == null || r.authorityId.equals(text(p, "authorityId"))) {
					userId = text(p, "phoneUserId");
				}
			}
		}
		JsonObject user = userId == null ? null : r.db.find("users", "userId", userId);
		if (user == null) {
			return Reply.flagErr("未找到患者信息");
		}
		JsonObject data = new JsonObject();
		data.addProperty("patientId", pid);
		data.addProperty("securityId", text(user, "securityUserBaseinfoId"));
		data.addProperty("name", text(user, "name"));
		return Reply.flag(data);
	}

	/**
	 * {departmentName} + authorityId -> where the department is (FloorNavigation), from the floor guide's
	 * floorAreas rows: building, floor, area and the floor plan path.
	 */
	private Object navigationLocation(Req r) {
		String dept = r.str("departmentName");
		for (JsonObject row : r.db.where("floorAreas", "deptName", dept == null ? "" : dept)) {
			if (text(row, "authorityId").equals(r.authorityId)) {
				JsonObject o = new JsonObject();
				o.addProperty("authorityId", text(row, "authorityId"));
				o.addProperty("buildingName", text(row, "buildingName"));
				o.addProperty("floorNo", text(row, "floorNo"));
				o.addProperty("area", text(row, "areaName"));
				o.addProperty("departmentName", text(row, "deptName"));
				o.addProperty("floorPlan", text(row, "floorPath"));
				return Reply.flag(o);
			}
		}
		return Reply.flagErr("未找到该科室的位置信息");
	}

	/** The discharge-summary page a type-21 message opens: params tenantId, pid, authorityId, visitId, fileNo. */
	private Object dischargeSummaryPage(Req r) {
		String pid = r.params.getOrDefault("pid", "");
		String auth = r.params.getOrDefault("authorityId", "");
		String visitId = r.params.getOrDefault("visitId", "");
		JsonObject found = null;
		for (JsonObject row : r.db.where("dischargeSummaries", "pid", pid)) {
			if (text(row, "authorityId").equals(auth) && text(row, "visitId").equals(visitId)
					&& text(row, "fileNo").equals(r.params.getOrDefault("fileNo", ""))) {
				found = row;
			}
		}
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>出院小结</title></head><body>");
		if (found == null) {
			html.append("<h3>出院小结</h3><p>未找到该次住院的出院小结</p>");
		} else {
			html.append("<h3>").append(esc(hspName(r, found))).append(" 出院小结</h3>");
			String[][] fields = { { "姓名", "name" }, { "住院号", "fileNo" }, { "科室", "deptName" },
					{ "入院日期", "inDate" }, { "出院日期", "outDate" }, { "入院诊断", "inDiagnosis" },
					{ "出院诊断", "outDiagnosis" }, { "诊疗经过", "treatment" }, { "出院医嘱", "advice" } };
			for (String[] f : fields) {
				html.append("<p><b>").append(f[0]).append("：</b>").append(esc(text(found, f[1]))).append("</p>");
			}
		}
		html.append("</body></html>");
		return Reply.bytes("text/html; charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String esc(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---------------------------------------------------------------- rating a visit

	/**
	 * {patientId, userId} -> the user's (or the card's) paid registrations not yet rated whose day has come, as the
	 * detail screen offers their rating (NotRemarkClinic, id = the registration's cliniclocalid).
	 */
	private Object medicalRecords(Req r) {
		String userId = r.str("userId");
		String pid = r.str("patientId");
		if (userId == null && pid == null) {
			return Reply.flagErr("缺少用户信息");
		}
		AppointmentMethods.prepare(r.db);
		String today = LocalDate.now().toString();
		JsonArray data = new JsonArray();
		for (JsonElement e : r.db.table("clinicRegistrations")) {
			JsonObject v = e.getAsJsonObject();
			boolean mine = text(v, "userid").equals(userId) || text(v, "patientid").equals(pid);
			boolean dueAndPaid = text(v, "visittime").compareTo(today) <= 0 && "1".equals(text(v, "paymentstatus"));
			if (mine && dueAndPaid && r.db.find("remarks", "clinicId", text(v, "cliniclocalid")) == null) {
				JsonObject o = new JsonObject();
				o.addProperty("id", text(v, "cliniclocalid"));
				o.addProperty("doctorCode", text(v, "doctorCode"));
				o.addProperty("hspName", hspName(r, v));
				o.addProperty("clinicLable", text(v, "cliniclabel"));
				o.addProperty("visitTime", text(v, "visittime") + " " + text(v, "clinictimedesc"));
				data.add(o);
			}
		}
		return Reply.flag(data);
	}

	/** {clinicId, doctorCode, comment, phone, environment, tech, manner, tenantId} -> stores the rating. */
	private Object addRemark(Req r) {
		String clinicId = r.str("clinicId");
		JsonObject visit = clinicId == null ? null : r.db.find("clinicRegistrations", "cliniclocalid", clinicId);
		if (visit == null) {
			return Reply.flagErr("未找到该就诊记录");
		}
		if (r.db.find("remarks", "clinicId", clinicId) != null) {
			return Reply.flagErr("该次就诊已评价");
		}
		String comment = r.str("comment") == null ? "" : r.str("comment");
		String phone = r.str("phone") == null ? "" : r.str("phone");
		if (comment.isEmpty() || comment.length() > 250) {
			return Reply.flagErr("评价内容不能为空且不超过250字");
		}
		if (!phone.matches("\\d{11}")) {
			return Reply.flagErr("手机号码不正确");
		}
		JsonObject remark = new JsonObject();
		remark.addProperty("id", r.db.nextId());
		remark.addProperty("clinicId", clinicId);
		remark.addProperty("doctorCode", r.str("doctorCode"));
		remark.addProperty("tenantId", r.str("tenantId"));
		remark.addProperty("hospitalRemarkComment", comment);
		remark.addProperty("hospitalRemarkPhone", phone);
		remark.addProperty("hospitalRemarkEnvironment", stars(r.str("environment")));
		remark.addProperty("hospitalRemarkTech", stars(r.str("tech")));
		remark.addProperty("hospitalRemarkManner", stars(r.str("manner")));
		r.db.table("remarks").add(remark);
		return Reply.flag(remark.deepCopy());
	}

	/** A rating as sent (e.g. 4, 4.0 or 3.5), kept as its number text ("4", "3.5"); missing is "0". */
	private static String stars(String v) {
		if (v == null || v.isEmpty()) {
			return "0";
		}
		float f = Float.parseFloat(v);
		return f == Math.rint(f) ? String.valueOf((int) f) : String.valueOf(f);
	}

	/** {clinicId} + authorityId -> the visit's rating (RemarkBean), or flag 1 when it has none. */
	private Object findRemarkInfo(Req r) {
		String clinicId = r.str("clinicId");
		JsonObject remark = clinicId == null ? null : r.db.find("remarks", "clinicId", clinicId);
		if (remark == null) {
			return Reply.flagErr("暂无评价");
		}
		return Reply.flag(remark.deepCopy());
	}
}
