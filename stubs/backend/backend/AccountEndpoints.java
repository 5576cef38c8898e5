package backend;

import com.google.gson.JsonObject;

import java.util.Base64;

/**
 * account/*: SMS codes, sign-in by code or password, passwords, the token checks and logout.
 * Phone numbers are read from "mobile" (or the other names the app's bodies use).
 */
public class AccountEndpoints implements Module {
    private static final String[] MOBILE = {"mobile", "mobileNum", "phone", "phoneNum", "moblieNumber", "userName"};
    private static final String[] SMS = {"sms", "code", "smsCode", "verifyCode"};

    @Override
    public void register(BackendServer server) {
        server.api("account/sendlogsms", this::sendSms);
        server.api("account/sendlogsmsV2", req -> {
            // 修改密码 (smsType 3, AccountManager.changePassword): the signed-in user asks a code for
            // their own phone; the access token stands in for the sign
            if (req.integer(0, "smsType") == 3) {
                req.store.sendSms(req.user().get("mobile").getAsString(), "3");
                return Envelope.ok();
            }
            checkSign(req);
            return sendSms(req);
        });
        server.api("account/newvalidelogsms", this::loginBySms);
        server.api("account/validelogsms", this::loginBySms);
        server.api("account/login", this::loginByPassword);
        server.api("account/setsmspass", this::setPassword);
        server.api("account/updatePasswordBySmsCode", this::setPassword);
        // 找回密码 (LoginManager): a key for an existing account, then the new password with the key once the phone passed an SMS code
        server.api("account/retrievepass", req -> {
            String mobile = req.required("手机号", MOBILE);
            if (req.store.account(mobile) == null) {
                return Envelope.fail(Envelope.USER_NOT_EXIST, "该手机号未注册");
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("retieveKey", req.store.retrieveKey(mobile));
            return Envelope.ok(obj);
        });
        server.api("account/retrievepass/resetpass", req -> {
            String mobile = req.required("手机号", MOBILE);
            String password = req.required("密码", "password");
            if (!req.store.useRetrieveKey(mobile, req.str("retieveKey")) || !req.store.useVerified(mobile)) {
                return Envelope.fail(Envelope.FAILED, "请先验证手机号");
            }
            JsonObject account = req.store.account(mobile);
            account.addProperty("password", password);
            return Envelope.ok(req.store.login(account));
        });
        server.api("account/judgeUserIsRegister", req -> {
            JsonObject obj = new JsonObject();
            obj.addProperty("registerResult", req.store.account(req.required("手机号", MOBILE)) != null);
            return Envelope.ok(obj);
        });
        server.api("account/checkToken", req -> {
            req.user();
            return Envelope.ok();
        });
        server.api("account/checkAccessToken", req -> {
            req.user();
            JsonObject obj = new JsonObject();
            obj.addProperty("obj", 1);
            return Envelope.ok(obj);
        });
        server.api("account/logout", req -> req.store.logout(req.required("手机号", MOBILE), req.required("refreshToken", "refreshToken"))
                ? Envelope.ok() : Envelope.fail(Envelope.TOKEN_INVALID, "登录已失效"));
        // 一键登录: the carrier's token can't be checked here, so it is refused
        server.api("account/platformLogin", req -> Envelope.fail(Envelope.FAILED, "暂不支持一键登录，请使用验证码登录"));
        // 修改性别 (AccountManager's API, from the host root): the signed-in user's sex becomes the given gender
        server.on("crm", "family/modifyGender", req -> {
            JsonObject account = req.user();
            String gender = req.required("性别", "gender", "sex");
            account.addProperty("sex", gender);
            return Envelope.ok(gender);
        });
    }

    private Object sendSms(Req req) {
        String mobile = req.required("手机号", MOBILE);
        if (!mobile.matches("1\\d{10}")) {
            return Envelope.fail(Envelope.FAILED, "手机号格式不正确");
        }
        req.store.sendSms(mobile, req.str("smsType"));
        return Envelope.ok();
    }

    /**
     * The sign header is one RSA (1024 bit) block in Base64: of the reversed phone number for the SMS
     * request, of the body's MD5 for the secured client. The stand-in has no private key, so it checks the form.
     */
    private static void checkSign(Req req) {
        String sign = req.header("sign");
        try {
            if (sign != null && Base64.getDecoder().decode(sign).length == 128) {
                return;
            }
        } catch (IllegalArgumentException ignored) {
            // not Base64
        }
        throw new Envelope.Failure(Envelope.FAILED, "签名错误");
    }

    /**
     * Signs in (registering a new phone) with the user's data; login 1 uses the code up, login 0 leaves
     * it usable (the register screens go on to set a password with it).
     */
    private Object loginBySms(Req req) {
        String mobile = req.required("手机号", MOBILE);
        boolean login = req.integer(1, "login") == 1;
        if (!req.store.checkSms(mobile, req.str(SMS), login)) {
            return Envelope.fail(Envelope.FAILED, "验证码错误或已过期");
        }
        JsonObject account = req.store.account(mobile);
        if (account == null) {
            account = req.store.createAccount(mobile);
        }
        String password = req.str("password");
        if (password != null) {
            account.addProperty("password", password);
        }
        return Envelope.ok(req.store.login(account));
    }

    private Object loginByPassword(Req req) {
        String mobile = req.required("手机号", MOBILE);
        String password = req.required("密码", "password", "pwd");
        JsonObject account = req.store.account(mobile);
        if (account == null) {
            return Envelope.fail(Envelope.USER_NOT_EXIST, "用户不存在");
        }
        if (!account.has("password") || !account.get("password").getAsString().equals(password)) {
            return Envelope.fail(Envelope.FAILED, "手机号或密码错误");
        }
        return Envelope.ok(req.store.login(account));
    }

    /** Sets the password: proven by an SMS code, a code checked just before, or the access token of the same phone. */
    private Object setPassword(Req req) {
        // 修改密码 (ChangePwdFragment) sends no phone: the signed-in user's
        String mobile = req.str(MOBILE) != null ? req.str(MOBILE) : req.user().get("mobile").getAsString();
        String password = req.required("密码", "password", "pwd");
        String sms = req.str(SMS);
        if (req.header("sign") != null) {
            // sent through the secured client (SecurityInterceptor)
            checkSign(req);
        }
        JsonObject account;
        if (sms != null || req.store.useVerified(mobile)) {
            if (sms != null && !req.store.checkSms(mobile, sms, true)) {
                return Envelope.fail(Envelope.FAILED, "验证码错误或已过期");
            }
            account = req.store.account(mobile);
            if (account == null) {
                account = req.store.createAccount(mobile);
            }
        } else {
            account = req.user();
            if (!mobile.equals(account.get("mobile").getAsString())) {
                return Envelope.fail(Envelope.FAILED, "只能修改本人的密码");
            }
        }
        account.addProperty("password", password);
        return Envelope.ok(req.store.login(account));
    }
}
