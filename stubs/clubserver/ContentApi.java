// Part of the stand-in for the club's HTTP server (see ClubServer): events, places and merchants,
// support tickets, lottery and travel insurance.
package clubserver;

import static clubserver.ClubServer.GREEN;
import static clubserver.ClubServer.ORANGE;
import static clubserver.ClubServer.b64;
import static clubserver.ClubServer.date;
import static clubserver.ClubServer.dbl;
import static clubserver.ClubServer.find;
import static clubserver.ClubServer.list;
import static clubserver.ClubServer.lng;
import static clubserver.ClubServer.obj;
import static clubserver.ClubServer.ok;
import static clubserver.ClubServer.pick;
import static clubserver.ClubServer.str;
import static clubserver.ClubServer.withPlaceholder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import clubserver.ClubServer.Api;
import clubserver.ClubServer.Fail;
import clubserver.ClubServer.Req;
import clubserver.Model.Member;
import clubserver.Model.Msg;
import clubserver.Model.Ticket;
import clubserver.Model.TravelRequest;

final class ContentApi {
    private static final String CHOOSE = "انتخاب کنید";
    private final ClubServer s;

    ContentApi(ClubServer s) {
        this.s = s;
    }

    void register(Map<String, Api> routes) {
        routes.put("GetEvents", this::events);
        routes.put("GetTheEvent", this::event);
        routes.put("GetShopsFilterInfo", this::filterInfo);
        routes.put("GetShops", this::shops);
        routes.put("GetTickets", this::tickets);
        routes.put("GetTicket", r -> ok("",
                "Department", withPlaceholder(support("Departments"), "DepartmentID", -1L, "DepartmentName", CHOOSE),
                "Priority", withPlaceholder(support("Priorities"), "PriorityID", -1L, "PriorityName", CHOOSE),
                "Ticket", ticketLimits()));
        routes.put("SetTicket", this::setTicket);
        routes.put("GetTheTicket", this::ticket);
        routes.put("SetPoint", this::rate);
        routes.put("GetLottery", this::lotteries);
        // the bare /ClubAPI/ (no method name), which all three tabs of a lottery call
        routes.put("", this::lotteryDetail);
        routes.put("GetCitysTravelInsurance", r -> ok("", "CitysTravelInsurance", withPlaceholder(travelCities(),
                "CityID", -1L, "CityName", CHOOSE, "CityLocationX", 0.0, "CityLocationY", 0.0, "Districts", List.of())));
        routes.put("SetRequestTravelInsurance", this::travelRequest);
    }

    // ------------------------------------------------------------------ events

    private Map<String, Object> events(Req r) {
        long cursor = r.l("EventID", -1);
        List<Map<String, Object>> all = new ArrayList<>(s.seedList("Events")), out = new ArrayList<>();
        all.sort(Comparator.comparingLong((Map<String, Object> e) -> lng(e.get("EventID"), 0)).reversed());
        for (Map<String, Object> e : all)
            if (out.size() < 10 && (cursor == -1 || lng(e.get("EventID"), 0) <= cursor))
                out.add(obj("EventID", e.get("EventID"), "ThumbnailImage", b64(s.png(str(e.get("Color")), 160, 160)),
                        "Title", e.get("Title"), "RegDate", e.get("RegDate"), "Brief", e.get("Brief")));
        return ok("", "Events", out);
    }

    private Map<String, Object> event(Req r) {
        Map<String, Object> e = find(s.seedList("Events"), "EventID", r.l("EventID", -1));
        if (e == null) throw new Fail(1, "رویداد یافت نشد.");
        return ok("", "TheEvent", obj("Image", b64(s.png(str(e.get("Color")), 720, 400)), "Title", e.get("Title"),
                "Content", e.get("Content"), "RegDate", e.get("RegDate")));
    }

    // ------------------------------------------------------------------ places and merchants

    /** ReferalID 11011 (the club id) lists merchants ("M"), -11011 places of interest ("P"). */
    private String kind(Req r) {
        return r.l("ReferalID", 0) < 0 ? "P" : "M";
    }

    private Map<String, Object> filterInfo(Req r) {
        List<Map<String, Object>> cities = new ArrayList<>(), categories = new ArrayList<>();
        for (Map<String, Object> c : s.seedList("Cities")) cities.add(AccountApi.city(c));
        for (Map<String, Object> c : s.seedList("Categories"))
            if (kind(r).equals(c.get("Kind"))) categories.add(pick(c, "CategoryID", "CategoryName"));
        return ok("", "Citys", cities, "Categorys", withPlaceholder(categories, "CategoryID", -1L, "CategoryName", "همه"));
    }

