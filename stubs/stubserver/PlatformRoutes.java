/*
 * Stand-in for the platform server's account, switch, role, login-code, product, order and device
 * paths and the gift code exchange (part of StubServer, which see). Its tables live here: accounts
 * by app and channel user, access tokens, switches by id and area, products, orders, role and
 * device reports, login codes, gift codes.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

final class PlatformRoutes {
    /** Code of a request whose access token is not (or no longer) valid. */
    static final int TOKEN_INVALID = 10003;
    /** Code of a login-code request without a role (ChannelImpl shows its no-role tip). */
    static final int NO_ROLE = 10012;
    static final int NO_PRODUCT = 20001;
    static final int ORDER_REJECTED = 20002;
    static final int NO_GIFT_CODE = 30001;
    static final int GIFT_CODE_USED = 30002;
    private static final long TOKEN_LIFE_MS = 7 * 24 * 3600 * 1000L;

    /** One platform account: the ids issued for an app's channel user. */
    private static final class Account {
        final long cpUid;
        final long uid;
        final long createTime = System.currentTimeMillis();
        int roleReports;

        Account(long cpUid, long uid) {
            this.cpUid = cpUid;
            this.uid = uid;
        }
    }

    /** A product: the channel's product id, its name and its price. */
    private static final class Product {
        final String channelProductId;
        final String name;
        final double price;

        Product(String channelProductId, String name, double price) {
            this.channelProductId = channelProductId;
            this.name = name;
            this.price = price;
        }
    }

    private final AtomicLong nextId = new AtomicLong(10001);
    private final SecureRandom random = new SecureRandom();
    /** "appId/openId" -> account. */
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** access token -> uid; expiry per token. */
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final Map<String, Long> tokenExpiry = new ConcurrentHashMap<>();
    /** switch id -> (area id -> on), and the field each switch is told in. */
    private final Map<String, Map<String, Boolean>> switches = new ConcurrentHashMap<>();
    private final Map<String, String> switchFields = new ConcurrentHashMap<>();
    private final Map<String, Product> products = new ConcurrentHashMap<>();
    /** "uid/gameTradeNo" -> platform trade number. */
    private final Map<String, String> orders = new ConcurrentHashMap<>();
    /** login code -> uid. */
    private final Map<String, Long> loginCodes = new ConcurrentHashMap<>();
    /** gift code -> reward; "uid/code" of each redeemed code. */
    private final Map<String, String> giftCodes = new ConcurrentHashMap<>();
    private final Map<String, Boolean> redeemed = new ConcurrentHashMap<>();
    /** device id -> reports. */
    private final Map<String, Integer> deviceReports = new ConcurrentHashMap<>();

    private PlatformRoutes() {
        switchFields.put("1", "isOpenNetMonitor");
        switches.put("1", new ConcurrentHashMap<>(Map.of("ALL", true)));
        switchFields.put("2", "isOpenGift");
        switches.put("2", new ConcurrentHashMap<>(Map.of("ALL", true, "2", false)));
        products.put("gem_60", new Product("hero.gem.60", "60 gems", 6));
        products.put("gem_300", new Product("hero.gem.300", "300 gems", 30));
        products.put("month_card", new Product("hero.card.month", "Month card", 30));
        giftCodes.put("WELCOME", "100 gems");
        giftCodes.put("HERO2024", "Month card");
    }

    static void register(StubServer server) {
        PlatformRoutes routes = new PlatformRoutes();
        server.route("function/login/enter", routes::login);
        server.route("uout/common/token/check", routes::checkToken);
        server.route("uout/info/get/switchInfo/v2", routes::switchInfo);
        server.route("uout/info/report/role", routes::reportRole);
        server.route("uout/info/report/device", routes::reportDevice);
        server.route("uout/third/pay/user/login/code", routes::loginCode);
        server.route("uout/third/pay/product/get", routes::product);
        server.route("uout/third/pay/order/report", routes::reportOrder);
        server.route("uout/third/gift/code/exchange", routes::redeemGift);
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    /** The account of a request's uid and access token, or null when the token is not valid for it. */
    private Account signedIn(Request request) {
        String token = request.param("accessToken");
        Long uid = token == null ? null : tokens.get(token);
        if (uid == null || !String.valueOf(uid).equals(request.param("uid"))
                || tokenExpiry.get(token) < System.currentTimeMillis()) {
            return null;
        }
        for (Account account : accounts.values()) {
            if (account.uid == uid) {
                return account;
            }
        }
        return null;
    }

    /** Channel login: the app's account for the channel user (made on first login), with a fresh token. */
    private Reply login(Request request) throws Exception {
        String appId = request.param("appId");
        String openId = request.param("openId");
        if (empty(appId) || empty(openId) || empty(request.param("openKey"))) {
            return Reply.plat(10001, null, "appId, openId and openKey are required");
        }
        boolean[] created = {false};
        Account account = accounts.computeIfAbsent(appId + "/" + openId, key -> {
            created[0] = true;
            return new Account(nextId.getAndIncrement(), nextId.getAndIncrement());
        });
        String token = UUID.randomUUID().toString().replace("-", "");
        long expireTime = System.currentTimeMillis() + TOKEN_LIFE_MS;
        tokens.put(token, account.uid);
        tokenExpiry.put(token, expireTime);
        return Reply.plat(new JSONObject()
                .put("appId", Integer.parseInt(appId))
                .put("createTime", account.createTime)
                .put("deviceId", String.valueOf(request.param("deviceId")))
                .put("expireTime", expireTime)
                .put("id", token)
                .put("newUser", created[0])
                .put("cpUid", account.cpUid)
                .put("showName", String.valueOf(request.param("userName")))
                .put("registerChannelId", String.valueOf(request.param("channelId")))
                .put("loginBan", false)
                .put("uid", account.uid)
                .put("refreshCode", UUID.randomUUID().toString().replace("-", ""))
                .put("whetherUpgrade", false));
    }

    private Reply checkToken(Request request) throws Exception {
        return signedIn(request) == null ? Reply.plat(TOKEN_INVALID, null, "invalid token")
                : Reply.plat(new JSONObject().put("valid", true));
    }

    /** The asked switch ids (comma-separated) that the table has, each as its list of areas. */
    private Reply switchInfo(Request request) throws Exception {
        JSONObject list = new JSONObject();
        for (String id : String.valueOf(request.param("switchId")).split(",")) {
            Map<String, Boolean> areas = switches.get(id.trim());
            if (areas != null) {
                JSONArray entries = new JSONArray();
                for (Map.Entry<String, Boolean> area : areas.entrySet()) {
                    entries.put(new JSONObject().put("areaId", area.getKey()).put(switchFields.get(id.trim()), area.getValue()));
                }
                list.put(id.trim(), entries);
            }
        }
        return Reply.plat(new JSONObject().put("switchInfoList", list));
    }

    private Reply reportRole(Request request) throws Exception {
        Account account = signedIn(request);
        if (account == null) {
            return Reply.plat(TOKEN_INVALID, null, "invalid token");
        }
        if (empty(request.param("roleId"))) {
            return Reply.plat(NO_ROLE, null, "roleId is required");
        }
        account.roleReports++;
        return Reply.plat(new JSONObject().put("roleId", request.param("roleId"))
                .put("areaId", String.valueOf(request.param("areaId"))).put("reports", account.roleReports));
    }

    private Reply reportDevice(Request request) throws Exception {
        String deviceId = request.param("deviceId");
        if (empty(deviceId)) {
            return Reply.plat(10001, null, "deviceId is required");
        }
        return Reply.plat(new JSONObject().put("reports", deviceReports.merge(deviceId, 1, Integer::sum)));
    }

    /** A one-time six-digit code for the signed-in user's role, for paying on the web. */
    private Reply loginCode(Request request) throws Exception {
        Account account = signedIn(request);
        if (account == null) {
            return Reply.plat(TOKEN_INVALID, null, "invalid token");
        }
        if (empty(request.param("roleId"))) {
            return Reply.plat(NO_ROLE, null, "no role");
        }
        String code;
        do {
            code = String.format("%06d", random.nextInt(1000000));
        } while (loginCodes.putIfAbsent(code, account.uid) != null);
        return Reply.plat(new JSONObject().put("loginCode", code));
    }

    private Reply product(Request request) throws Exception {
        Product product = products.get(String.valueOf(request.param("productId")));
        if (product == null) {
            return Reply.plat(NO_PRODUCT, null, "no such product: " + request.param("productId"));
        }
        return Reply.plat(new JSONObject().put("productId", request.param("productId"))
                .put("channelProductId", product.channelProductId).put("productName", product.name)
                .put("price", product.price));
    }

    /** Records the signed-in user's order (once per game trade number) and answers its trade number. */
    private Reply reportOrder(Request request) throws Exception {
        Account account = signedIn(request);
        if (account == null) {
            return Reply.plat(TOKEN_INVALID, null, "invalid token");
        }
        List<String> required = Arrays.asList("gameTradeNo", "productId", "cpUid");
        for (String name : required) {
            if (empty(request.param(name))) {
                return Reply.plat(ORDER_REJECTED, null, name + " is required");
            }
        }
        if (!String.valueOf(account.cpUid).equals(request.param("cpUid"))) {
            return Reply.plat(ORDER_REJECTED, null, "cpUid does not belong to uid");
        }
        String tradeNo = orders.computeIfAbsent(account.uid + "/" + request.param("gameTradeNo"),
                key -> "PT" + nextId.getAndIncrement());
        return Reply.plat(new JSONObject().put("platTradeNo", tradeNo).put("status", "created"));
    }

    /** A gift code's reward, once per user and code (codes ignore case). */
    private Reply redeemGift(Request request) throws Exception {
        Account account = signedIn(request);
        if (account == null) {
            return Reply.plat(TOKEN_INVALID, null, "invalid token");
        }
        String code = String.valueOf(request.param("giftCode")).toUpperCase();
        String reward = giftCodes.get(code);
        if (reward == null) {
            return Reply.plat(NO_GIFT_CODE, null, "no such gift code");
        }
        if (redeemed.putIfAbsent(account.uid + "/" + code, true) != null) {
            return Reply.plat(GIFT_CODE_USED, null, "gift code already used");
        }
        return Reply.plat(new JSONObject().put("giftCode", code).put("reward", reward));
    }
}
