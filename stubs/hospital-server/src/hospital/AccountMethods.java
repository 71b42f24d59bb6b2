package hospital;

import static hospital.Db.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's methods for the account: log-in, registration, password change, the user's details and the binding of
 * patient cards.
 *
 * State (seed/core.json): users (password, bindingPid = the pid of the user's first bound card, "" when none),
 * cards (userId, pid, authorityId: the user's bound cards, one per hospital), hospitals. Extra seed
 * (seed/account.json): hisPatients (authorityId, pid, name, idNo: the hospitals' own patient registers; a card can be
 * bound only when its pid exists at that hospital and belongs to the user's ID number).
 */
public final class AccountMethods implements Methods {

	@Override
	public void register(Map<String, Handler> t) {
		t.put("login", this::login);
		t.put("registration", this::registration);
		t.put("changePwd", this::changePwd);
		t.put("queryUserinfo", this::queryUserinfo);
		t.put("saveUserInfo", this::saveUserInfo);
		t.put("bindingClinicCard", this::bindingClinicCard);
		t.put("removePid", this::removePid);
	}

	/** {mobileTel, pwd} -> ret 200 + info (UserInfo), or ret 500 + err. */
	private Object login(Req r) {
		JsonObject user = r.db.find("users", "mobileTel", nz(r.str("mobileTel")));
		if (user == null) {
			return Reply.retErr("该手机号尚未注册");
		}
		if (!nz(r.str("pwd")).equals(text(user, "password"))) {
			return Reply.retErr("手机号或密码错误");
		}
		JsonObject extra = new JsonObject();
		extra.add("info", userInfo(r.db, user));
		return Reply.ret(extra);
	}

	/**
	 * {mobileTel, pwd, name, idNo, birthday, commConfigSexId, commConfigSexName} -> ret 200 + userId +
	 * hspBaseInfoList; a new user has no security id until a card is bound.
	 */
	private Object registration(Req r) {
		String mobile = nz(r.str("mobileTel"));
		if (!mobile.matches("\\d{11}")) {
			return Reply.retErr("手机号码不正确");
		}
		if (r.db.find("users", "mobileTel", mobile) != null) {
			return Reply.retErr("该手机号已注册，请直接登录");
		}
		if (nz(r.str("pwd")).length() < 6) {
			return Reply.retErr("密码不能少于六位");
		}
		if (blank(r.str("name"))) {
			return Reply.retErr("姓名不能为空");
		}
		if (!validIdNo(r.str("idNo"))) {
			return Reply.retErr("身份证号码格式不正确");
		}
		JsonObject user = new JsonObject();
		user.addProperty("userId", "u" + r.db.nextId());
		user.addProperty("securityUserBaseinfoId", "");
		user.addProperty("name", r.str("name").trim());
		user.addProperty("commConfigSexId", nz(r.str("commConfigSexId")));
		user.addProperty("commConfigSexName", nz(r.str("commConfigSexName")));
		user.addProperty("idNo", r.str("idNo").toUpperCase());
		user.addProperty("birthday", nz(r.str("birthday")));
		user.addProperty("email", "");
		user.addProperty("mobileTel", mobile);
		user.addProperty("password", r.str("pwd"));
		user.addProperty("bindingPid", "");
		r.db.table("users").add(user);
		JsonObject extra = new JsonObject();
		extra.addProperty("userId", text(user, "userId"));
		extra.add("hspBaseInfoList", hospitals(r.db));
		return Reply.ret(extra);
	}

	/** {userId, pwd (current), rePwd (new)} -> ret 200, or ret 500 + err. */
	private Object changePwd(Req r) {
		JsonObject user = r.db.find("users", "userId", nz(r.str("userId")));
		if (user == null) {
			return Reply.retErr("用户不存在");
		}
		if (!nz(r.str("pwd")).equals(text(user, "password"))) {
			return Reply.retErr("原密码错误");
		}
		String pwd = nz(r.str("rePwd"));
		if (pwd.trim().length() < 6) {
			return Reply.retErr("密码长度不能少于6位");
		}
		user.addProperty("password", pwd);
		return Reply.ret(new JsonObject());
	}

	/** {userId} -> ret 200 + info (UserInfo). */
	private Object queryUserinfo(Req r) {
		JsonObject user = r.db.find("users", "userId", nz(r.str("userId")));
		if (user == null) {
			return Reply.retErr("用户不存在");
		}
		JsonObject extra = new JsonObject();
		extra.add("info", userInfo(r.db, user));
		return Reply.ret(extra);
	}

	/**
	 * {userId, name, commConfigSexId, commConfigSexName, mobileTel, email} -> ret 200 + securityUserBaseInfoId
	 * (SaveUser). The mobile number is the log-in name, so it must not belong to another user.
	 */
	private Object saveUserInfo(Req r) {
		JsonObject user = r.db.find("users", "userId", nz(r.str("userId")));
		if (user == null) {
			return Reply.retErr("用户不存在");
		}
		String mobile = r.str("mobileTel");
		if (mobile != null) {
			if (!mobile.matches("\\d{11}")) {
				return Reply.retErr("手机号码不正确");
			}
			JsonObject other = r.db.find("users", "mobileTel", mobile);
			if (other != null && other != user) {
				return Reply.retErr("该手机号已被其他用户使用");
			}
		}
		if (r.json.has("name") && blank(r.str("name"))) {
			return Reply.retErr("姓名不能为空");
		}
		String sexId = r.str("commConfigSexId");
		if (sexId != null && !sexId.isEmpty() && !"1".equals(sexId) && !"2".equals(sexId)) {
			return Reply.retErr("性别不正确");
		}
		for (String k : new String[] { "name", "commConfigSexId", "commConfigSexName", "mobileTel", "email" }) {
			if (r.str(k) != null) {
				user.addProperty(k, r.str(k).trim());
			}
		}
		JsonObject extra = new JsonObject();
		extra.addProperty("securityUserBaseInfoId", text(user, "securityUserBaseinfoId"));
		return Reply.ret(extra);
	}

	/**
	 * jsonString {userId, bindPid} + authorityId -> flag 0 + data {requestId (the security id), patientList [{pid,
	 * authorityId}]}, or flag 1 + err.
	 */
	private Object bindingClinicCard(Req r) {
		JsonObject user = r.db.find("users", "userId", nz(r.str("userId")));
		if (user == null) {
			return Reply.flagErr("用户不存在");
		}
		String auth = r.authorityId;
		if (blank(auth) || r.db.find("hospitals", "authorityId", auth) == null) {
			return Reply.flagErr("请选择医院");
		}
		String pid = nz(r.str("bindPid")).trim();
		if (pid.isEmpty()) {
			return Reply.flagErr("请输入就诊号");
		}
		if (card(r.db, text(user, "userId"), auth) != null) {
			return Reply.flagErr("您在该医院已绑定就诊号，请勿重复绑定");
		}
		JsonObject patient = null;
		for (JsonObject p : r.db.where("hisPatients", "pid", pid)) {
			if (auth.equals(text(p, "authorityId"))) {
				patient = p;
			}
		}
		if (patient == null) {
			return Reply.flagErr("该医院没有此就诊号，请核对后重新输入");
		}
		if (!text(patient, "idNo").equalsIgnoreCase(text(user, "idNo"))) {
			return Reply.flagErr("就诊号与您的身份信息不符");
		}
		for (JsonObject c : r.db.where("cards", "pid", pid)) {
			if (auth.equals(text(c, "authorityId"))) {
				return Reply.flagErr("该就诊号已被其他用户绑定");
			}
		}
		JsonObject c = new JsonObject();
		c.addProperty("userId", text(user, "userId"));
		c.addProperty("pid", pid);
		c.addProperty("authorityId", auth);
		c.addProperty("name", text(user, "name"));
		r.db.table("cards").add(c);
		if (blank(text(user, "securityUserBaseinfoId"))) {
			user.addProperty("securityUserBaseinfoId", "s" + r.db.nextId());
		}
		syncBindingPid(r.db, user);
		JsonObject data = new JsonObject();
		data.addProperty("requestId", text(user, "securityUserBaseinfoId"));
		data.add("patientList", bindingInfo(r.db, text(user, "userId")));
		return Reply.flag(data);
	}

	/** attr {userId} + authorityId -> flag 0 + data {securityUserBaseinfoId, patientList}: unbinds that hospital's card. */
	private Object removePid(Req r) {
		JsonObject user = r.db.find("users", "userId", nz(r.str("userId")));
		if (user == null) {
			return Reply.flagErr("用户不存在");
		}
		JsonObject c = card(r.db, text(user, "userId"), nz(r.authorityId));
		if (c == null) {
			return Reply.flagErr("您在该医院没有绑定就诊号");
		}
		JsonArray cards = r.db.table("cards");
		for (Iterator<JsonElement> it = cards.iterator(); it.hasNext();) {
			if (it.next() == c) {
				it.remove();
			}
		}
		syncBindingPid(r.db, user);
		JsonObject data = new JsonObject();
		data.addProperty("securityUserBaseinfoId", text(user, "securityUserBaseinfoId"));
		data.add("patientList", bindingInfo(r.db, text(user, "userId")));
		return Reply.flag(data);
	}

	// ---- helpers ------------------------------------------------------------------------------------------

	/** The UserInfo the app stores: the user's fields, bindingInfo and the hospitals (hspBaseinfo). */
	static JsonObject userInfo(Db db, JsonObject user) {
		JsonObject info = new JsonObject();
		for (String k : new String[] { "userId", "securityUserBaseinfoId", "name", "commConfigSexId", "commConfigSexName",
				"idNo", "email", "mobileTel", "bindingPid" }) {
			info.addProperty(k, text(user, k));
		}
		info.add("bindingInfo", bindingInfo(db, text(user, "userId")));
		info.add("hspBaseinfo", hospitals(db));
		return info;
	}

	private static JsonArray bindingInfo(Db db, String userId) {
		JsonArray out = new JsonArray();
		for (JsonObject c : db.where("cards", "userId", userId)) {
			JsonObject b = new JsonObject();
			b.addProperty("pid", text(c, "pid"));
			b.addProperty("authorityId", text(c, "authorityId"));
			out.add(b);
		}
		return out;
	}

	private static JsonArray hospitals(Db db) {
		JsonArray out = new JsonArray();
		for (JsonElement e : db.table("hospitals")) {
			JsonObject h = new JsonObject();
			h.addProperty("authorityId", text(e.getAsJsonObject(), "authorityId"));
			h.addProperty("hspBaseinfoName", text(e.getAsJsonObject(), "hspBaseinfoName"));
			out.add(h);
		}
		return out;
	}

	private static JsonObject card(Db db, String userId, String authorityId) {
		for (JsonObject c : db.where("cards", "userId", userId)) {
			if (authorityId.equals(text(c, "authorityId"))) {
				return c;
			}
		}
		return null;
	}

	/** bindingPid follows the cards: the first bound card's pid, "" when the user has none. */
	private static void syncBindingPid(Db db, JsonObject user) {
		List<JsonObject> cards = db.where("cards", "userId", text(user, "userId"));
		user.addProperty("bindingPid", cards.isEmpty() ? "" : text(cards.get(0), "pid"));
	}

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	/** An 18-digit resident ID number with a valid check digit. */
	static boolean validIdNo(String idNo) {
		if (idNo == null || !idNo.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idNo.charAt(i) - '0') * WEIGHTS[i];
		}
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(idNo.charAt(17));
	}


	static String nz(String v) {
		return v == null ? "" : v;
	}

	static boolean blank(String v) {
		return v == null || v.trim().isEmpty();
	}
}