    private Map<String, Object> shops(Req r) {
        long cursor = r.l("ShopID", -1), city = r.l("CityID", -1), district = r.l("DistrictID", -1), category = r.l("CategoryID", -1);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : s.seedList("Shops")) {
            if (!kind(r).equals(p.get("Kind")) || lng(p.get("ShopID"), 0) < cursor || out.size() >= 10) continue;
            if (city != -1 && city != lng(p.get("CityID"), 0) || category != -1 && category != lng(p.get("CategoryID"), 0)
                    || district != -1 && district != lng(p.get("DistrictID"), -1)) continue;
            double discount = dbl(p.get("PercentDiscount")), credit = dbl(p.get("PercentCredit"));
            out.add(obj("ShopID", p.get("ShopID"), "Name", p.get("Name"),
                    "TextDiscount", "تخفیف", "PercentDiscount", discount, "TextCredit", "اعتبار", "PercentCredit", credit,
                    "Address", p.get("Address"), "AddressLocationX", p.get("AddressLocationX"), "AddressLocationY", p.get("AddressLocationY"),
                    "Mobile", p.get("Mobile"), "Description", p.get("Description"), "ImageURL", s.imageUrl("shop", p.get("ShopID"))));
        }
        return ok("", "Shops", out);
    }

    // ------------------------------------------------------------------ support

    private List<Map<String, Object>> support(String key) {
        return list(s.seedMap("Support").get(key));
    }

    private Map<String, Object> ticketLimits() {
        return pick(s.seedMap("Support"), "Capacitylimited", "AllowedFileExtensions");
    }

    private static String statusName(Ticket t) {
        return t.status == 2 ? "پاسخ داده شده" : "در انتظار پاسخ";
    }

    private String departmentName(Ticket t) {
        return str(find(support("Departments"), "DepartmentID", t.departmentId).get("DepartmentName"));
    }

    private Ticket myTicket(Req r) {
        long id = r.l("TicketID", -1);
        for (Ticket t : s.tickets) if (t.id == id && t.customerId == r.member.customerId) return t;
        throw new Fail(1, "تیکت یافت نشد.");
    }

    private Map<String, Object> tickets(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = s.tickets.size() - 1; i >= 0; i--) {
            Ticket t = s.tickets.get(i);
            if (t.customerId == r.member.customerId)
                out.add(obj("TicketID", t.id, "Title", t.title, "Department", departmentName(t), "StatusName", statusName(t),
                        "StatusColor", t.status == 2 ? GREEN : ORANGE, "LastDateTime", t.lastDateTime));
        }
        return ok("", "Tickets", out);
    }

    private Map<String, Object> setTicket(Req r) {
        Member m = r.member;
        Msg msg = new Msg();
        msg.content = r.s("Content").trim();
        String attachment = r.has("Attachment ") ? r.s("Attachment ") : r.s("Attachment");
        if (!attachment.isEmpty()) {
            msg.extension = r.s("Extension").trim().toUpperCase();
            msg.fileName = r.s("FileName").trim() + "." + msg.extension.toLowerCase();
            if (!((List<?>) s.seedMap("Support").get("AllowedFileExtensions")).contains(msg.extension))
                throw new Fail(1, "نوع فایل پیوست مجاز نیست.");
            long size;
            try {
                size = Base64.getMimeDecoder().decode(attachment).length;
            } catch (IllegalArgumentException e) {
                size = attachment.getBytes(StandardCharsets.UTF_8).length;
            }
            if (size > lng(s.seedMap("Support").get("Capacitylimited"), 0) * 1024) throw new Fail(1, "حجم فایل پیوست بیش از حد مجاز است.");
            msg.attachment = attachment;
            msg.fileId = ++s.nextId;
        }
        if (msg.content.length() < 2 || msg.content.length() > 2000) throw new Fail(1, "متن پیام باید بین ۲ تا ۲۰۰۰ نویسه باشد.");
        msg.id = ++s.nextId;
        msg.point = -1;
        msg.userName = m.fullName().isEmpty() ? m.nationalCode : m.fullName();
        msg.dateTime = ClubServer.today() + " " + ClubServer.time();
        Ticket t;
        if (r.l("TicketID", -1) == -1) {
            t = new Ticket();
            t.title = r.s("Title").trim();
            t.departmentId = r.l("DepartmentID", -1);
            t.priorityId = r.l("PriorityID", -1);
            if (t.title.length() < 3 || t.title.length() > 100) throw new Fail(1, "عنوان باید بین ۳ تا ۱۰۰ نویسه باشد.");
            if (find(support("Departments"), "DepartmentID", t.departmentId) == null
                    || find(support("Priorities"), "PriorityID", t.priorityId) == null)
                throw new Fail(1, "واحد و اولویت را انتخاب کنید.");
            t.id = ++s.nextId;
            t.customerId = m.customerId;
            s.tickets.add(t);
        } else {
            t = myTicket(r);
        }
        t.messages.add(msg);
        t.status = 1;
        t.lastDateTime = msg.dateTime;
        return ok(t.messages.size() == 1 ? "تیکت شما با شماره " + t.id + " ثبت شد." : "پاسخ شما ثبت شد.");
    }

    private Map<String, Object> ticket(Req r) {
        Ticket t = myTicket(r);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Msg m : t.messages)
            out.add(obj("ChildTicketID", m.id, "RegDateTime", m.dateTime, "Content", m.content, "UesrName", m.userName,
                    "Point", (long) m.point, "FileName", m.fileName, "FileID", m.fileId));
        return ok("", "Title", t.title, "DepartmentName", departmentName(t), "StatusName", statusName(t),
                "StatusColor", t.status == 2 ? GREEN : ORANGE, "TheTicket", out, "Ticket", ticketLimits());
    }

    private Map<String, Object> rate(Req r) {
        long id = r.l("TicketID", -1);
        int point = (int) Math.round(dbl(r.body.get("Point")));
        if (point < 1 || point > 5) throw new Fail(1, "امتیاز باید بین ۱ تا ۵ باشد.");
        for (Ticket t : s.tickets)
            if (t.customerId == r.member.customerId)
                for (Msg m : t.messages)
                    if (m.id == id && m.staff) {
                        if (m.point != 0) throw new Fail(1, "قبلاً به این پاسخ امتیاز داده‌اید.");
                        m.point = point;
                        return ok("از امتیاز شما سپاسگزاریم.");
                    }
        throw new Fail(1, "پاسخ یافت نشد.");
    }

    // ------------------------------------------------------------------ lottery

    /** Ten lotteries a page, from the LotteryID the app sends (-1: the first page). */
    private Map<String, Object> lotteries(Req r) {
        long cursor = r.l("LotteryID", -1);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> l : s.seedList("Lottery"))
            if (out.size() < 10 && lng(l.get("ID"), 0) >= cursor)
                out.add(obj("id", l.get("ID"), "title", l.get("Title"), "date", l.get("Date"), "statusID", str(l.get("StatusID")),
                        "statusName", l.get("StatusName"), "statusColor", l.get("StatusColor")));
        return ok("", "Lottery", out);
    }

    private Map<String, Object> lottery(Req r) {
        Map<String, Object> l = find(s.seedList("Lottery"), "ID", r.l("LotteryID", -1));
        if (l == null) throw new Fail(1, "قرعه‌کشی یافت نشد.");
        return l;
    }

    /** A lottery's drawn numbers, gifts and winners (with their winning serials); empty ones where the seed gives none. */
    private Map<String, Object> lotteryDetail(Req r) {
        Map<String, Object> l = lottery(r);
        List<Map<String, Object>> winners = new ArrayList<>();
        for (Map<String, Object> w : list(l.get("Winners")))
            winners.add(obj("Row", w.get("Row"), "WinnerName", w.get("WinnerName"), "Serial", w.get("Serial"), "Date", l.get("Date")));
        Object numbers = l.getOrDefault("Numbers", obj("Number1", "", "Number2", "", "Number3", "", "Number4", "", "Number5", "", "Number6", ""));
        return ok("", "Numbers", numbers, "Gifts", list(l.get("Gifts")), "Winners", winners);
    }

    // ------------------------------------------------------------------ travel insurance

    private List<Map<String, Object>> travelCities() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : s.seedList("TravelCities"))
            out.add(obj("CityID", c.get("CityID"), "CityName", c.get("CityName"), "CityLocationX", 0.0, "CityLocationY", 0.0, "Districts", List.of()));
        return out;
    }

    private Map<String, Object> travelRequest(Req r) {
        TravelRequest t = new TravelRequest();
        t.customerId = r.member.customerId;
        t.from = r.l("StartingCity", -1);
        t.to = r.l("DestinationCity", -1);
        t.enter = date(r.s("DateEnter"));
        t.exit = date(r.s("DateExit"));
        if (find(s.seedList("TravelCities"), "CityID", t.from) == null || find(s.seedList("TravelCities"), "CityID", t.to) == null)
            throw new Fail(1, "مبدا و مقصد را انتخاب کنید.");
        if (t.from == t.to) throw new Fail(1, "مبدا و مقصد نمی‌توانند یکی باشند.");
        if (t.enter == null || t.exit == null || t.enter.compareTo(ClubServer.today()) < 0 || t.exit.compareTo(t.enter) < 0)
            throw new Fail(1, "تاریخ سفر نامعتبر است.");
        s.travelRequests.add(t);
        return ok("درخواست بیمه مسافرتی شما با شماره " + (++s.nextId) + " ثبت شد؛ کارشناسان ما با شما تماس می‌گیرند.");
    }
}
