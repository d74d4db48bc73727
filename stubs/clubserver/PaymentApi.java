// Part of the stand-in for the club's HTTP server (see ClubServer): club card balances and
// statements, wallet charge, paying merchants, SIM recharge and internet packages.
package clubserver;

import static clubserver.ClubServer.GREEN;
import static clubserver.ClubServer.POINT;
import static clubserver.ClubServer.RED;
import static clubserver.ClubServer.date;
import static clubserver.ClubServer.digits;
import static clubserver.ClubServer.find;
import static clubserver.ClubServer.list;
import static clubserver.ClubServer.lng;
import static clubserver.ClubServer.obj;
import static clubserver.ClubServer.ok;
import static clubserver.ClubServer.pick;
import static clubserver.ClubServer.res;
import static clubserver.ClubServer.str;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import clubserver.ClubServer.Api;
import clubserver.ClubServer.Fail;
import clubserver.ClubServer.Req;
import clubserver.Model.Entry;
import clubserver.Model.Member;

final class PaymentApi {
    private final ClubServer s;

    PaymentApi(ClubServer s) {
        this.s = s;
    }

    void register(Map<String, Api> routes) {
        routes.put("GetRemainCard", r -> ok("", "RemainCard",
                List.of(obj("CardNo", r.member.cardNo, "Remain", r.member.points, "RealRemain", r.member.wallet))));
        routes.put("GetCardList", r -> ok("", "Cards", cards(r.member)));
        routes.put("GetTransactionsFull", this::statement);
        routes.put("GetPaymentGatewayInfo", r -> ok("",
                "PaymentGateway", obj("Description", s.seed.get("GatewayDescription"), "WalletBalance", r.member.wallet),
                "PaymentTerminal", s.terminals()));
        routes.put("SetPaymentTransactionToken", this::chargeWallet);
        routes.put("GetPayment", this::merchant);
        routes.put("SetPayment", this::payMerchant);
        routes.put("GetPaymentInfo", this::paymentInfo);
        routes.put("GetSimChargeInfo", r -> ok("", simInfo(r)));
        routes.put("SetSimCharge", this::simCharge);
        routes.put("GetInternetPackages", this::internetPackages);
        routes.put("SetInternetPackage", this::buyInternetPackage);
    }

    private static List<Map<String, Object>> cards(Member m) {
        return List.of(obj("CardNo", m.cardNo, "Status", true, "StatusName", "فعال", "CardType", "کارت باشگاه"));
    }

    // ------------------------------------------------------------------ statement

