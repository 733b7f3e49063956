// Stands in for the app's backend server (not rebuilt here): gold and money (bank/*): the balance
// and its log, cash to WeChat, the store (PayPal, gift cards) and its history, orders for goods
// bought inside games, and coupons.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;

/**
 * Cash and store items cost their change_gold; what was taken is listed as a withdrawal in
 * progress (status 1). Orders stay unpaid until the payment provider's notice, which here only a
 * test's own call (Store.markOrderPaid) gives.
 */
final class BankRoutes {

    private final Store store;

    BankRoutes(Store store) {
        this.store = store;
    }

    void register(Routes routes) {
        routes.onUser("bank/getGoldcoinInfo", (call, user) -> call.ok(Views.goldInfo(store, user)));
        routes.onUser("bank/getGoldLog", (call, user) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = store.goldLogs.size() - 1; i >= 0; i--) {
                if (store.goldLogs.get(i).uid == user.id) list.add(Views.goldLog(store.goldLogs.get(i)));
            }
            return call.ok(list);
        });
        routes.onUser("bank/getMoneyElement", (call, user) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Element element : store.moneyElements) {
                list.add(Views.moneyElement(element, element.once && took(user, element) ? 1 : 0));
            }
            return call.ok(list);
        });
        routes.onUser("bank/getMoney", this::cashToWechat);
        routes.onUser("bank/getOsWithdrawal", (call, user) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Element element : store.commodities) {
                list.add(Views.commodity(element));
            }
            return call.ok(list);
        });
        routes.onUser("bank/withdrawOperation", this::redeem);
        routes.onUser("bank/getOsWithdrawalLog", (call, user) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = store.withdrawals.size() - 1; i >= 0; i--) {
                if (store.withdrawals.get(i).uid == user.id) list.add(Views.withdrawal(store.withdrawals.get(i)));
            }
            return call.ok(list);
        });
        routes.onUser("bank/payGameGoods", this::order);
        routes.onUser("bank/appAuthOrderState", (call, user) -> {
            Store.Order order = store.orders.get(call.param("oid"));
            if (order == null || order.uid != user.id) return call.fail(Codes.NOT_FOUND);
            return call.ok(orderState(order));
        });
        routes.onUser("bank/useCoupon", (call, user) -> {
            boolean owned = false;
            for (Store.Coupon coupon : store.coupons) {
                if (coupon.uid == user.id && String.valueOf(coupon.id).equals(call.param("id"))) owned = true;
            }
            if (!owned) return call.fail(Codes.NOT_FOUND);
            if (!store.usedCoupons.add(user.id + ":" + call.param("id"))) return call.fail(Codes.COUPON_USED);
            return call.ok();
        });
        routes.onUser("bank/getCouponList", (call, user) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Coupon coupon : store.coupons) {
                if (coupon.uid != user.id) continue;
                list.add(Views.map("id", coupon.id, "title", coupon.title, "desc", coupon.desc,
                        "status", store.usedCoupons.contains(user.id + ":" + coupon.id) ? 1 : 0));
            }
            return call.ok(list);
        });
    }

    private MockResponse cashToWechat(Call call, Store.User user) {
        Store.Element element = store.element(store.moneyElements, call.longParam("elementId"));
        if (element == null) return call.fail(Codes.ELEMENT_INVALID);
        if (user.wechatUid.isEmpty()) return call.fail(Codes.NO_WECHAT);
        if (element.once && took(user, element)) return call.fail(Codes.ONE_YUAN_ONCE);
        if (element.needsWeek && store.signDays(user) < 7) return call.fail(Codes.WEEK_FIRST);
        Store.Share share = null;
        if (element.needsShare) {
            for (Store.Share s : store.shares) {
                if (s.uid == user.id && !s.used && String.valueOf(s.id).equals(call.param("shareId"))) share = s;
            }
            if (share == null) return call.fail(Codes.SHARE_FIRST);
        }
        if (user.gold < element.change_gold) return call.fail(Codes.GOLD_SHORT);
        if (share != null) share.used = true;
        withdraw(user, element);
        return call.ok();
    }

    private MockResponse redeem(Call call, Store.User user) {
        Store.Element element = store.element(store.commodities, call.longParam("elementId"));
        if (element == null) return call.fail(Codes.ELEMENT_INVALID);
        if (call.param("payPalAddr").trim().isEmpty()) return call.fail(Codes.ACCOUNT_EMPTY);
        if (user.gold < element.change_gold) return call.fail(Codes.GOLD_SHORT);
        withdraw(user, element);
        return call.ok();
    }

    private void withdraw(Store.User user, Store.Element element) {
        store.addGold(user, -element.change_gold, element.name, "Withdrawal");
        Store.Withdrawal withdrawal = new Store.Withdrawal();
        withdrawal.uid = user.id;
        withdrawal.elementId = element.element_id;
        withdrawal.title = element.name;
        withdrawal.amount = element.amount;
        withdrawal.time = Store.now();
        store.withdrawals.add(withdrawal);
    }

    private boolean took(Store.User user, Store.Element element) {
        for (Store.Withdrawal withdrawal : store.withdrawals) {
            if (withdrawal.uid == user.id && withdrawal.elementId == element.element_id) return true;
        }
        return false;
    }

    private MockResponse order(Call call, Store.User user) {
        Store.Order order = new Store.Order();
        order.oid = "O" + store.nextId() + UUID.randomUUID().toString().substring(0, 8);
        order.uid = user.id;
        order.gameId = call.intParam("gameId");
        order.productID = call.param("productID");
        order.price = call.param("price");
        for (Store.Goods goods : store.goods) {
            if (goods.gameId == order.gameId && goods.productID.equals(order.productID) && order.price.isEmpty()) {
                order.price = goods.price;
            }
        }
        order.developerPayload = call.param("developerPayload");
        store.orders.put(order.oid, order);
        return call.ok(Views.map("oid", order.oid, "appid", "wx-stand-in-app-id", "partnerid", "stand-in-partner",
                "prepayid", "prepay" + order.oid, "noncestr", UUID.randomUUID().toString().replace("-", ""),
                "sign", ""));
    }

    private Map<String, Object> orderState(Store.Order order) {
        return Views.map("status", order.status, "developerPayload", order.developerPayload,
                "signedRequest", order.status == 1 ? order.oid : "");
    }
}
