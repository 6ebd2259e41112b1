package standin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.json.JSONObject;

/**
 * Stand-in for the payment gateway that the native pay SDK (unnamed.PaymentSdk) posts to, which can't be had
 * here. It keeps merchants, orders and the payers' trade passwords, and answers withdraw_submit as the SDK
 * reads it: result_code "0000" paid, "3069" wrong password, "5023" too many wrong passwords, others refused.
 */
public class PaymentGateway {
    public static final String WITHDRAW_SUBMIT = "/member/custmemwithdraw/app/withdraw_submit";
    static final int MAX_FAILURES = 3;

    final Set<String> merchants = new HashSet<>();
    final Map<String, String> orderPayers = new HashMap<>();
    final Set<String> paidOrders = new HashSet<>();
    final Map<String, String> tradePasswords = new HashMap<>();
    final Map<String, Integer> failures = new HashMap<>();
    /** Told the number of each order paid. */
    public Consumer<String> onPaid = orderNo -> { };

    public void install(StandInServer server) {
        server.route(WITHDRAW_SUBMIT, this::withdrawSubmit);
    }

    public synchronized void addMerchant(String merchantId) {
        merchants.add(merchantId);
    }

    public synchronized void addOrder(String orderNo, String payer) {
        orderPayers.put(orderNo, payer);
    }

    public synchronized void setTradePassword(String payer, String password) {
        tradePasswords.put(payer, password);
        failures.remove(payer);
    }

    public synchronized boolean isPaid(String orderNo) {
        return paidOrders.contains(orderNo);
    }

    synchronized String withdrawSubmit(StandInServer.Request request) throws Exception {
        String orderNo = request.param("merchant_order_no");
        if (!"SDK".equals(request.param("service"))) {
            return reply("1001", "参数错误", orderNo);
        }
        if (!merchants.contains(request.param("merchant_id"))) {
            return reply("1002", "商户不存在", orderNo);
        }
        String payer = orderPayers.get(orderNo);
        if (payer == null) {
            return reply("3001", "订单不存在", orderNo);
        }
        if (paidOrders.contains(orderNo)) {
            return reply("3002", "订单已处理", orderNo);
        }
        int failed = failures.getOrDefault(payer, 0);
        if (failed >= MAX_FAILURES) {
            return reply("5023", "交易密码错误次数过多，是否找回密码", orderNo);
        }
        if (!request.param("trade_pwd").equals(tradePasswords.get(payer))) {
            failures.put(payer, ++failed);
            return failed >= MAX_FAILURES
                    ? reply("5023", "交易密码错误次数过多，是否找回密码", orderNo)
                    : reply("3069", "交易密码错误，还可输入" + (MAX_FAILURES - failed) + "次", orderNo);
        }
        failures.remove(payer);
        paidOrders.add(orderNo);
        onPaid.accept(orderNo);
        return reply("0000", "成功", orderNo);
    }

    static String reply(String code, String message, String orderNo) throws Exception {
        return new JSONObject().put("result_code", code).put("result_msg", message)
                .put("merchant_order_no", orderNo).toString();
    }
}
