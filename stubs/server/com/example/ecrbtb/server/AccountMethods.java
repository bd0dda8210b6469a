package com.example.ecrbtb.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the shop server, which can't be had: accounts (UserBiz). Logins are the records of
 * table "managers": Role ("store" | "supplier"), ManagerId, StoreId | SupplierId, UserName, Mobile,
 * Password, PayPassword, Token, TokenKey, Initiator. A login's Token is also its PassportToken.
 * Password resets are kept in table "passwordResets" {ForgetToken, Role, Mobile, Code, Verified};
 * SMS codes in ShopState.sentCodes.
 */
final class AccountMethods {
    /** Manager fields the app is never sent. */
    private static final String[] HIDDEN = {"Role", "Mobile", "Password", "PayPassword"};

    private AccountMethods() {
    }

    static void register(ShopServer s) {
        for (String role : new String[]{"store", "supplier"}) {
            String p = "vast.account." + role + ".";
            // UserName (user name or mobile), Password => store: [User]; supplier: PassportToken
            s.on(p + "verify.login", r -> verifyLogin(r, role));
            // PassportToken => {role: Store | Supplier, manager, url}
            s.on(p + "token.login", r -> tokenLogin(r, role));
            // Mobile, ZoneId => ManagerPhone{Id, Mobile, ForgetToken}
            s.on(p + "mobile.getmanager", r -> getManager(r, role));
            // VirtualDir (invite code, stores only), Mobile, ZoneId => the mobile the code goes to
            s.on(p + "mobile.isexists", r -> {
                String mobile = r.need("Mobile");
                if (role.equals("store")) {
                    checkInviteCode(r);
                }
                if (!managers(r, role, "Mobile", mobile).isEmpty()) {
                    throw Fail.refused("手机号码已注册");
                }
                return mobile;
            });
            // Mobile => sends an SMS code (ShopState.sentCodes)
            s.on(p + "validatecode.get", r -> {
                r.state.sendCode(r.need("Mobile"));
                return "1";
            });
            s.on(p + "register", r -> register(r, role));
            // Mobile, ForgetToken, ForgetType=0 => sends the reset code
            s.on(p + "password.sendverify", r -> {
                JsonObject reset = reset(r, role);
                String mobile = r.need("Mobile");
                if (!J.is(reset, "Mobile", mobile)) {
                    throw Fail.refused("手机号码不一致");
                }
                reset.addProperty("Code", r.state.sendCode(mobile));
                return "1";
            });
            // verfiyCode, ForgetToken, ForgetType=0
            s.on(p + "password.verify", r -> {
                JsonObject reset = reset(r, role);
                if (J.str(reset, "Code") == null || !J.is(reset, "Code", r.need("verfiyCode"))) {
                    throw Fail.refused("验证码错误");
                }
                reset.addProperty("Verified", true);
                return "1";
            });
            // password, ForgetToken, ForgetType=0 => sets the password of the mobile's logins
            s.on(p + "password.forget", r -> {
                JsonObject reset = reset(r, role);
                if (!J.bool(reset, "Verified")) {
                    throw Fail.refused("请先验证手机验证码");
                }
                String password = r.need("password");
                for (JsonObject m : managers(r, role, "Mobile", J.str(reset, "Mobile"))) {
                    m.addProperty("Password", password);
                }
                r.state.table("passwordResets").remove(reset);
                return "1";
            });
            // Token, oldpassword, password => the login's token
            s.on(p + "password.modify", r -> {
                JsonObject m = login(r, role);
                if (!J.is(m, "Password", r.str("oldpassword", ""))) {
                    throw Fail.refused("原密码错误");
                }
                m.addProperty("Password", r.need("password"));
                return J.str(m, "Token");
            });
        }
        // Token, loginPassword, oldPassword, Password
        s.on("vast.account.store.paypwd.modify", r -> {
            JsonObject m = login(r, "store");
            if (!J.is(m, "Password", r.str("loginPassword", ""))) {
                throw Fail.refused("登录密码错误");
            }
            String old = J.str(m, "PayPassword");
            if (old != null && !old.isEmpty() && !old.equals(r.str("oldPassword"))) {
                throw Fail.refused("原支付密码错误");
            }
            m.addProperty("PayPassword", r.need("Password"));
            return "支付密码修改成功";
        });
    }

