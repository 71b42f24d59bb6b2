package hospital;

import static hospital.AccountMethods.blank;
import static hospital.AccountMethods.nz;
import static hospital.Db.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's methods for common patients: a user's common patients (family members).
 *
 * State (seed/core.json): commonPatients (id, phoneUserId, name, idNo, phone, relationshipName, sex, and the card:
 * authorityId + pid; cards at further hospitals go in "bindings" [{authorityId, pid}]). Extra seed
 * (seed/account.json): commonPatientConfig (paramValue: the most patients a user may list, the user included) and
 * hisPatients (a card number must exist at that hospital with the patient's ID number).
 * getCommonPatient and findCommonPatient answer from the same rows as CommonPatientBean; findCommonPatient with an
 * authorityId lists only the members with a card at that hospital (bookings, reports and payments need one).
 */
public final class CommonPatientMethods implements Methods {

	@Override
	public void register(Map<String, Handler> t) {
		t.put("getCommonPatient", this::list);
		t.put("findCommonPatient", this::list);
		t.put("addCommonPatient", this::add);
		t.put("modifyCommonPatient", this::modify);
		t.put("deleteCommonPatient", this::delete);
	}

	/** {phone_user_id} [+ authorityId] -> flag 0 + data [CommonPatientBean]. */
	private Object list(Req r) {
		String userId = r.str("phone_user_id");
		if (blank(userId) || r.db.find("users", "userId", userId) == null) {
			return Reply.flagErr("用户不存在");
		}
		String auth = "findCommonPatient".equals(r.method) ? r.authorityId : null;
		JsonArray data = new JsonArray();
		for (JsonObject p : r.db.where("commonPatients", "phoneUserId", userId)) {
			JsonArray bindings = bindings(p);
			String pid = blank(auth) ? text(p, "pid") : pidAt(bindings, auth);
			if (!blank(auth) && pid.isEmpty()) {
				continue;
			}
			JsonObject o = new JsonObject();
			o.addProperty("id", text(p, "id"));
			o.addProperty("userId", userId);
			o.addProperty("securityUserBaseinfoId", blank(text(p, "securityUserBaseinfoId")) ? text(p, "id") : text(p, "securityUserBaseinfoId"));
			o.addProperty("name", text(p, "name"));
			o.addProperty("idNo", text(p, "idNo"));
			o.addProperty("mobelPhone", text(p, "phone"));
			o.addProperty("sexName", text(p, "sex"));
			o.addProperty("relationshipName", text(p, "relationshipName"));
			o.addProperty("bindingPid", pid);
			o.addProperty("paramValue", maxPatients(r.db));
			o.add("bindingInfoList", bindings);
			data.add(o);
		}
		return Reply.flag(data);
	}

	/**
	 * attr {phone_user_id, name, idNo, mobelPhone, sexName, relationshipName, patientId (optional)} + authorityId (the
	 * hospital of patientId) -> flag 0 + data {id}, or flag 1 + err.
	 */
	private Object add(Req r) {
		String userId = r.str("phone_user_id");
		JsonObject user = blank(userId) ? null : r.db.find("users", "userId", userId);
		if (user == null) {
			return Reply.flagErr("请先登录");
		}
		String err = checkPerson(r.str("name"), r.str("idNo"), r.str("mobelPhone"), r.str("relationshipName"));
		if (err != null) {
			return Reply.flagErr(err);
		}
		String idNo = r.str("idNo").toUpperCase();
		List<JsonObject> family = r.db.where("commonPatients", "phoneUserId", userId);
		if (idNo.equalsIgnoreCase(text(user, "idNo"))) {
			return Reply.flagErr("不能添加本人为常用就诊人");
		}
		for (JsonObject p : family) {
			if (idNo.equalsIgnoreCase(text(p, "idNo"))) {
				return Reply.flagErr("该就诊人已添加");
			}
		}
		if (family.size() + 1 >= Integer.parseInt(maxPatients(r.db))) {
			return Reply.flagErr("常用就诊人已达上限");
		}
		String pid = nz(r.str("patientId")).trim();
		if (!pid.isEmpty()) {
			err = checkCard(r.db, r.authorityId, pid, idNo, userId, null);
			if (err != null) {
				return Reply.flagErr(err);
			}
		}
		JsonObject p = new JsonObject();
		p.addProperty("id", "cp" + r.db.nextId());
		p.addProperty("phoneUserId", userId);
		p.addProperty("name", r.str("name").trim());
		p.addProperty("idNo", idNo);
		p.addProperty("phone", r.str("mobelPhone").trim());
		p.addProperty("relationshipName", r.str("relationshipName").trim());
		p.addProperty("sex", sexOf(idNo));
		p.addProperty("authorityId", pid.isEmpty() ? "" : r.authorityId);
		p.addProperty("pid", pid);
		r.db.table("commonPatients").add(p);
		JsonObject data = new JsonObject();
		data.addProperty("id", text(p, "id"));
		return Reply.flag(data);
	}

	/**
	 * attr {id, mobelPhone, patientId, name, idNo, relationshipName} + authorityId: changes the details given; a
	 * patientId binds that hospital's card (an empty one leaves the card as it is).
	 */
	private Object modify(Req r) {
		JsonObject p = r.db.find("commonPatients", "id", nz(r.str("id")));
		if (p == null) {
			return Reply.flagErr("该就诊人不存在");
		}
		String name = r.str("name") == null ? text(p, "name") : r.str("name");
		String idNo = r.str("idNo") == null ? text(p, "idNo") : r.str("idNo");
		String phone = r.str("mobelPhone") == null ? text(p, "phone") : r.str("mobelPhone");
		String rel = r.str("relationshipName") == null ? text(p, "relationshipName") : r.str("relationshipName");
		String err = checkPerson(name, idNo, phone, rel);
		if (err != null) {
			return Reply.flagErr(err);
		}
		idNo = idNo.toUpperCase();
		for (JsonObject o : r.db.where("commonPatients", "phoneUserId", text(p, "phoneUserId"))) {
			if (o != p && idNo.equalsIgnoreCase(text(o, "idNo"))) {
				return Reply.flagErr("该就诊人已添加");
			}
		}
		String pid = nz(r.str("patientId")).trim();
		String auth = nz(r.authorityId);
		boolean newCard = !pid.isEmpty() && !pid.equals(pidAt(bindings(p), auth));
		if (newCard) {
			err = checkCard(r.db, auth, pid, idNo, text(p, "phoneUserId"), p);
			if (err != null) {
				return Reply.flagErr(err);
			}
		}
		p.addProperty("name", name.trim());
		p.addProperty("idNo", idNo);
		p.addProperty("phone", phone.trim());
		p.addProperty("relationshipName", rel.trim());
		p.addProperty("sex", sexOf(idNo));
		if (newCard) {
			if (blank(text(p, "pid")) || auth.equals(text(p, "authorityId"))) {
				p.addProperty("authorityId", auth);
				p.addProperty("pid", pid);
			} else {
				JsonArray extra = p.has("bindings") ? p.getAsJsonArray("bindings") : new JsonArray();
				for (Iterator<JsonElement> it = extra.iterator(); it.hasNext();) {
					if (auth.equals(text(it.next().getAsJsonObject(), "authorityId"))) {
						it.remove();
					}
				}
				extra.add(binding(auth, pid));
				p.add("bindings", extra);
			}
		}
		return Reply.flag(new JsonObject());
	}

	/** attr {id} -> flag 0. */
	private Object delete(Req r) {
		JsonObject p = r.db.find("commonPatients", "id", nz(r.str("id")));
		if (p == null) {
			return Reply.flagErr("该就诊人不存在");
		}
		for (Iterator<JsonElement> it = r.db.table("commonPatients").iterator(); it.hasNext();) {
			if (it.next() == p) {
				it.remove();
			}
		}
		return Reply.flag(new JsonObject());
	}

	// ---- helpers ------------------------------------------------------------------------------------------

	private static String checkPerson(String name, String idNo, String phone, String relationship) {
		if (blank(name)) {
			return "姓名不能为空";
		}
		if (!AccountMethods.validIdNo(idNo)) {
			return "身份证号码不正确";
		}
		if (phone == null || !phone.trim().matches("\\d{11}")) {
			return "手机号码不正确";
		}
		if (blank(relationship)) {
			return "请选择一种关系";
		}
		return null;
	}

	/** The card must exist at the hospital with this ID number and not be another of the user's patients' card. */
	private static String checkCard(Db db, String auth, String pid, String idNo, String userId, JsonObject self) {
		if (blank(auth) || db.find("hospitals", "authorityId", auth) == null) {
			return "请选择医院";
		}
		JsonObject patient = null;
		for (JsonObject h : db.where("hisPatients", "pid", pid)) {
			if (auth.equals(text(h, "authorityId"))) {
				patient = h;
			}
		}
		if (patient == null) {
			return "该医院没有此就诊号，请核对后重新输入";
		}
		if (!text(patient, "idNo").equalsIgnoreCase(idNo)) {
			return "就诊号与就诊人身份信息不符";
		}
		for (JsonObject o : db.where("commonPatients", "phoneUserId", userId)) {
			if (o != self && pid.equals(pidAt(bindings(o), auth))) {
				return "该就诊号已被其他就诊人使用";
			}
		}
		return null;
	}

	/** The member's cards: the main one (authorityId, pid) and any further ones. */
	private static JsonArray bindings(JsonObject p) {
		JsonArray out = new JsonArray();
		if (!blank(text(p, "pid"))) {
			out.add(binding(text(p, "authorityId"), text(p, "pid")));
		}
		if (p.has("bindings")) {
			for (JsonElement e : p.getAsJsonArray("bindings")) {
				out.add(binding(text(e.getAsJsonObject(), "authorityId"), text(e.getAsJsonObject(), "pid")));
			}
		}
		return out;
	}

	private static JsonObject binding(String auth, String pid) {
		JsonObject b = new JsonObject();
		b.addProperty("pid", pid);
		b.addProperty("authorityId", auth);
		return b;
	}

	private static String pidAt(JsonArray bindings, String auth) {
		for (JsonElement e : bindings) {
			if (auth != null && auth.equals(text(e.getAsJsonObject(), "authorityId"))) {
				return text(e.getAsJsonObject(), "pid");
			}
		}
		return "";
	}

	private static String maxPatients(Db db) {
		JsonArray cfg = db.table("commonPatientConfig");
		return cfg.size() == 0 ? "5" : text(cfg.get(0).getAsJsonObject(), "paramValue");
	}

	/** The second-to-last digit of the ID number: odd 男, even 女. */
	private static String sexOf(String idNo) {
		return (idNo.charAt(16) - '0') % 2 == 0 ? "女" : "男";
	}
}
