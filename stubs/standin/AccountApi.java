package standin;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the account part of the app's own API (ApiService's app/account/* paths), which can't be had
 * here. It keeps each user's account (phone, name, balance, cards, default card, password-free pay) and does
 * the work from the request: withdrawals are checked against the balance, charged the fee and registered with
 * the PaymentGateway, whose trade password then settles them and takes them off the balance; transfers between
 * users go through a cashier page that asks for the trade password; payees are found by phone; the pay-password
 * and password-free-pay pages change the state they name; pay results are read by order number.
 * The user is the one that the request's "token" header (or a page address's "token" query) maps to, through
 * the function given to install().
 * Pages are HTML, handed over as the answer's data (the forgot-pay-password page also at WebApi's address).
 * A page's form posts to this server, which redirects it to the callback URL, result_code and result_msg in
 * its query, as the app's web screens read it.
 */
public class AccountApi {
    static final String PATH = "/app/account/";
    /** No withdraw fee while the balance is at most this. */
    static final BigDecimal FEE_FREE_BALANCE = new BigDecimal("0.50");

    public static class Account {
        public String userId;
        public String phone;
        public String nickName;
        public String carrierType = "1";
        public String carrierTypeText = "个人";
        /** 1: takes no transfers. */
        public int businessStatus;
        public BigDecimal balance = BigDecimal.ZERO;
        public final List<Card> cards = new ArrayList<>();
        public String defaultSettlementNo;
        public boolean miccPay;
    }

    public static class Card {
        public String settlementNo;
        public String bankType;
        public String bankName;
        public String cardNo;
    }

    /** A withdrawal (card set) or a transfer (payee set). */
    public static class Order {
        public String orderNo;
        public String userId;
        public BigDecimal amount;
        public BigDecimal fee = BigDecimal.ZERO;
        public Card card;
        public Account payee;
        public String callbackUrl;
        public String time;
        public boolean done;
    }

    /** What the form of a page handed out may do, and for whom. */
    static class Ticket {
        String kind;
        String userId;
        Order order;
    }

    interface UserRoute {
        String handle(Account account, StandInServer.Request request) throws Exception;
    }

    public final PaymentGateway gateway;
    public BigDecimal withdrawFee = new BigDecimal("2.00");
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Order> orders = new HashMap<>();
    final Map<String, Ticket> tickets = new HashMap<>();
    Function<String, String> userOfToken;
    String url;
    int sequence;

    public AccountApi(PaymentGateway gateway) {
        this.gateway = gateway;
        gateway.onPaid = this::paid;
    }

    /** userOfToken gives the user id of a login token, or null. */
    public void install(StandInServer server, Function<String, String> userOfToken) {
        this.userOfToken = userOfToken;
        url = server.url();
        server.route(PATH + "balance", forUser((a, r) -> ok(new JSONObject().put("balance", a.balance))));
        server.route(PATH + "payways", forUser(this::payWays));
        server.route(PATH + "withdraw/fee", forUser((a, r) -> ok(withdrawFee)));
        server.route(PATH + "settlement/default", forUser((a, r) -> ok(a.defaultSettlementNo)));
        server.route(PATH + "withdraw", forUser(this::withdraw));
        server.route(PATH + "transfer", forUser(this::transfer));
        server.route(PATH + "user/search", forUser(this::searchUser));
        server.route(PATH + "paypassword/update", forUser(this::updatePayPassword));
        UserRoute forget = (a, r) -> page("forget", a, null,
                "忘记支付密码", "请设置新的6位支付密码", "newPassword", "新支付密码");
        server.route(PATH + "paypassword/forget", forUser((a, r) -> ok(forget.handle(a, r))));
        server.route(WebApi.FORGET_PSD_PAGE, forUser(forget));
        server.route(PATH + "micc/status", forUser((a, r) -> ok(new JSONObject().put("status", a.miccPay ? "1" : "2"))));
        server.route(PATH + "micc/open", forUser(this::openMicc));
        server.route(PATH + "micc/close", forUser(this::closeMicc));
        server.route(PATH + "payresult", forUser(this::payResult));
        server.route(PATH + "page", request -> {
            String result = submitPage(request);
            request.redirect = new JSONObject(result).optString("url", null);
            return result;
        });
    }

    public synchronized Account openAccount(String userId, String phone, String nickName) {
        Account account = accounts.computeIfAbsent(userId, id -> new Account());
        account.userId = userId;
        account.phone = phone;
        account.nickName = nickName;
        return account;
    }

    public synchronized Card addCard(String userId, String settlementNo, String bankType, String bankName, String cardNo) {
        Card card = new Card();
        card.settlementNo = settlementNo;
        card.bankType = bankType;
        card.bankName = bankName;
        card.cardNo = cardNo;
        accounts.get(userId).cards.add(card);
        return card;
    }