    private static List<JsonObject> managers(Req r, String role, String field, String value) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : r.state.where("managers", "Role", role)) {
            if (J.is(m, field, value)) {
                l.add(m);
            }
        }
        return l;
    }

    /** The logged-in manager of this role (4004 otherwise). */
    private static JsonObject login(Req r, String role) throws Fail {
        JsonObject m = r.login();
        if (!J.is(m, "Role", role)) {
            throw new Fail(Fail.EXPIRED, "您的登录已过期，请重新登录");
        }
        return m;
    }

    private static Object verifyLogin(Req r, String role) throws Fail {
        String name = r.need("UserName");
        String password = r.need("Password");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : r.state.where("managers", "Role", role)) {
            if ((J.is(m, "UserName", name) || J.is(m, "Mobile", name)) && J.is(m, "Password", password)) {
                found.add(m);
            }
        }
        if (found.isEmpty()) {
            throw Fail.refused("用户名或密码错误");
        }
        if (role.equals("supplier")) {
            return J.str(found.get(0), "Token");
        }
        // one User per store the login opens (more than one: the app lets the user pick)
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject m : found) {
            JsonObject store = r.state.find("stores", "Id", J.integer(m, "StoreId"));
            users.add(J.obj("Id", J.integer(m, "StoreId"), "Domain", r.state.host, "H5Domain", r.state.host,
                    "Name", store == null ? J.str(m, "UserName") : J.str(store, "Name"), "Token", J.str(m, "Token")));
        }
        return users;
    }

    private static Object tokenLogin(Req r, String role) throws Fail {
        JsonObject m = login(r, role);
        JsonObject owner = role.equals("store")
                ? r.state.find("stores", "Id", J.integer(m, "StoreId"))
                : r.state.find("suppliers", "Id", J.integer(m, "SupplierId"));
        if (owner == null) {
            throw Fail.refused("账号不存在");
        }
        return J.obj("role", owner, "manager", J.copy(m, HIDDEN), "url", r.server.apiUrl());
    }

    private static Object getManager(Req r, String role) throws Fail {
        String mobile = r.need("Mobile");
        List<JsonObject> found = managers(r, role, "Mobile", mobile);
        if (found.isEmpty()) {
            throw Fail.refused("该手机号码未注册");
        }
        String token = r.state.newToken("forget");
        r.state.table("passwordResets").add(J.obj("ForgetToken", token, "Role", role, "Mobile", mobile, "Verified", false));
        return J.obj("Id", J.integer(found.get(0), "ManagerId"), "Mobile", mobile, "ForgetToken", token);
    }

    private static JsonObject reset(Req r, String role) throws Fail {
        JsonObject reset = r.state.find("passwordResets", "ForgetToken", r.need("ForgetToken"));
        if (reset == null || !J.is(reset, "Role", role)) {
            throw Fail.refused("请重新验证手机号码");
        }
        return reset;
    }

    private static void checkInviteCode(Req r) throws Fail {
        String code = r.str("VirtualDir", "");
        JsonElement codes = r.state.settings.get("inviteCodes");
        if (codes != null && codes.isJsonArray()) {
            for (JsonElement c : codes.getAsJsonArray()) {
                if (c.getAsString().equals(code)) {
                    return;
                }
            }
        }
        throw Fail.refused("邀请码不正确");
    }

    /** Store: VirtualDir, Name, Mobile, validateCode, Password, ZoneId; supplier: the same without VirtualDir. */
    private static Object register(Req r, String role) throws Fail {
        boolean store = role.equals("store");
        if (store) {
            checkInviteCode(r);
        }
        String name = r.need("Name");
        String mobile = r.need("Mobile");
        String password = r.need("Password");
        if (!r.need("validateCode").equals(r.state.sentCodes.get(mobile))) {
            throw Fail.refused("验证码错误");
        }
        if (!managers(r, role, "Mobile", mobile).isEmpty()) {
            throw Fail.refused("手机号码已注册");
        }
        r.state.sentCodes.remove(mobile);
        ShopState st = r.state;
        int zone = r.integer("ZoneId");
        String now = J.now();
        JsonObject manager = J.obj("Role", role, "ManagerId", st.nextId("managers", "ManagerId"), "UserName", mobile,
                "Mobile", mobile, "Password", password, "PayPassword", "", "Token", st.newToken(role),
                "TokenKey", "ecr_" + role + "_token");
        if (store) {
            int id = st.nextId("stores", "Id");
            st.table("stores").add(J.obj("Id", id, "Name", name, "ShopName", name, "Logo", "", "Tel", mobile,
                    "Province", "", "City", "", "Area", "", "Address", "", "UserName", mobile, "LevelName", "普通门店",
                    "AddTime", now, "SN", String.format("ST%04d", id), "LevelId", 1, "TypeId", 1, "Status", 1,
                    "IsInvoice", 1, "ZoneId", zone, "Proprietor", st.proprietor("Proprietor"),
                    "ProprietorId", st.proprietor("ProprietorId")));
            manager.addProperty("StoreId", id);
            manager.addProperty("Initiator", 1);
        } else {
            int id = st.nextId("suppliers", "Id");
            st.table("suppliers").add(J.obj("Id", id, "Name", name, "Logo", "", "Province", "", "City", "", "Area", "",
                    "Address", "", "Intro", "", "Code", "", "Industry", "", "Certified", "0", "Status", 1, "Keyword", "",
                    "BeginTime", now, "ExpireTime", "", "Reason", "", "Remark", "", "AuditTime", now,
                    "ProprietorId", st.proprietor("ProprietorId"), "Proprietor", st.proprietor("Proprietor"),
                    "SN", String.format("SP%04d", id), "LevelId", 1, "ZoneId", zone, "Passed", 1, "SettleType", 0,
                    "AddTime", now, "StyleDirectory", "", "LayoutDirectory", "", "UpTime", now, "TemplateId", 0));
            manager.addProperty("SupplierId", id);
            manager.addProperty("Initiator", true);
        }
        st.table("managers").add(manager);
        return "注册成功";
    }
}
