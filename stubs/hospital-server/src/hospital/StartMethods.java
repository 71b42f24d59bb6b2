package hospital;

import static hospital.Db.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's methods for the start screens: the home menu (guest and per user, reorder, defaults, commonly used
 * functions), the category menu and the message centre. Data: seed/start.json (tables menus, homeMenus,
 * homeMenuCustom; more rows of the messages table, which seed/health.json also fills).
 * menus: {menuId, menuDetail, menuTarget, menuUrl, menuIcon, parentId, defaultSeq (0 = not on the default home),
 * guest (shown before login)}. homeMenus: {userId, menuId, sequence}: a user's home tiles; a user without rows
 * and without a homeMenuCustom row sees the default tiles.
 */
public final class StartMethods implements Methods {

	@Override
	public void register(Map<String, Handler> t) {
		t.put("findMenuWithNotLogin", this::guestMenu);
		t.put("homeMenu", this::homeMenu);
		t.put("orderHomeMenu", this::orderHomeMenu);
		t.put("toDefaultMenu", this::toDefaultMenu);
		t.put("queryAllMenu", this::queryAllMenu);
		t.put("saveCommonMenu", this::saveCommonMenu);
		t.put("dictMenu", this::dictMenu);
		t.put("getMessage", this::getMessage);
		t.put("updateMessage", this::updateMessage);
		t.put("delMessage", this::delMessage);
	}

	// ---------------------------------------------------------------- menus


	private static int intOf(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? 0 : e.getAsInt();
	}

