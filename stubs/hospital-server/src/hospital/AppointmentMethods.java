package hospital;

import static hospital.Db.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's methods for appointments (booking, its payment, my registrations, complaint images), and
 * the payment set-up that the outpatient fee payment shares (getPayMethod, paymentAdd, findAlipayConfig, wechatConfig,
 * the UnionPay transaction number "tn").
 * <p>
 * Tables (seed/appointment.json): appointDepts, appointDoctors, scheduleTemplates (one slot a day for each of the
 * tenant's REGISTER_DAYS coming days: made into "schedules" rows with dates from today on first use), tenantConfig,
 * payMethods, alipayConfig, wechatConfig, clinicRegistrations (ClinicBean-shaped; seed rows carry visitDayOffset
 * and createdMinutesAgo, made into dates on first use). Made here: schedules, payments, unionpayOrders,
 * complaints, medicalRecordFiles.
 * <p>
 * Registration status (paymentstatus): "0" awaiting payment (lapses 20 minutes after cliniccreatetime), "1" paid,
 * "2" refunded or lapsed. Booking takes a place (num) from its schedule; a refund or lapse gives it back. Nothing
 * here marks a registration paid: that would come from the payment providers' notify URLs.
 */
public final class AppointmentMethods implements Methods {

	static final long UNPAID_MINUTES = 20;
	private static final String DAY = "yyyy-MM-dd";
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";

	@Override
	public void register(Map<String, Handler> t) {
		t.put("getDept", this::getDept);
		t.put("searchDeptAndDoctor", this::searchDeptAndDoctor);
		t.put("getTenantConfig", this::getTenantConfig);
		t.put("findClinicByDept", this::findClinicByDept);
		t.put("getDoctorInfoAndScheduling", this::getDoctorInfoAndScheduling);
		t.put("findSchedulingByLable", this::findSchedulingByLable);
		t.put("getPayMethod", this::getPayMethod);
		t.put("findInfoByPatientId", this::findInfoByPatientId);
		t.put("findClinic", this::findClinic);
		t.put("appoint", this::appoint);
		t.put("findAlipayConfig", r -> Reply.flag(configOf(r, "alipayConfig")));
		t.put("wechatConfig", r -> Reply.flag(configOf(r, "wechatConfig")));
		t.put("tn", this::unionpayTn);
		t.put("MyClinic", this::myClinic);
		t.put("backPay", this::backPay);
		t.put("modifyMyPaymentStatus", this::modifyMyPaymentStatus);
		t.put("paymentAdd", this::paymentAdd);
		t.put("modifyClinicLocal", this::modifyClinicLocal);
		t.put("addComplaint", this::addComplaint);
		t.put("modifyComplaint", this::modifyComplaint);
		t.put("findMedicalRecordImg", this::findMedicalRecordImg);
		t.put("uploadFile", this::uploadFile);
		t.put("downLoadFile", this::downLoadFile);
	}

	// ---- departments, doctors, schedules ----

	private Object getDept(Req r) {
		Map<String, JsonObject> big = new LinkedHashMap<>();
		for (JsonObject d : rowsOf(r.db, "appointDepts", r.authorityId)) {
			JsonObject b = big.computeIfAbsent(text(d, "bigCode"), k -> {
				JsonObject o = new JsonObject();
				o.addProperty("bigCode", text(d, "bigCode"));
				o.addProperty("bigName", text(d, "bigName"));
				o.add("smallDeptItems", new JsonArray());
				return o;
			});
			JsonObject small = new JsonObject();
			small.addProperty("smallCode", text(d, "smallCode"));
			small.addProperty("smallName", text(d, "smallName"));
			b.getAsJsonArray("smallDeptItems").add(small);
		}
		JsonArray data = new JsonArray();
		big.values().forEach(data::add);
		return Reply.flag(data);
	}

	private Object searchDeptAndDoctor(Req r) {
		String input = r.str("input");
		List<JsonObject> found = new ArrayList<>();
		if (input != null && !input.trim().isEmpty()) {
			for (JsonObject d : rowsOf(r.db, "appointDepts", r.authorityId)) {
				if (text(d, "smallName").contains(input.trim())) {
					found.add(searchBean(text(d, "smallName"), text(d, "smallCode"), "1"));
				}
			}
			for (JsonObject d : rowsOf(r.db, "appointDoctors", r.authorityId)) {
				if (text(d, "name").contains(input.trim())) {
					found.add(searchBean(text(d, "name"), text(d, "code"), "2"));
				}
			}
		}
		return Reply.flag(page(found, r.str("currentPage"), r.str("pageSize")));
	}

	private static JsonObject searchBean(String name, String code, String type) {
		JsonObject o = new JsonObject();
		o.addProperty("name", name);
		o.addProperty("code", code);
		o.addProperty("type", type);
		return o;
	}

	/** {REGISTER_DAYS: "7", ...}: the tenant's settings, values as strings (the app's getConfig casts them). */
	private Object getTenantConfig(Req r) {
		String tenantId = r.str("tenantId");
		JsonObject data = new JsonObject();
		for (JsonElement e : r.db.table("tenantConfig")) {
			JsonObject c = e.getAsJsonObject();
			if (tenantId == null || tenantId.equals(text(c, "tenantId"))) {
				data.addProperty(text(c, "paramCode"), text(c, "paramValue"));
			}
		}
		return Reply.flag(data);
	}

	/** The department's clinics on one day: doctors (category "2") and clinic labels without a doctor ("1"). */
	private Object findClinicByDept(Req r) {
		prepare(r.db);
		String deptCode = r.str("deptCode");
		String date = r.str("clinicDate");
		Map<String, JsonObject> rows = new LinkedHashMap<>();
		for (JsonObject sc : rowsOf(r.db, "schedules", r.authorityId)) {
			if (!text(sc, "deptCode").equals(deptCode) || !text(sc, "clinic_date").equals(date)) {
				continue;
			}
			String doctorCode = text(sc, "doctorCode");
			if (!doctorCode.isEmpty()) {
				JsonObject row = rows.computeIfAbsent("D" + doctorCode, k -> {
					JsonObject o = new JsonObject();
					o.addProperty("category", "2");
					o.addProperty("code", doctorCode);
					o.addProperty("label", text(sc, "clinic_label"));
					o.add("doctorInfoBean", doctorInfo(r.db, doctorCode, text(sc, "authorityId")));
					return o;
				});
				row.getAsJsonObject("doctorInfoBean").getAsJsonArray("scheduling").add(scheduling(sc));
			} else {
				JsonObject row = rows.computeIfAbsent("L" + text(sc, "clinic_label"), k -> {
					JsonObject o = new JsonObject();
					o.addProperty("category", "1");
					o.addProperty("code", "");
					o.addProperty("label", text(sc, "clinic_label"));
					JsonObject lable = new JsonObject();
					lable.addProperty("lable", text(sc, "clinic_label"));
					lable.add("schedulings", new JsonArray());
					o.add("lableBean", lable);
					return o;
				});
				row.getAsJsonObject("lableBean").getAsJsonArray("schedulings").add(scheduling(sc));
			}
		}
		JsonArray data = new JsonArray();
		rows.values().forEach(data::add);
		return Reply.flag(data);
	}

	/** A doctor's profile and the schedules of the count days from date on. */
	private Object getDoctorInfoAndScheduling(Req r) {
		prepare(r.db);
		String code = r.str("code");
		JsonObject doctor = null;
		for (JsonObject d : rowsOf(r.db, "appointDoctors", r.authorityId)) {
			if (text(d, "code").equals(code)) {
				doctor = d;
			}
		}
		if (doctor == null) {
			return Reply.flagErr("未查询到医生信息");
		}
		JsonObject info = doctorInfo(r.db, code, text(doctor, "authorityId"));
		int count = parseInt(r.str("count"), 3);
		String from = day(r.str("date"));
		String to = plusDays(from, count);
		for (JsonObject sc : r.db.where("schedules", "doctorCode", code)) {
			String d = text(sc, "clinic_date");
			if (text(sc, "authorityId").equals(text(doctor, "authorityId")) && d.compareTo(from) >= 0 && d.compareTo(to) < 0) {
				info.getAsJsonArray("scheduling").add(scheduling(sc));
			}
		}
		return Reply.flag(info);
	}

	/** A clinic label's schedules from date on. */
	private Object findSchedulingByLable(Req r) {
		prepare(r.db);
		String from = day(r.str("date"));
		JsonArray data = new JsonArray();
		for (JsonObject sc : rowsOf(r.db, "schedules", r.authorityId)) {
			if (text(sc, "clinic_label").equals(r.str("lable")) && text(sc, "clinic_date").compareTo(from) >= 0) {
				data.add(scheduling(sc));
			}
		}
		return Reply.flag(data);
	}

	private static JsonObject doctorInfo(Db db, String code, String authorityId) {
		JsonObject info = new JsonObject();
		for (JsonObject d : db.where("appointDoctors", "code", code)) {
			if (text(d, "authorityId").equals(authorityId)) {
				for (String k : new String[] { "post", "speciality", "introduction", "name", "judge", "deptCode", "deptName",
						"empNo", "photo" }) {
					info.addProperty(k, text(d, k));
				}
			}
		}
		info.add("scheduling", new JsonArray());
		return info;
	}

	private static JsonObject scheduling(JsonObject sc) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "clinic_date", "clinic_label", "time_desc", "fee", "num", "hl", "address", "type" }) {
			o.addProperty(k, text(sc, k));
		}
		return o;
	}

	// ---- booking ----

	/**
	 * The enabled pay methods: {chargeType: JSON string of TenantVsPhonePayMethod} ("0" Alipay, "1" WeChat, "2"
	 * UnionPay), values as strings because the app's getConfig casts each to String. Also used by fee payment.
	 */
	private Object getPayMethod(Req r) {
		JsonObject data = new JsonObject();
		for (JsonObject m : rowsOf(r.db, "payMethods", r.authorityId)) {
			if (text(m, "phoneClientType").equals(r.str("clientType")) && text(m, "status").equals(r.str("status"))) {
				JsonObject bean = m.deepCopy();
				bean.remove("authorityId");
				data.addProperty(text(m, "phonePayMethodCode"), bean.toString());
			}
		}
		return Reply.flag(data);
	}

	/** The hospital's own register entry for a card number. */
	private Object findInfoByPatientId(Req r) {
		for (JsonObject p : rowsOf(r.db, "hisPatients", r.authorityId)) {
			if (text(p, "pid").equals(r.str("patientId"))) {
				JsonObject o = new JsonObject();
				o.addProperty("name", text(p, "name"));
				o.addProperty("idNo", text(p, "idNo"));
				o.addProperty("patientId", text(p, "pid"));
				return Reply.flag(o);
			}
		}
		return Reply.flagErr("未查询到该就诊号的患者信息");
	}

	/** flag "2": this patient already holds this slot (paid, or unpaid and not lapsed); "0": free to book. */
	private Object findClinic(Req r) {
		prepare(r.db);
		if (heldSlot(r.db, r.str("patientId"), r.str("clinicDate"), r.str("timeDesc"), r.str("clinicLabel")) != null) {
			return flagged("2", null, "已挂过此号");
		}
		return Reply.flag(new JsonObject());
	}

	/**
	 * Books a slot: flag "0" with the new registration (AppointRe); flag "2" with the patient's registration still
	 * awaiting payment (pay that one first); flag "1" when the slot is unknown or full. Takes a place from the slot.
	 */
	private Object appoint(Req r) {
		prepare(r.db);
		String authorityId = r.authorityId;
		String patientId = r.str("patientId");
		if (patientId == null || patientId.isEmpty()) {
			return Reply.flagErr("请先绑定就诊卡");
		}
		for (JsonObject reg : r.db.where("clinicRegistrations", "patientid", patientId)) {
			if ("0".equals(text(reg, "paymentstatus")) && !lapsed(reg) && text(reg, "authorityId").equals(nz(authorityId))) {
				return flagged("2", appointRe(reg), "您有未支付的挂号");
			}
		}
		JsonObject slot = null;
		for (JsonObject sc : rowsOf(r.db, "schedules", authorityId)) {
			if (text(sc, "clinic_date").equals(r.str("clinicDate")) && text(sc, "time_desc").equals(r.str("timeDesc"))
					&& text(sc, "clinic_label").equals(r.str("clinicLabel"))) {
				slot = sc;
			}
		}
		if (slot == null) {
			return Reply.flagErr("未查询到该号源");
		}
		int num = parseInt(text(slot, "num"), 0);
		if (num <= 0) {
			return Reply.flagErr("该号源已挂满");
		}
		slot.addProperty("num", String.valueOf(num - 1));
		int taken = parseInt(text(slot, "taken"), 0) + 1;
		slot.addProperty("taken", String.valueOf(taken));

		String id = "R" + r.db.nextId();
		JsonObject reg = new JsonObject();
		reg.addProperty("cliniclocalid", id);
		reg.addProperty("cliniclocalindex", id);
		reg.addProperty("authorityId", nz(authorityId));
		reg.addProperty("tenantId", text(slot, "tenantId").isEmpty() ? "1001" : text(slot, "tenantId"));
		reg.addProperty("userid", r.str("userId"));
		reg.addProperty("visitno", r.str("visitId"));
		reg.addProperty("patientid", patientId);
		reg.addProperty("patientname", r.str("name"));
		reg.addProperty("patientidno", r.str("idCardNo"));
		reg.addProperty("patientgender", r.str("gender"));
		reg.addProperty("mobileTel", r.str("tel"));
		reg.addProperty("departcode", r.str("deptCode"));
		reg.addProperty("deptName", r.str("deptName"));
		reg.addProperty("doctorCode", r.str("doctorCode"));
		reg.addProperty("cliniclabel", text(slot, "clinic_label"));
		reg.addProperty("clinictypename", r.str("clinicTypeName"));
		reg.addProperty("clinicposition", text(slot, "address"));
		reg.addProperty("clinictimedesc", text(slot, "time_desc"));
		reg.addProperty("visittime", text(slot, "clinic_date"));
		reg.addProperty("cliniclocalregistfee", text(slot, "fee"));
		reg.addProperty("cliniclocalfee", text(slot, "fee"));
		reg.addProperty("paymentamount", text(slot, "fee"));
		reg.addProperty("cliniclocalno", String.valueOf(taken));
		reg.addProperty("cliniccreatetime", format(new Date(), TIME));
		reg.addProperty("paymentstatus", "0");
		String paymentId = "PM" + r.db.nextId();
		reg.addProperty("paymentid", paymentId);
		reg.addProperty("scheduleId", text(slot, "id"));
		r.db.table("clinicRegistrations").add(reg);

		JsonObject payment = new JsonObject();
		payment.addProperty("paymentId", paymentId);
		payment.addProperty("paymentItem", id);
		payment.addProperty("paymentType", "1");
		payment.addProperty("paymentAmount", text(slot, "fee"));
		payment.addProperty("paymentStatus", "0");
		payment.addProperty("patientId", patientId);
		payment.addProperty("authorityId", nz(authorityId));
		r.db.table("payments").add(payment);
		return Reply.flag(appointRe(reg));
	}

	private static JsonObject appointRe(JsonObject reg) {
		JsonObject o = new JsonObject();
		o.addProperty("recordId", text(reg, "cliniclocalid"));
		o.addProperty("serialNo", text(reg, "cliniclocalno"));
		o.addProperty("visitTime", text(reg, "visittime"));
		o.addProperty("clinicPosition", text(reg, "clinicposition"));
		o.addProperty("patientIdNo", text(reg, "patientidno"));
		o.addProperty("patientName", text(reg, "patientname"));
		o.addProperty("clinicLable", text(reg, "cliniclabel"));
		o.addProperty("fee", text(reg, "cliniclocalregistfee"));
		o.addProperty("deptName", text(reg, "deptName"));
		o.addProperty("createTime", text(reg, "cliniccreatetime"));
		o.addProperty("timeDesc", text(reg, "clinictimedesc"));
		return o;
	}

	private static JsonObject heldSlot(Db db, String patientId, String date, String timeDesc, String label) {
		for (JsonObject reg : db.where("clinicRegistrations", "patientid", nz(patientId))) {
			boolean live = "1".equals(text(reg, "paymentstatus")) || ("0".equals(text(reg, "paymentstatus")) && !lapsed(reg));
			if (live && text(reg, "visittime").equals(date) && text(reg, "clinictimedesc").equals(timeDesc)
					&& text(reg, "cliniclabel").equals(label)) {
				return reg;
			}
		}
		return null;
	}

	// ---- payment set-up (shared with fee payment) ----

	private static JsonObject configOf(Req r, String table) {
		List<JsonObject> rows = rowsOf(r.db, table, r.authorityId);
		if (rows.isEmpty()) {
			for (JsonElement e : r.db.table(table)) {
				rows.add(e.getAsJsonObject());
			}
		}
		JsonObject c = rows.isEmpty() ? new JsonObject() : rows.get(0).deepCopy();
		c.remove("authorityId");
		return c;
	}

	/** GET ?orderId&txnAmt&way&tenantId&authorityId: a UnionPay transaction number (plain text), "" without an order. */
	private Object unionpayTn(Req r) {
		String orderId = r.params.get("orderId");
		String txnAmt = r.params.get("txnAmt");
		if (orderId == null || orderId.isEmpty() || orderId.equals("null") || txnAmt == null) {
			return Reply.bytes("text/plain; charset=UTF-8", new byte[0]);
		}
		String tn = format(new Date(), "yyyyMMddHHmmss") + String.format("%07d", Long.parseLong(r.db.nextId()));
		JsonObject o = new JsonObject();
		o.addProperty("tn", tn);
		o.addProperty("orderId", orderId);
		o.addProperty("txnAmt", txnAmt);
		o.addProperty("way", r.params.get("way"));
		o.addProperty("authorityId", r.params.get("authorityId"));
		o.addProperty("status", "0");
		r.db.table("unionpayOrders").add(o);
		return Reply.bytes("text/plain; charset=UTF-8", tn.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Records a payment about to be made ({paymentId}). For a registration (paymentType "1", paymentItem its
	 * cliniclocalid) it must still await payment; its pending payment record takes the bill number and channel.
	 */
	private Object paymentAdd(Req r) {
		prepare(r.db);
		JsonObject reg = "1".equals(r.str("paymentType"))
				? r.db.find("clinicRegistrations", "cliniclocalid", nz(r.str("paymentItem"))) : null;
		if ("1".equals(r.str("paymentType"))) {
			if (reg == null) {
				return Reply.flagErr("未查询到挂号记录");
			}
			if (!"0".equals(text(reg, "paymentstatus")) || lapsed(reg)) {
				return Reply.flagErr("该挂号已支付或已超时");
			}
			reg.addProperty("chargeType", r.str("chargeType"));
			reg.addProperty("paymentbillno", r.str("paymentBillNo"));
			JsonObject p = r.db.find("payments", "paymentId", text(reg, "paymentid"));
			if (p != null) {
				p.addProperty("paymentBillNo", r.str("paymentBillNo"));
				p.addProperty("chargeType", r.str("chargeType"));
				JsonObject data = new JsonObject();
				data.addProperty("paymentId", text(reg, "paymentid"));
				return Reply.flag(data);
			}
		}
		String paymentId = "PM" + r.db.nextId();
		JsonObject p = new JsonObject();
		p.addProperty("paymentId", paymentId);
		for (String k : new String[] { "paymentItem", "paymentType", "paymentTime", "paymentStatus", "paymentBillNo",
				"patientId", "paymentUser", "userId", "chargeType" }) {
			p.addProperty(k, r.str(k));
		}
		p.addProperty("paymentAmount", r.str("paymenAmount"));
		p.addProperty("authorityId", r.authorityId);
		r.db.table("payments").add(p);
		if (reg != null) {
			reg.addProperty("paymentid", paymentId);
		}
		JsonObject data = new JsonObject();
		data.addProperty("paymentId", paymentId);
		return Reply.flag(data);
	}

	/** Gives a registration its order number (clinicLocalIndex) for the payment about to be made. */
	private Object modifyClinicLocal(Req r) {
		JsonObject reg = r.db.find("clinicRegistrations", "cliniclocalid", nz(r.str("clinicLocalId")));
		if (reg == null) {
			return Reply.flagErr("未查询到挂号记录");
		}
		reg.addProperty("cliniclocalindex", r.str("clinicLocalIndex"));
		return Reply.flag(new JsonObject());
	}

	// ---- my registrations ----

	/** A patient's registrations at a hospital, newest first; statu "0" unpaid, "2" refunded, absent all. */
	private Object myClinic(Req r) {
		prepare(r.db);
		String authorityId = r.str("authorityId") != null ? r.str("authorityId") : r.authorityId;
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject reg : r.db.where("clinicRegistrations", "patientid", nz(r.str("patientId")))) {
			if ((authorityId == null || text(reg, "authorityId").equals(authorityId))
					&& (r.str("statu") == null || text(reg, "paymentstatus").equals(r.str("statu")))) {
				rows.add(reg);
			}
		}
		rows.sort((a, b) -> text(b, "cliniccreatetime").compareTo(text(a, "cliniccreatetime")));
		// the app asks for page 0, then 2, 3, ...: pages count from 1, with 0 taken as the first
		return Reply.flag(page(rows, String.valueOf(Math.max(parseInt(r.str("currentPage"), 0) - 1, 0)), r.str("pageSize")));
	}

	/** Refunds a paid registration until 15:00 on the day before the visit; gives the place back. */
	private Object backPay(Req r) {
		JsonObject reg = r.db.find("clinicRegistrations", "paymentid", nz(r.str("PAYMENT_ID")));
		if (reg == null) {
			return Reply.flagErr("未查询到缴费记录");
		}
		if (!"1".equals(text(reg, "paymentstatus"))) {
			return Reply.flagErr("该挂号未支付或已退号");
		}
		Date deadline = refundDeadline(text(reg, "visittime"));
		if (deadline == null || new Date().after(deadline)) {
			return Reply.flagErr("已过退号时间");
		}
		reg.addProperty("paymentstatus", "2");
		reg.addProperty("refundtime", format(new Date(), TIME));
		givePlaceBack(r.db, reg);
		return Reply.flag(new JsonObject());
	}

	/** Marks an unpaid registration lapsed ("2") once its 20 minutes have passed; gives the place back. */
	private Object modifyMyPaymentStatus(Req r) {
		prepare(r.db);
		JsonObject reg = r.db.find("clinicRegistrations", "paymentid", nz(r.str("paymentId")));
		if (reg == null) {
			return Reply.flagErr("未查询到缴费记录");
		}
		if (!"2".equals(r.str("paymentStatus")) || !"0".equals(text(reg, "paymentstatus")) || !lapsed(reg)) {
			return Reply.flagErr("不能修改该缴费状态");
		}
		reg.addProperty("paymentstatus", "2");
		JsonObject p = r.db.find("payments", "paymentId", text(reg, "paymentid"));
		if (p != null) {
			p.addProperty("paymentStatus", "2");
		}
		givePlaceBack(r.db, reg);
		return Reply.flag(new JsonObject());
	}

	static Date refundDeadline(String visitDate) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat(TIME).parse(visitDate + " 15:00:00"));
			c.add(Calendar.DAY_OF_MONTH, -1);
			return c.getTime();
		} catch (ParseException e) {
			return null;
		}
	}

	private static boolean lapsed(JsonObject reg) {
		try {
			Date created = new SimpleDateFormat(TIME).parse(text(reg, "cliniccreatetime"));
			return System.currentTimeMillis() - created.getTime() > UNPAID_MINUTES * 60 * 1000;
		} catch (ParseException e) {
			return true;
		}
	}

	private static void givePlaceBack(Db db, JsonObject reg) {
		JsonObject slot = db.find("schedules", "id", text(reg, "scheduleId"));
		if (slot != null) {
			slot.addProperty("num", String.valueOf(parseInt(text(slot, "num"), 0) + 1));
		}
	}

	// ---- complaint and medical-record images ----

	private Object addComplaint(Req r) {
		if (r.str("complatintId") == null || r.str("appointId") == null) {
			return Reply.flagErr("缺少预约或主诉编号");
		}
		JsonObject c = new JsonObject();
		for (String k : new String[] { "appointId", "name", "age", "sex", "diagnosis", "complatint", "complatintId" }) {
			c.addProperty(k, r.str(k));
		}
		c.addProperty("authorityId", r.authorityId);
		r.db.table("complaints").add(c);
		return Reply.flag(new JsonObject());
	}

	private Object modifyComplaint(Req r) {
		JsonObject c = r.db.find("complaints", "complatintId", nz(r.str("complatintId")));
		if (c == null) {
			return Reply.flagErr("未查询到主诉");
		}
		c.addProperty("diagnosis", r.str("diagnosis"));
		c.addProperty("complatint", r.str("complatint"));
		JsonElement ids = r.json.get("deleteIds");
		if (ids != null && ids.isJsonArray()) {
			JsonArray files = r.db.table("medicalRecordFiles");
			for (JsonElement id : ids.getAsJsonArray()) {
				JsonObject f = r.db.find("medicalRecordFiles", "id", id.getAsString());
				if (f != null && text(f, "medicalRecordId").equals(text(c, "complatintId"))) {
					files.remove(f);
				}
			}
		}
		return Reply.flag(new JsonObject());
	}

	private Object findMedicalRecordImg(Req r) {
		JsonArray data = new JsonArray();
		for (JsonObject f : r.db.where("medicalRecordFiles", "medicalRecordId", nz(r.str("medicalRecordId")))) {
			JsonObject o = new JsonObject();
			o.addProperty("id", text(f, "id"));
			data.add(o);
		}
		return Reply.flag(data);
	}

	/** multipart upload (?medicalRecordId&msgType&tenantId; the file part "upfile1"): stores the image. */
	private Object uploadFile(Req r) {
		byte[] file = filePart(r.body, r.contentType);
		String recordId = r.params.get("medicalRecordId");
		if (file == null || recordId == null) {
			return Reply.flagErr("没有上传的文件");
		}
		JsonObject f = new JsonObject();
		f.addProperty("id", r.db.nextId());
		f.addProperty("medicalRecordId", recordId);
		f.addProperty("msgType", r.params.get("msgType"));
		f.addProperty("size", file.length);
		f.addProperty("data", Base64.getEncoder().encodeToString(file));
		r.db.table("medicalRecordFiles").add(f);
		JsonObject data = new JsonObject();
		data.addProperty("id", text(f, "id"));
		return Reply.flag(data);
	}

	private Object downLoadFile(Req r) {
		JsonObject f = r.db.find("medicalRecordFiles", "id", nz(r.params.get("id")));
		if (f == null) {
			return Reply.flagErr("文件不存在");
		}
		return Reply.bytes("image/jpeg", Base64.getDecoder().decode(text(f, "data")));
	}

	/** The content of the first file part of a multipart/form-data body, or null. */
	static byte[] filePart(byte[] body, String contentType) {
		if (body == null || contentType == null || !contentType.contains("boundary=")) {
			return null;
		}
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int at = 0;
		while (true) {
			int start = text.indexOf("--" + boundary, at);
			if (start < 0) {
				return null;
			}
			int headersEnd = text.indexOf("\r\n\r\n", start);
			int next = text.indexOf("\r\n--" + boundary, headersEnd < 0 ? start : headersEnd);
			if (headersEnd < 0 || next < 0) {
				return null;
			}
			if (text.substring(start, headersEnd).contains("filename=")) {
				return text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
			}
			at = next + 2;
		}
	}

	// ---- state made from the seed relative to today ----

	/** Makes the schedules of the coming days and the seed registrations' dates (once after each reset). */
	static void prepare(Db db) {
		if (db.table("schedules").size() == 0) {
			int days = 7;
			for (JsonElement e : db.table("tenantConfig")) {
				if ("REGISTER_DAYS".equals(text(e.getAsJsonObject(), "paramCode"))) {
					days = parseInt(text(e.getAsJsonObject(), "paramValue"), days);
				}
			}
			String today = format(new Date(), DAY);
			for (int d = 0; d < days; d++) {
				for (JsonElement e : db.table("scheduleTemplates")) {
					JsonObject sc = e.getAsJsonObject().deepCopy();
					sc.addProperty("id", "S" + db.nextId());
					sc.addProperty("clinic_date", plusDays(today, d));
					db.table("schedules").add(sc);
				}
			}
		}
		for (JsonElement e : db.table("clinicRegistrations")) {
			JsonObject reg = e.getAsJsonObject();
			if (reg.has("visitDayOffset")) {
				reg.addProperty("visittime", plusDays(format(new Date(), DAY), reg.remove("visitDayOffset").getAsInt()));
				long ago = reg.remove("createdMinutesAgo").getAsLong();
				String created = format(new Date(System.currentTimeMillis() - ago * 60 * 1000), TIME);
				reg.addProperty("cliniccreatetime", created);
				if ("1".equals(text(reg, "paymentstatus")) || reg.has("paymenttransno")) {
					reg.addProperty("paymenttime", created);
				}
				for (JsonObject sc : db.where("schedules", "clinic_label", text(reg, "cliniclabel"))) {
					if (text(sc, "clinic_date").equals(text(reg, "visittime")) && text(sc, "time_desc").equals(text(reg, "clinictimedesc"))) {
						reg.addProperty("scheduleId", text(sc, "id"));
					}
				}
			}
		}
	}

	// ---- helpers ----

	private static List<JsonObject> rowsOf(Db db, String table, String authorityId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : db.table(table)) {
			JsonObject o = e.getAsJsonObject();
			if (authorityId == null || authorityId.isEmpty() || text(o, "authorityId").equals(authorityId)) {
				out.add(o);
			}
		}
		return out;
	}

	private static JsonArray page(List<JsonObject> rows, String currentPage, String pageSize) {
		int size = parseInt(pageSize, Integer.MAX_VALUE);
		long from = (long) parseInt(currentPage, 0) * size;
		JsonArray out = new JsonArray();
		for (int i = 0; i < rows.size(); i++) {
			if (i >= from && i < from + size) {
				out.add(rows.get(i));
			}
		}
		return out;
	}

	/** {"flag":flag,"data":data,"err":err} for the flags other than "0" and "1". */
	private static String flagged(String flag, JsonElement data, String err) {
		JsonObject o = new JsonObject();
		o.addProperty("flag", flag);
		o.add("data", data == null ? new JsonObject() : data);
		o.add("err", new JsonPrimitive(err));
		return o.toString();
	}


	private static String nz(String v) {
		return v == null ? "" : v;
	}

	private static int parseInt(String v, int dflt) {
		try {
			return Integer.parseInt(v.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	private static String format(Date d, String pattern) {
		return new SimpleDateFormat(pattern).format(d);
	}

	/** yyyy-MM-dd of a date or date-time string (today when missing). */
	private static String day(String dateTime) {
		return dateTime == null || dateTime.length() < 10 ? format(new Date(), DAY) : dateTime.substring(0, 10);
	}

	private static String plusDays(String day, int n) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat(DAY).parse(day));
			c.add(Calendar.DAY_OF_MONTH, n);
			return format(c.getTime(), DAY);
		} catch (ParseException e) {
			throw new IllegalArgumentException(day, e);
		}
	}
}