    /** A user with a token (the header, or a page address's query) but no account yet gets an empty one. */
    StandInServer.Route forUser(UserRoute route) {
        return request -> {
            String userId = userOfToken.apply(request.headers.getOrDefault("token", request.param("token")));
            if (userId == null) return fail("登录已失效，请重新登录");
            synchronized (this) {
                Account account = accounts.get(userId);
                return route.handle(account != null ? account : openAccount(userId, null, null), request);
            }
        };
    }

    String payWays(Account account, StandInServer.Request request) throws Exception {
        JSONArray list = new JSONArray();
        for (Card card : account.cards) {
            list.put(new JSONObject().put("settlementNo", card.settlementNo).put("bankType", card.bankType)
                    .put("bankName", card.bankName).put("cardNo", card.cardNo)
                    .put("isSelect", card.settlementNo.equals(account.defaultSettlementNo)));
        }
        return ok(list);
    }

    /** money is in fen. */
    String withdraw(Account account, StandInServer.Request request) throws Exception {
        JSONObject body = json(request);
        BigDecimal amount = money(body.optString("money"), 0);
        if (amount == null) return fail("提现金额有误");
        amount = amount.movePointLeft(2);
        Card card = null;
        for (Card each : account.cards) {
            if (each.settlementNo.equals(body.optString("settlementNo"))) card = each;
        }
        if (card == null) return fail("请选择提现银行卡");
        if (amount.compareTo(account.balance) > 0) return fail("余额不足");
        BigDecimal fee = account.balance.compareTo(FEE_FREE_BALANCE) <= 0 ? BigDecimal.ZERO : withdrawFee;
        if (fee.signum() > 0 && amount.compareTo(fee) <= 0) return fail("提现金额需大于手续费" + fee.toPlainString() + "元");
        Order order = order("W", account, amount);
        order.card = card;
        order.fee = fee;
        gateway.addOrder(order.orderNo, account.userId);
        return ok(order.orderNo);
    }

    /** The gateway paid a withdrawal: its amount leaves the balance. */
    synchronized void paid(String orderNo) {
        Order order = orders.get(orderNo);
        Account account = order == null ? null : accounts.get(order.userId);
        if (account != null) account.balance = account.balance.subtract(order.amount);
    }

    /** amount is in yuan; the money moves when the cashier page is paid. */
    String transfer(Account account, StandInServer.Request request) throws Exception {
        JSONObject body = json(request);
        BigDecimal amount = money(body.optString("amount"), 2);
        if (amount == null) return fail("转账金额有误");
        Account payee = byPhone(body.optString("investorPhone"));
        if (payee == null || !payee.userId.equals(body.optString("investorNo"))) return fail("收款人不存在");
        if (payee == account) return fail("不能转账给自己");
        if (amount.compareTo(account.balance) > 0) return fail("余额不足");
        if (payee.businessStatus == 1) return ok(new JSONObject().put("status", 2));
        Order order = order("T", account, amount);
        order.payee = payee;
        order.callbackUrl = body.optString("callbackUrl");
        String page = page("transfer", account, order, "转账", "向" + payee.nickName + "（" + payee.phone + "）转账"
                + amount.toPlainString() + "元", "password", "支付密码");
        return ok(new JSONObject().put("status", 1).put("body", page));
    }

    String searchUser(Account account, StandInServer.Request request) throws Exception {
        String phone = request.param("phone");
        if (!phone.matches("\\d{11}")) return fail("请输入正确的手机号");
        Account found = byPhone(phone);
        if (found == null) return ok(null);
        return ok(new JSONObject().put("carrierNo", found.userId).put("carrierNickName", found.nickName)
                .put("carrierType", found.carrierType).put("carrierTypeText", found.carrierTypeText)
                .put("phone", found.phone).put("carrierBusinessStatus", found.businessStatus));
    }

    String updatePayPassword(Account account, StandInServer.Request request) throws Exception {
        if (tradePassword(account) == null) return fail("请先设置支付密码");
        return ok(page("update", account, null, "修改支付密码", "请输入原支付密码和新的6位支付密码",
                "password", "原支付密码", "newPassword", "新支付密码"));
    }

    String openMicc(Account account, StandInServer.Request request) throws Exception {
        if (account.miccPay) return fail("免密支付已开通");
        if (tradePassword(account) == null) return fail("请先设置支付密码");
        return ok(page("micc", account, null, "开通免密支付", "输入支付密码开通免密支付", "password", "支付密码"));
    }

    String closeMicc(Account account, StandInServer.Request request) throws Exception {
        if (!account.miccPay) return fail("免密支付未开通");
        account.miccPay = false;
        return ok(null);
    }

