// Part of the stand-in for the club's HTTP server (see ClubServer): the treasure hunt (PickingAPI):
// scanning treasures, keys, gifts, winners, key purchases and the daily chance.
package clubserver;

import static clubserver.ClubServer.GREEN;
import static clubserver.ClubServer.GREY;
import static clubserver.ClubServer.ORANGE;
import static clubserver.ClubServer.RED;
import static clubserver.ClubServer.b64;
import static clubserver.ClubServer.date;
import static clubserver.ClubServer.dbl;
import static clubserver.ClubServer.find;
import static clubserver.ClubServer.lng;
import static clubserver.ClubServer.obj;
import static clubserver.ClubServer.ok;
import static clubserver.ClubServer.res;
import static clubserver.ClubServer.str;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import clubserver.ClubServer.Api;
import clubserver.ClubServer.Fail;
import clubserver.ClubServer.Req;
import clubserver.Model.CoinTx;
import clubserver.Model.Member;
import clubserver.Model.Win;

final class PickingApi {
    private final ClubServer s;

    PickingApi(ClubServer s) {
        this.s = s;
        // earlier winners of the club (seed), oldest first
        for (Map<String, Object> w : s.seedList("PastWins")) {
            Member m = s.byUserName(str(w.get("NationalCode")));
            long id = lng(w.get("BarcodeID"), 0);
            m.scanned.add(id);
            win(m, id, LocalDate.now(ClubServer.ZONE).minusDays(lng(w.get("DaysAgo"), 0)));
        }
    }

    void register(Map<String, Api> routes) {
        routes.put("GetBarcodeInfo", this::scan);
        routes.put("GetBarcodePlaceList", this::places);
        routes.put("GetWinnersList", this::winners);
        routes.put("GetBarcodeList", this::myGifts);
        routes.put("GetCoinsInfo", this::coinsInfo);
        routes.put("SetBuyCoins", this::buyCoins);
        routes.put("GetTransactionsCoins", this::coinTransactions);
        routes.put("GetChanceCoin", this::chance);
    }

    private Map<String, Object> picking() {
        return s.seedMap("Picking");
    }

    /** Counters and advertisement that every GetBarcodeInfo answer carries. */
    private Object[] counters(Member m, Object... more) {
        long gifts = s.wins.stream().filter(w -> w.customerId == m.customerId).count();
        Map<String, Object> ad = s.seedMap("Advertisement");
        Object[] base = {"Barcode", obj("BarcodeNo", (long) m.scanned.size(), "GiftNo", gifts, "CoinNo", m.keys),
                "Advertisement", obj("Image", b64(s.png(str(ad.get("Color")), 360, 640)), "ImageDuration", ad.get("ImageDuration"))};
        Object[] out = new Object[base.length + more.length];
        System.arraycopy(base, 0, out, 0, base.length);
        System.arraycopy(more, 0, out, base.length, more.length);
        return out;
    }

    private Map<String, Object> scan(Req r) {
        Member m = r.member;
        String code = r.s("Barcode").trim();
        if (code.equals("-1")) return ok("", counters(m));
        Map<String, Object> t = null;
        for (Map<String, Object> x : s.seedList("Treasures")) if (str(x.get("Code")).equals(code)) t = x;
        if (t == null) return res(3, "این بارکد متعلق به هیچ گنجی نیست.", counters(m));
        long id = lng(t.get("BarcodeID"), 0);
        if (m.scanned.contains(id)) return res(5, "این گنج را قبلاً باز کرده‌اید.", counters(m));
        double lon = dbl(r.body.get("CurrentLocationX")), lat = dbl(r.body.get("CurrentLocationY"));
        if ((lat != 0 || lon != 0) && meters(lat, lon, dbl(t.get("AddressLocationX")), dbl(t.get("AddressLocationY")))
                > dbl(picking().get("MaxDistanceMeters")))
            return res(6, "برای باز کردن این گنج باید در محل آن باشید.", counters(m));
        if (Boolean.TRUE.equals(t.get("NeedKey"))) {
            if (!r.b("IsUseCoin")) return res(4, "این گنج قفل است؛ برای باز کردن آن یک کلید لازم است.", counters(m));
            if (m.keys < 1) return res(7, "کلیدی ندارید؛ ابتدا کلید بخرید.", counters(m));
            s.coins(m, false, 1, "باز کردن گنج " + t.get("Address"));
        }
        m.scanned.add(id);
        List<?> gifts = (List<?>) t.get("Gifts");
        long given = s.wins.stream().filter(w -> w.barcodeId == id).count();
        if (given >= gifts.size() || s.random.nextInt(100) >= lng(t.get("WinChance"), 0))
            return res(2, "این بار گنج خالی بود؛ گنج‌های دیگر را امتحان کنید.", counters(m));
        Win w = win(m, id, LocalDate.now(ClubServer.ZONE));
        return res(1, "تبریک! «" + w.giftTitle + "» را بردید.", counters(m, "Gift", obj("Title", w.giftTitle)));
    }