	/** A menu as the app's MenuHomeDetail / MenuDictDetail reads it. */
	private static JsonObject tile(JsonObject menu) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "menuId", "menuDetail", "menuTarget", "menuUrl", "menuIcon" }) {
			o.addProperty(k, text(menu, k));
		}
		return o;
	}

	private static List<JsonObject> rows(Req r, String table) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : r.db.table(table)) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	private static JsonObject reply(String key, JsonArray list) {
		JsonObject extra = new JsonObject();
		extra.add(key, list);
		return extra;
	}

	private Object guestMenu(Req r) {
		JsonArray list = new JsonArray();
		rows(r, "menus").stream().filter(m -> m.has("guest") && m.get("guest").getAsBoolean())
				.sorted(Comparator.comparingInt(m -> intOf(m, "defaultSeq"))).forEach(m -> list.add(tile(m)));
		return Reply.ret(reply("homeMenu", list));
	}

	/** The menu ids on the user's home, in order (the defaults for a user who never changed them). */
	private static List<String> homeIds(Req r, String userId) {
		List<String> ids = new ArrayList<>();
		List<JsonObject> own = r.db.where("homeMenus", "userId", userId);
		if (own.isEmpty() && r.db.find("homeMenuCustom", "userId", userId) == null) {
			rows(r, "menus").stream().filter(m -> intOf(m, "defaultSeq") > 0)
					.sorted(Comparator.comparingInt(m -> intOf(m, "defaultSeq"))).forEach(m -> ids.add(text(m, "menuId")));
			return ids;
		}
		own.sort(Comparator.comparingInt(m -> intOf(m, "sequence")));
		own.forEach(m -> ids.add(text(m, "menuId")));
		return ids;
	}

	/** Replaces the user's home tiles with these menu ids, in this order. */
	private static void setHome(Req r, String userId, List<String> ids) {
		JsonArray table = r.db.table("homeMenus");
		for (int k = table.size() - 1; k >= 0; k--) {
			if (userId.equals(text(table.get(k).getAsJsonObject(), "userId"))) {
				table.remove(k);
			}
		}
		for (int k = 0; k < ids.size(); k++) {
			JsonObject row = new JsonObject();
			row.addProperty("userId", userId);
			row.addProperty("menuId", ids.get(k));
			row.addProperty("sequence", k + 1);
			table.add(row);
		}
		if (r.db.find("homeMenuCustom", "userId", userId) == null) {
			JsonObject mark = new JsonObject();
			mark.addProperty("userId", userId);
			r.db.table("homeMenuCustom").add(mark);
		}
	}

	private Object homeMenu(Req r) {
		String userId = r.str("userId");
		if (userId == null || userId.isEmpty()) {
			return Reply.retErr("userId 不能为空");
		}
		JsonArray list = new JsonArray();
		for (String id : homeIds(r, userId)) {
			JsonObject m = r.db.find("menus", "menuId", id);
			if (m != null) {
				list.add(tile(m));
			}
		}
		return Reply.ret(reply("homeMenu", list));
	}

	/** attr {menuId:[..], sequence:[..], userId}: the new home, tiles missing from it are deleted. */
	private Object orderHomeMenu(Req r) {
		String userId = r.str("userId");
		if (userId == null || userId.isEmpty() || !r.json.has("menuId") || !r.json.get("menuId").isJsonArray()) {
			return Reply.beanErr("参数错误");
		}
		JsonArray menuIds = r.json.getAsJsonArray("menuId");
		JsonArray seqs = r.json.has("sequence") && r.json.get("sequence").isJsonArray()
				? r.json.getAsJsonArray("sequence") : new JsonArray();
		List<String[]> order = new ArrayList<>();
		for (int k = 0; k < menuIds.size(); k++) {
			if (menuIds.get(k).isJsonNull()) {
				continue;
			}
			String id = menuIds.get(k).getAsString();
			if (r.db.find("menus", "menuId", id) == null) {
				return Reply.beanErr("菜单不存在：" + id);
			}
			JsonElement seq = k < seqs.size() ? seqs.get(k) : null;
			order.add(new String[] { id, seq == null || seq.isJsonNull() ? String.valueOf(k + 1) : seq.getAsString() });
		}
		order.sort(Comparator.comparingInt(o -> Integer.parseInt(o[1])));
		List<String> ids = new ArrayList<>();
		order.forEach(o -> ids.add(o[0]));
		setHome(r, userId, ids);
		return Reply.bean("保存成功");
	}

	private Object toDefaultMenu(Req r) {
		String userId = r.str("userId");
		if (userId == null || userId.isEmpty()) {
			return Reply.beanErr("userId 不能为空");
		}
		JsonArray table = r.db.table("homeMenus");
		for (int k = table.size() - 1; k >= 0; k--) {
			if (userId.equals(text(table.get(k).getAsJsonObject(), "userId"))) {
				table.remove(k);
			}
		}
		JsonArray marks = r.db.table("homeMenuCustom");
		for (int k = marks.size() - 1; k >= 0; k--) {
			if (userId.equals(text(marks.get(k).getAsJsonObject(), "userId"))) {
				marks.remove(k);
			}
		}
		return Reply.bean("已恢复默认");
	}

	/** Every menu, with check = whether it is on the user's home. */
	private Object queryAllMenu(Req r) {
		String userId = r.str("userId");
		if (userId == null || userId.isEmpty()) {
			return Reply.retErr("userId 不能为空");
		}
		List<String> home = homeIds(r, userId);
		JsonArray list = new JsonArray();
		for (JsonObject m : rows(r, "menus")) {
			JsonObject o = new JsonObject();
			o.addProperty("menuId", text(m, "menuId"));
			o.addProperty("menuDetail", text(m, "menuDetail"));
			o.addProperty("menuTarget", text(m, "menuTarget"));
			o.addProperty("check", home.contains(text(m, "menuId")));
			list.add(o);
		}
		return Reply.ret(reply("homeMenu", list));
	}

	/** {securityConfigMenusId, phoneUserId}: the same call adds the menu to the home or takes it off. */
	private Object saveCommonMenu(Req r) {
		String userId = r.str("phoneUserId");
		String menuId = r.str("securityConfigMenusId");
		if (userId == null || userId.isEmpty() || menuId == null || r.db.find("menus", "menuId", menuId) == null) {
			return Reply.beanErr("参数错误");
		}
		List<String> home = homeIds(r, userId);
		if (!home.remove(menuId)) {
			home.add(menuId);
		}
		setHome(r, userId, home);
		return Reply.bean("保存成功");
	}

	/** attr {parentId}: the menus under that parent ("" = the top level). */
	private Object dictMenu(Req r) {
		String parentId = r.str("parentId") == null ? "" : r.str("parentId");
		JsonArray list = new JsonArray();
		rows(r, "menus").stream().filter(m -> parentId.equals(text(m, "parentId"))).forEach(m -> list.add(tile(m)));
		return Reply.ret(reply("menuDict", list));
	}

	// ---------------------------------------------------------------- messages

	/** attr {userId, pageSize, pageNo (0 = first page)}: the user's messages, newest first. */
	private Object getMessage(Req r) {
		String userId = r.str("userId");
		if (userId == null || userId.isEmpty()) {
			return Reply.retErr("userId 不能为空");
		}
		int size = r.str("pageSize") == null ? 15 : Math.max(1, Integer.parseInt(r.str("pageSize")));
		int page = r.str("pageNo") == null ? 0 : Math.max(0, Integer.parseInt(r.str("pageNo")));
		List<JsonObject> mine = r.db.where("messages", "userId", userId);
		mine.sort(Comparator.comparing((JsonObject m) -> text(m, "messageTime")).reversed());
		JsonArray list = new JsonArray();
		for (int k = page * size; k < Math.min(mine.size(), (page + 1) * size); k++) {
			JsonObject m = mine.get(k).deepCopy();
			m.remove("userId");
			list.add(m);
		}
		JsonObject extra = reply("msgInfo", list);
		extra.addProperty("totalPage", (mine.size() + size - 1) / size);
		return Reply.ret(extra);
	}

	/** attr {messageId}: marks the message read. */
	private Object updateMessage(Req r) {
		JsonObject m = r.str("messageId") == null ? null : r.db.find("messages", "messgaeId", r.str("messageId"));
		if (m == null) {
			return Reply.retErr("消息不存在");
		}
		m.addProperty("isRead", "1");
		return Reply.ret(null);
	}

	/** attr {id}: deletes the message. */
	private Object delMessage(Req r) {
		JsonObject m = r.str("id") == null ? null : r.db.find("messages", "messgaeId", r.str("id"));
		if (m == null) {
			return Reply.retErr("消息不存在");
		}
		r.db.table("messages").remove(m);
		return Reply.ret(null);
	}
}