    String payResult(Account account, StandInServer.Request request) throws Exception {
        Order order = orders.get(json(request).optString("accountDetailsNo"));
        if (order == null || order.card == null || !order.userId.equals(account.userId)) return fail("订单不存在");
        if (!gateway.isPaid(order.orderNo)) return fail("订单未支付");
        return ok(new JSONObject().put("payAmountTime", order.time).put("accountDetailsNo", order.orderNo)
                .put("bankName", order.card.bankName).put("cardNo", order.card.cardNo)
                .put("cashOutMoney", order.amount).put("serviceCharge", order.fee)
                .put("actualAmountReceivedMoney", order.amount.subtract(order.fee)));
    }

    /** The form of a page: the ticket it was handed out with, and the passwords typed. */
    synchronized String submitPage(StandInServer.Request request) throws Exception {
        Ticket ticket = tickets.get(request.param("ticket"));
        if (ticket == null) return result(null, "1001", "页面已失效，请重新进入");
        Account account = accounts.get(ticket.userId);
        String callback = ticket.order != null ? ticket.order.callbackUrl : url + "/transition.html";
        String password = request.param("password");
        String newPassword = request.param("newPassword");
        boolean asksOld = !"forget".equals(ticket.kind);
        if (asksOld && !password.equals(tradePassword(account))) return result(callback, "3069", "支付密码错误");
        if (!asksOld || "update".equals(ticket.kind)) {
            if (!newPassword.matches("\\d{6}")) return result(callback, "1002", "支付密码须为6位数字");
            gateway.setTradePassword(account.userId, newPassword);
        }
        String message = "update".equals(ticket.kind) ? "支付密码修改成功" : "支付密码设置成功";
        if ("micc".equals(ticket.kind)) {
            account.miccPay = true;
            message = "免密支付开通成功";
        } else if ("transfer".equals(ticket.kind)) {
            Order order = ticket.order;
            if (order.amount.compareTo(account.balance) > 0) return result(callback, "3001", "余额不足");
            account.balance = account.balance.subtract(order.amount);
            order.payee.balance = order.payee.balance.add(order.amount);
            order.done = true;
            message = "转账成功";
        }
        tickets.remove(request.param("ticket"));
        return result(callback, "0000", message);
    }

    /** A page whose form posts the named password fields (name, label, ...) with a ticket for kind. */
    String page(String kind, Account account, Order order, String title, String text, String... fields) {
        Ticket ticket = new Ticket();
        ticket.kind = kind;
        ticket.userId = account.userId;
        ticket.order = order;
        String id = UUID.randomUUID().toString();
        tickets.put(id, ticket);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(title)).append("</title></head><body><p>").append(escape(text))
                .append("</p><form method=\"post\" action=\"").append(url).append(PATH).append("page\">")
                .append("<input type=\"hidden\" name=\"ticket\" value=\"").append(id).append("\">");
        for (int i = 0; i < fields.length; i += 2) {
            html.append("<p><input type=\"password\" inputmode=\"numeric\" maxlength=\"6\" name=\"").append(fields[i])
                    .append("\" placeholder=\"").append(escape(fields[i + 1])).append("\"></p>");
        }
        return html.append("<button type=\"submit\">确定</button></form></body></html>").toString();
    }

    Order order(String prefix, Account account, BigDecimal amount) {
        Order order = new Order();
        Date now = new Date();
        order.orderNo = prefix + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(now)
                + String.format(Locale.ROOT, "%04d", ++sequence);
        order.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now);
        order.userId = account.userId;
        order.amount = amount;
        orders.put(order.orderNo, order);
        return order;
    }

    Account byPhone(String phone) {
        for (Account account : accounts.values()) {
            if (phone.equals(account.phone)) return account;
        }
        return null;
    }

    String tradePassword(Account account) {
        synchronized (gateway) {
            return gateway.tradePasswords.get(account.userId);
        }
    }

    /** A positive amount with at most scale decimals, or null. */
    static BigDecimal money(String text, int scale) {
        try {
            BigDecimal amount = new BigDecimal(text);
            return amount.signum() > 0 && amount.scale() <= scale ? amount : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static JSONObject json(StandInServer.Request request) throws Exception {
        String body = new String(request.body, StandardCharsets.UTF_8);
        return new JSONObject(body.isEmpty() ? "{}" : body);
    }

    static String ok(Object data) throws Exception {
        return new JSONObject().put("success", true).put("message", "操作成功")
                .put("data", data == null ? JSONObject.NULL : data).toString();
    }

    static String fail(String message) throws Exception {
        return new JSONObject().put("success", false).put("message", message).toString();
    }

    /** The answer to a page's form: the URL the page is redirected to, with the result in its query. */
    static String result(String callback, String code, String message) throws Exception {
        JSONObject result = new JSONObject().put("result_code", code).put("result_msg", message);
        if (callback != null) {
            result.put("url", callback + (callback.contains("?") ? "&" : "?") + "result_code=" + code
                    + "&result_msg=" + URLEncoder.encode(message, StandardCharsets.UTF_8));
        }
        return result.toString();
    }

    static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