    /** Gives the member the treasure's next gift (won on the given day) and records it for the winners list. */
    private Win win(Member m, long barcodeId, LocalDate day) {
        List<?> gifts = (List<?>) find(s.seedList("Treasures"), "BarcodeID", barcodeId).get("Gifts");
        Win w = new Win();
        w.winnerId = s.wins.size() + 1;
        w.refId = ++s.nextId;
        w.customerId = m.customerId;
        w.barcodeId = barcodeId;
        w.giftTitle = str(gifts.get((int) s.wins.stream().filter(x -> x.barcodeId == barcodeId).count()));
        w.regDate = ClubServer.jalali(day);
        w.expDate = ClubServer.jalali(day.plusDays(lng(picking().get("GiftDays"), 7)));
        w.expTime = "23:59:59";
        w.state = 1;
        s.wins.add(w);
        return w;
    }

    private static double meters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private Map<String, Object> places(Req r) {
        long cursor = r.l("BarcodeID", -1), city = r.l("CityID", -1);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : s.seedList("Treasures"))
            if (out.size() < 10 && lng(t.get("BarcodeID"), 0) > cursor && (city == -1 || city == lng(t.get("CityID"), 0)))
                out.add(obj("BarcodeID", t.get("BarcodeID"), "Address", t.get("Address"), "AddressLocationX", t.get("AddressLocationX"),
                        "AddressLocationY", t.get("AddressLocationY"), "Description", t.get("Description"),
                        "ImageURL", s.imageUrl("treasure", t.get("BarcodeID"))));
        return ok("", "BarcodePlace", out);
    }

    private boolean expired(Win w) {
        return w.expDate.compareTo(ClubServer.today()) < 0;
    }

    /** The merchant where a gift is collected. */
    private Map<String, Object> pickup(Win w) {
        Map<String, Object> t = find(s.seedList("Treasures"), "BarcodeID", w.barcodeId);
        return find(s.seedList("Shops"), "ShopID", lng(t.get("PickupShopID"), 0));
    }

    private String message(Win w) {
        Map<String, Object> shop = pickup(w);
        return expired(w) ? "مهلت دریافت این هدیه گذشته است."
                : "هدیه را تا " + w.expDate + " با ارائه کد پیگیری " + w.refId + " از " + shop.get("Name") + " (" + shop.get("Address") + ") دریافت کنید.";
    }

    private Map<String, Object> winners(Req r) {
        long cursor = r.l("WinnerID", -1);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Win w : s.wins) {
            if (w.winnerId < cursor || out.size() >= 10) continue;
            Member m = s.byId(w.customerId);
            out.add(obj("WinnerID", w.winnerId, "FirstName", m.firstName, "LastName", m.lastName, "State", expired(w) ? 3L : 1L,
                    "StateName", expired(w) ? "منقضی شده" : "در انتظار دریافت", "StateColor", expired(w) ? GREY : ORANGE,
                    "GiftTitle", w.giftTitle, "RegDate", w.regDate, "ExpDate", w.expDate, "ExpTime", w.expTime,
                    "Message", message(w), "RefID", String.valueOf(w.refId)));
        }
        return ok("", "BarcodeList", out);
    }

    private Map<String, Object> myGifts(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Win w : s.wins) {
            if (w.customerId != r.member.customerId) continue;
            Map<String, Object> shop = pickup(w);
            out.add(obj("GiftTitle", w.giftTitle, "StateName", expired(w) ? "منقضی شده" : "در انتظار دریافت", "ExpDate", w.expDate,
                    "Address", shop.get("Address"), "PhoneNo", shop.get("Mobile"), "Message", message(w), "RefID", w.refId,
                    "AddressLocationX", shop.get("AddressLocationX"), "AddressLocationY", shop.get("AddressLocationY")));
        }
        return ok("", "Barcode", obj("GiftNo", (long) out.size()), "BarcodeList", out);
    }

    // ------------------------------------------------------------------ keys

    private Map<String, Object> coinsInfo(Req r) {
        List<Map<String, Object>> packages = new ArrayList<>();
        for (Map<String, Object> p : s.seedList("CoinPackages"))
            packages.add(obj("ID", p.get("ID"), "NumberCoins", p.get("NumberCoins"), "NumberGiftCoins", p.get("NumberGiftCoins"), "Cost", p.get("Cost")));
        return ok("", "CoinBalance", String.valueOf(r.member.keys), "WalletBalance", String.valueOf(r.member.wallet),
                "Packages", packages, "PaymentTerminal", s.terminals());
    }

    private Map<String, Object> buyCoins(Req r) {
        Map<String, Object> p = find(s.seedList("CoinPackages"), "ID", r.l("PacketID", -1));
        if (p == null) throw new Fail(1, "بسته انتخاب‌شده یافت نشد.");
        long cost = lng(p.get("Cost"), 0), keys = lng(p.get("NumberCoins"), 0) + lng(p.get("NumberGiftCoins"), 0);
        String title = "خرید بسته " + p.get("NumberCoins") + " کلیدی";
        return s.buy(r, cost, title, m -> {
            s.pay(m, cost, title);
            s.coins(m, true, keys, title);
            return keys + " کلید به حساب شما اضافه شد.";
        });
    }

    private Map<String, Object> coinTransactions(Req r) {
        Member m = r.member;
        boolean last = !r.has("IsHighestTransactions") || r.b("IsHighestTransactions");
        String from = date(r.s("FromDate")), to = date(r.s("ToDate"));
        if (!last && (from == null || to == null)) throw new Fail(1, "تاریخ نامعتبر است.");
        long cursor = Math.max(1, r.l("RowNo", -1)), row = 0, credit = 0, debit = 0;
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = s.coinTxs.size() - 1; i >= 0; i--) {
            CoinTx t = s.coinTxs.get(i);
            if (t.customerId != m.customerId || (last ? row >= 10 : t.date.compareTo(from) < 0 || t.date.compareTo(to) > 0)) continue;
            row++;
            if (t.credit) credit += t.amount;
            else debit += t.amount;
            if (row >= cursor && out.size() < 15)
                out.add(obj("RowNo", row, "Amount", t.amount, "RegDate", t.date, "RegTime", t.time, "Title", t.title, "Type", t.credit,
                        "TypeColor", t.credit ? GREEN : RED, "TypeName", t.credit ? "واریز" : "برداشت"));
        }
        return ok("", "TransactionsCoins", out, "SumCredit", credit, "SumDebit", debit, "Remain", m.keys);
    }

    private Map<String, Object> chance(Req r) {
        Member m = r.member;
        if (m.lastChanceDate.equals(ClubServer.today()))
            throw new Fail(1, "امروز شانس خود را امتحان کرده‌اید؛ فردا دوباره سر بزنید.");
        m.lastChanceDate = ClubServer.today();
        int keys = s.random.nextInt((int) lng(picking().get("ChanceMaxKeys"), 3) + 1);
        if (keys == 0) return ok("این بار شانس با شما نبود؛ فردا دوباره امتحان کنید.");
        s.coins(m, true, keys, "شانس روزانه");
        return ok("تبریک! " + keys + " کلید هدیه گرفتید.");
    }
}