    private Map<String, Object> statement(Req r) {
        Member m = r.member;
        if (!digits(r.s("CardNo")).trim().equals(m.cardNo)) throw new Fail(1, "کارت یافت نشد.");
        List<Entry> rows = new ArrayList<>();
        boolean last = r.b("IsHighestTransactions");
        String from = date(r.s("FromDate")), to = date(r.s("ToDate"));
        if (!last && (from == null || to == null)) throw new Fail(1, "تاریخ نامعتبر است.");
        for (int i = s.ledger.size() - 1; i >= 0; i--) {
            Entry e = s.ledger.get(i);
            if (e.customerId != m.customerId) continue;
            if (last ? rows.size() < 10 : e.date.compareTo(from) >= 0 && e.date.compareTo(to) <= 0) rows.add(e);
        }
        long credit = 0, debit = 0;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Entry e : rows) {
            if (e.unit.equals(s.money())) {
                if (e.credit) credit += e.amount;
                else debit += e.amount;
            }
            Map<String, Object> row = obj("Date", e.date, "Time", e.time, "Point", e.amount, "Remain", e.remainAfter, "Type", e.credit,
                    "UnitType", e.unit, "TypeColor", e.credit ? GREEN : RED, "TypeName", e.typeName);
            if (e.shopName != null)
                row.putAll(obj("ShopName", e.shopName, "Amount", e.purchaseAmount, "DiscountAmount", e.discount, "PointAmount", e.pointAmount));
            out.add(row);
        }
        Object[] fields = {"Transaction", out, "SumCredit", credit, "SumDebit", debit, "Remain", m.wallet};
        return out.isEmpty() ? res(2, "تراکنشی یافت نشد.", fields) : ok("", fields);
    }

    // ------------------------------------------------------------------ wallet and merchants

    private Map<String, Object> chargeWallet(Req r) {
        long amount = r.l("TotalPayment", 0);
        if (amount <= 0) throw new Fail(1, "مبلغ نامعتبر است.");
        return ok("به درگاه پرداخت منتقل می‌شوید.", s.gateway(r.member, amount, r.l("TerminalID", -1), "شارژ کیف پول", null));
    }

    private Map<String, Object> shop(String payCode) {
        String code = digits(payCode).trim();
        for (Map<String, Object> shop : s.seedList("Shops"))
            if ("M".equals(shop.get("Kind")) && str(shop.get("PayCode")).equals(code)) return shop;
        throw new Fail(1, "پذیرنده‌ای با این کد یافت نشد.");
    }

    private Map<String, Object> merchant(Req r) {
        Map<String, Object> shop = shop(r.s("QRcode"));
        return ok("", "Payment", obj("QRcodeOut", shop.get("PayCode"), "BrandName", shop.get("Name"),
                "BrandAgent", shop.get("Agent"), "BrandPhoto", s.imageUrl("shop", shop.get("ShopID"))));
    }

    private Map<String, Object> payMerchant(Req r) {
        Map<String, Object> shop = shop(r.s("QRcode"));
        String name = str(shop.get("Name"));
        if (!r.has("Point") && r.has("point")) return payWithPoints(r, shop, name);
        long amount = r.l("Point", 0);
        if (amount <= 0) throw new Fail(1, "مبلغ نامعتبر است.");
        long discount = Math.round(amount * ClubServer.dbl(shop.get("PercentDiscount")) / 100);
        return s.buy(r, amount - discount, "خرید از " + name, m -> {
            Entry e = s.pay(m, amount - discount, "خرید از " + name);
            long points = Math.round((amount - discount) * ClubServer.dbl(shop.get("PercentCredit")) / 100
                    / lng(s.club().get("RialPerPoint"), 1));
            purchase(e, name, amount, discount, points);
            if (points > 0) s.book(m, true, points, POINT, "امتیاز خرید از " + name);
            return "پرداخت به " + name + " انجام شد. مبلغ: " + amount + "، تخفیف: " + discount + "، امتیاز: " + points;
        });
    }

    private static void purchase(Entry e, String shopName, long amount, long discount, long points) {
        e.shopName = shopName;
        e.purchaseAmount = amount;
        e.discount = discount;
        e.pointAmount = points;
    }

    /** The points variant of SetPayment (PaymentFragment): pays with club points from the chosen card. */
    private Map<String, Object> payWithPoints(Req r, Map<String, Object> shop, String name) {
        Member m = r.member;
        long points = r.l("point", 0);
        if (!digits(r.s("CardNo")).trim().equals(m.cardNo)) throw new Fail(1, "کارت یافت نشد.");
        if (points <= 0) throw new Fail(1, "امتیاز نامعتبر است.");
        if (m.points < points) throw new Fail(1, "امتیاز کافی نیست.");
        Entry e = s.book(m, false, points, POINT, "پرداخت امتیازی به " + name);
        purchase(e, name, points * lng(s.club().get("RialPerPoint"), 1), 0, points);
        return ok("پرداخت " + points + " امتیاز به " + name + " انجام شد.");
    }

    private Map<String, Object> paymentInfo(Req r) {
        Map<String, Map<String, Object>> latest = new LinkedHashMap<>();
        for (int i = s.ledger.size() - 1; i >= 0 && latest.size() < 5; i--) {
            Entry e = s.ledger.get(i);
            if (e.customerId != r.member.customerId || e.shopName == null) continue;
            for (Map<String, Object> shop : s.seedList("Shops"))
                if (e.shopName.equals(shop.get("Name")))
                    latest.putIfAbsent(e.shopName, obj("QRcode", shop.get("PayCode"), "BrandName", shop.get("Name")));
        }
        return ok("", "Cards", cards(r.member), "LatestShop", new ArrayList<>(latest.values()),
                "EquivalentRial", lng(s.club().get("RialPerPoint"), 1));
    }

    // ------------------------------------------------------------------ SIM recharge and internet packages

    private Object[] simInfo(Req r) {
        Map<String, Object> sim = s.seedMap("Sim");
        List<Map<String, Object>> operators = new ArrayList<>();
        for (Map<String, Object> o : list(sim.get("Operators"))) operators.add(pick(o, "OperatorID", "OperatorName"));
        return new Object[]{"WalletBalance", r.member.wallet, "PaymentTerminal", s.terminals(), "Operators", operators,
                "ChargeAmounts", sim.get("ChargeAmounts")};
    }

    /** The operator of a mobile number (by prefix); when the request names one, it must be that one. */
    private Map<String, Object> operator(Req r, String mobile) {
        if (!mobile.matches("09\\d{9}")) throw new Fail(1, "شماره همراه نامعتبر است.");
        for (Map<String, Object> o : list(s.seedMap("Sim").get("Operators")))
            for (Object prefix : (List<?>) o.get("Prefixes"))
                if (mobile.startsWith(str(prefix))) {
                    long wanted = r.l("OperatorID", -1);
                    if (wanted != -1 && wanted != lng(o.get("OperatorID"), 0))
                        throw new Fail(1, "شماره همراه با اپراتور انتخاب‌شده همخوانی ندارد.");
                    return o;
                }
        throw new Fail(1, "اپراتور این شماره پشتیبانی نمی‌شود.");
    }

    private Map<String, Object> simCharge(Req r) {
        String mobile = digits(r.s("Mobile")).trim();
        Map<String, Object> op = operator(r, mobile);
        Map<String, Object> sim = s.seedMap("Sim");
        long amount = r.l("Amount", 0);
        if (amount < lng(sim.get("MinCharge"), 0) || amount > lng(sim.get("MaxCharge"), 0))
            throw new Fail(1, "مبلغ شارژ باید بین " + sim.get("MinCharge") + " و " + sim.get("MaxCharge") + " " + s.money() + " باشد.");
        String title = "خرید شارژ " + op.get("OperatorName") + " " + mobile;
        return s.buy(r, amount, title, m -> {
            s.pay(m, amount, title);
            return "شارژ " + op.get("OperatorName") + " به مبلغ " + amount + " " + s.money() + " برای " + mobile + " انجام شد. کد پیگیری: " + (++s.nextId);
        });
    }

    private Map<String, Object> internetPackages(Req r) {
        long operator = r.l("OperatorID", -1);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : list(s.seedMap("Sim").get("Packages")))
            if (operator == -1 || operator == lng(p.get("OperatorID"), 0))
                out.add(servicePackage(p));
        Map<String, Object> answer = ok("", simInfo(r));
        answer.put("Packages", out);
        return answer;
    }

    private Map<String, Object> servicePackage(Map<String, Object> p) {
        Map<String, Object> sim = s.seedMap("Sim");
        long cost = lng(p.get("PackageCost"), 0);
        Map<String, Object> system = find(list(sim.get("Systems")), "Systems", lng(p.get("Systems"), 0));
        return obj("PackageType", p.get("PackageType"), "OperatorID", p.get("OperatorID"), "MainPackageDesc", p.get("MainPackageDesc"),
                "PackageCost", cost, "PackageCostWithVat", cost + Math.round(cost * ClubServer.dbl(sim.get("VatPercent")) / 100),
                "Systems", p.get("Systems"), "SystemsName", system == null ? "" : system.get("SystemsName"),
                "PackageDurationDays", p.get("PackageDurationDays"));
    }

    private Map<String, Object> buyInternetPackage(Req r) {
        String mobile = digits(r.s("Mobile")).trim();
        Map<String, Object> op = operator(r, mobile);
        Map<String, Object> p = find(list(s.seedMap("Sim").get("Packages")), "PackageType", r.l("PackageType", -1));
        if (p == null) throw new Fail(1, "بسته انتخاب‌شده یافت نشد.");
        if (lng(p.get("OperatorID"), 0) != lng(op.get("OperatorID"), 0)) throw new Fail(1, "این بسته برای اپراتور این شماره نیست.");
        long cost = lng(servicePackage(p).get("PackageCostWithVat"), 0);
        String title = "خرید بسته اینترنت " + op.get("OperatorName") + " " + mobile;
        return s.buy(r, cost, title, m -> {
            s.pay(m, cost, title);
            return "بسته «" + p.get("MainPackageDesc") + "» برای " + mobile + " فعال شد. کد پیگیری: " + (++s.nextId);
        });
    }
}
