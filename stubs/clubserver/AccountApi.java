// Part of the stand-in for the club's HTTP server (see ClubServer): start-up, sign-up, login,
// profile, password, fingerprint, referral and saved bank cards.
package clubserver;

import static clubserver.ClubServer.GREEN;
import static clubserver.ClubServer.ORANGE;
import static clubserver.ClubServer.POINT;
import static clubserver.ClubServer.b64;
import static clubserver.ClubServer.date;
import static clubserver.ClubServer.digits;
import static clubserver.ClubServer.find;
import static clubserver.ClubServer.list;
import static clubserver.ClubServer.lng;
import static clubserver.ClubServer.obj;
import static clubserver.ClubServer.ok;
import static clubserver.ClubServer.parse;
import static clubserver.ClubServer.pick;
import static clubserver.ClubServer.res;
import static clubserver.ClubServer.str;
import static clubserver.ClubServer.withPlaceholder;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import clubserver.ClubServer.Api;
import clubserver.ClubServer.Fail;
import clubserver.ClubServer.Req;
import clubserver.Model.BankCard;
import clubserver.Model.Entry;
import clubserver.Model.Member;

final class AccountApi {
    private static final String PASSWORD = "[a-zA-Z0-9\\-/@#!*$%^&.'_+={}()]{4,30}";
    private static final String CHOOSE = "انتخاب کنید";
    private static final String[] LISTS = {"Education", "Language", "Skill", "Sport", "Music", "Book", "Travel"};
    private final ClubServer s;

    AccountApi(ClubServer s) {
        this.s = s;
    }

    void register(Map<String, Api> routes) {
        routes.put("CheckApplicationVersion", this::checkVersion);
        routes.put("GetTrainingSlider", this::trainingSlider);
        routes.put("GetInitialize", this::initialize);
        routes.put("GetRules", r -> ok("", "Rules", obj("Context", s.seed.get("Rules"))));
        routes.put("SetNewMember", this::newMember);
        routes.put("GetPassword", this::oneTimeCode);
        routes.put("Login", this::login);
        routes.put("SetBaseProfile", this::baseProfile);
        routes.put("SetPhotoPorfile", this::photo);
        routes.put("GetDashboard", this::dashboard);
        routes.put("GetMemberProfile", this::memberProfile);
        routes.put("SetMemberProfile", this::setMemberProfile);
        routes.put("SetPassword", this::setPassword);
        routes.put("SetFingerprint", this::fingerprint);
        routes.put("GetIntroducing", this::introducing);
        routes.put("SetIntroducing", this::setIntroducing);
        routes.put("GetListInvited", this::invited);
        routes.put("GetBankCards", this::bankCards);
        routes.put("GetBankCard", this::banks);
        routes.put("SetBankCard", this::addBankCard);
        routes.put("DelBankCard", this::deleteBankCard);
    }

    // ------------------------------------------------------------------ start

    private Map<String, Object> checkVersion(Req r) {
        Object[] link = {"PersonProfile", obj("URL", s.baseUrl() + "/download")};
        String v = r.s("Version");
        if (version(v) == null)
            return res(2, "نسخه برنامه شناخته نشد؛ آخرین نسخه (" + s.latestVersion + ") را نصب کنید.", link);
        if (compare(v, s.minimumVersion) < 0)
            return res(1, "نسخه " + v + " دیگر پشتیبانی نمی‌شود؛ لطفاً نسخه " + s.latestVersion + " را نصب کنید.", link);
        if (compare(v, s.latestVersion) < 0)
            return res(2, "نسخه جدید " + s.latestVersion + " منتشر شده است.", link);
        return ok("برنامه به‌روز است.", link);
    }

    private static long[] version(String v) {
        if (!v.trim().matches("\\d+(\\.\\d+)*")) return null;
        String[] p = v.trim().split("\\.");
        long[] out = new long[p.length];
        for (int i = 0; i < p.length; i++) out[i] = Long.parseLong(p[i]);
        return out;
    }

    private static int compare(String a, String b) {
        long[] x = version(a), y = version(b);
        if (y == null) return 0;
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? x[i] : 0, q = i < y.length ? y[i] : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    private Map<String, Object> trainingSlider(Req r) {
        List<Map<String, Object>> slides = s.seedList("TrainingSlider"), out = new ArrayList<>();
        for (int i = 0; i < slides.size(); i++)
            out.add(obj("ImageURL", s.imageUrl("slide", i), "ImageColor", slides.get(i).get("ImageColor")));
        return ok("", "TrainingSlider", out);
    }

    private Map<String, Object> initialize(Req r) {
        Map<String, Object> club = pick(s.club(), "ShopeID", "CompanyName");
        List<Map<String, Object>> out = new ArrayList<>();
        try {
            for (Map<String, Object> shop : list(parse(r.s("Shopes"))))
                if (lng(shop.get("ShopeID"), 0) == lng(club.get("ShopeID"), 0)) out.add(club);
        } catch (Exception e) {
            // no usable list: the one club below
        }
        if (out.isEmpty()) out.add(club);
        return ok("", "Initialize", out);
    }

    // ------------------------------------------------------------------ sign-up and login

    private Map<String, Object> newMember(Req r) {
        String nationalCode = digits(r.s("NationalCode")).trim(), mobile = digits(r.s("Mobile")).trim();
        if (!nationalCode.matches("\\d{10}")) throw new Fail(1, "کد ملی باید ۱۰ رقم باشد.");
        if (!mobile.matches("09\\d{9}")) throw new Fail(1, "شماره همراه نامعتبر است.");
        for (Member m : s.members)
            if (m.nationalCode.equals(nationalCode) || m.mobile.equals(mobile))
                throw new Fail(1, "با این کد ملی یا شماره همراه قبلاً عضو شده‌اید؛ از «فراموشی رمز» استفاده کنید.");
        Member m = s.newMember(nationalCode, mobile, s.token(8));
        s.sms(mobile, s.clubName() + "\nعضویت شما انجام شد.\nنام کاربری: " + nationalCode + "\nرمز عبور شما: " + m.password);
        return ok("عضویت شما انجام شد. نام کاربری (کد ملی) و رمز عبور به شماره " + mobile + " پیامک شد.");
    }

    private Map<String, Object> oneTimeCode(Req r) {
        Member m = s.byUserName(str(r.auth.get("UserName")));
        if (m == null) throw new Fail(1, "کاربری با این نام کاربری یافت نشد.");
        m.oneTimeCode = s.code();
        m.oneTimeCodeExpires = System.currentTimeMillis() + 3 * 60 * 1000L;
        s.sms(m.mobile, s.clubName() + "\nرمز عبور شما: " + m.oneTimeCode + "\nاین رمز تا ۳ دقیقه معتبر است.");
        String masked = m.mobile.substring(0, 4) + "***" + m.mobile.substring(7);
        return ok("رمز یکبار مصرف به شماره همراه شما پیامک شد.", "Member", obj("Mobile", masked));
    }

    private Map<String, Object> login(Req r) {
        Member m = s.byUserName(str(r.auth.get("UserName")));
        String password = str(r.auth.get("Password"));
        boolean byCode = m != null && !m.oneTimeCode.isEmpty() && m.oneTimeCode.equals(digits(password).trim());
        if (byCode && m.oneTimeCodeExpires < System.currentTimeMillis()) {
            m.oneTimeCode = "";
            throw new Fail(1, "رمز یکبار مصرف منقضی شده است؛ دوباره درخواست دهید.");
        }
        if (m == null || !(byCode || password.equals(m.password) || !m.fingerprintPassword.isEmpty() && password.equals(m.fingerprintPassword)))
            throw new Fail(1, "نام کاربری یا رمز عبور اشتباه است.");
        if (byCode) m.oneTimeCode = "";
        String token = s.newSession(m);
        if (!m.profileComplete)
            return res(1000, "لطفاً مشخصات خود را تکمیل کنید.", "Token", token, "UserName", m.nationalCode);
        return ok("خوش آمدید.", "Token", token, "UserName", m.nationalCode,
                "Shopes", List.of(pick(s.club(), "ShopeID")));
    }

    // ------------------------------------------------------------------ profile

    private Map<String, Object> baseProfile(Req r) {
        String first = r.s("FirstName").trim(), last = r.s("LastName").trim(), birth = date(r.s("BrithDate"));
        if (first.isEmpty() || last.isEmpty()) throw new Fail(1, "نام و نام خانوادگی را وارد کنید.");
        if (birth == null || birth.compareTo(ClubServer.today()) > 0) throw new Fail(1, "تاریخ تولد نامعتبر است.");
        if (!r.has("Gender")) throw new Fail(1, "جنسیت را انتخاب کنید.");
        Member m = r.member;
        m.firstName = first;
        m.lastName = last;
        m.birthDate = birth;
        m.male = r.b("Gender");
        m.profileComplete = true;
        return ok("مشخصات شما ثبت شد.");
    }

    private Map<String, Object> photo(Req r) {
        String photo = r.s("Photo").replaceAll("\\s", "");
        try {
            if (photo.isEmpty() || Base64.getDecoder().decode(photo).length == 0) throw new IllegalArgumentException();
        } catch (IllegalArgumentException e) {
            throw new Fail(1, "تصویر نامعتبر است.");
        }
        r.member.photo = photo;
        return ok("تصویر پروفایل به‌روز شد.");
    }

    private Map<String, Object> dashboard(Req r) {
        Member m = r.member;
        long credit = 0, debit = 0;
        for (Entry e : s.ledger)
            if (e.customerId == m.customerId && e.unit.equals(s.money())) {
                if (e.credit) credit += e.amount;
                else debit += e.amount;
            }
        int level = 0;
        String levelName = "";
        for (Map<String, Object> l : s.seedList("Levels"))
            if (m.points >= lng(l.get("MinPoints"), 0)) {
                level++;
                levelName = str(l.get("Name"));
            }
        long unread = s.tickets.stream().filter(t -> t.customerId == m.customerId)
                .flatMap(t -> t.messages.stream()).filter(x -> x.staff && x.point == 0).count();
        List<Map<String, Object>> slider = new ArrayList<>();
        for (Map<String, Object> h : s.seedList("HomeSlider")) slider.add(obj("ID", h.get("ID"), "PhotoURL", s.imageUrl("home", h.get("ID"))));
        return ok("",
                "Account", obj("SumCredit", credit, "SumDebit", debit, "Remain", m.wallet, "level", level, "levelName", levelName,
                        "UnitType", s.money(), "RefID", s.baseUrl() + "/download?ref=" + m.customerId),
                "MemberInfo", obj("CustomerID", m.customerId, "FirstName", m.firstName, "LastName", m.lastName, "Photo", m.photo,
                        "GenderName", m.male ? "آقای" : "خانم", "BarcodeImage", b64(s.qr(String.valueOf(m.customerId)))),
                "Notification", obj("NumberNotification", unread),
                "Slider", slider);
    }

    private Map<String, Object> memberProfile(Req r) {
        Member m = r.member;
        Map<String, Object> profile = s.seedMap("Profile");
        List<Object> countries = new ArrayList<>();
        for (Map<String, Object> c : list(profile.get("Countries"))) {
            List<Object> states = new ArrayList<>();
            for (Map<String, Object> st : list(c.get("States"))) {
                List<Object> cities = new ArrayList<>();
                for (Object id : (List<?>) st.get("Cities")) cities.add(city(find(s.seedList("Cities"), "CityID", lng(id, 0))));
                states.add(obj("StateID", st.get("StateID"), "StateName", st.get("StateName"), "LocationCity", placeholderCities(cities)));
            }
            countries.add(obj("CountryID", c.get("CountryID"), "CountryName", c.get("CountryName"), "LocationState", placeholderStates(states)));
        }
        Object[] out = {
                "Member", obj(
                "BaseMember", obj("CustomerID", m.customerId, "NationalCode", m.nationalCode, "FirstName", m.firstName,
                        "LastName", m.lastName, "Mobile", m.mobile, "BrithDate", m.birthDate, "Gender", m.male),
                "AdditionalMember", obj("MarriedStatus", m.married, "Email", m.email, "Country", m.country, "State", m.state,
                        "City", m.city, "Address", m.address, "Education", m.education),
                "FavoritesMember", obj("Language", m.language, "Skill", m.skill, "Sport", m.sport, "Music", m.music,
                        "Book", m.book, "Travel", m.travel)),
                "LocationCountry", withPlaceholder(countries, "CountryID", -1L, "CountryName", CHOOSE,
                "LocationState", placeholderStates(new ArrayList<>()))};
        Map<String, Object> answer = ok("", out);
        for (String key : LISTS)
            answer.put(key + "List", withPlaceholder(list(profile.get(key)), "ID", -1L, "Name", CHOOSE));
        return answer;
    }

    private static List<Object> placeholderCities(List<Object> cities) {
        return withPlaceholder(cities, "CityID", -1L, "CityName", CHOOSE, "CityLocationX", 0.0, "CityLocationY", 0.0, "Districts", List.of());
    }

    private static List<Object> placeholderStates(List<Object> states) {
        return withPlaceholder(states, "StateID", -1L, "StateName", CHOOSE, "LocationCity", placeholderCities(new ArrayList<>()));
    }

    static Map<String, Object> city(Map<String, Object> c) {
        return pick(c, "CityID", "CityName", "CityLocationX", "CityLocationY", "Districts");
    }

    private Map<String, Object> setMemberProfile(Req r) {
        Member m = r.member;
        Map<String, Object> profile = s.seedMap("Profile");
        String email = r.s("Email").trim();
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(1, "پست الکترونیک نامعتبر است.");
        long country = r.l("Country", -1), state = r.l("State", -1), city = r.l("City", -1);
        if (country != -1) {
            Map<String, Object> c = find(list(profile.get("Countries")), "CountryID", country);
            Map<String, Object> st = c == null ? null : find(list(c.get("States")), "StateID", state);
            if (st == null || !((List<?>) st.get("Cities")).stream().anyMatch(x -> lng(x, 0) == city))
                throw new Fail(1, "کشور، استان و شهر را درست انتخاب کنید.");
        }
        long[] values = new long[LISTS.length];
        for (int i = 0; i < LISTS.length; i++) {
            values[i] = r.l(LISTS[i], -1);
            if (values[i] != -1 && find(list(profile.get(LISTS[i])), "ID", values[i]) == null)
                throw new Fail(1, "مقدار انتخاب‌شده نامعتبر است.");
        }
        m.married = r.b("MarriedStatus");
        m.email = email;
        m.country = country;
        m.state = country == -1 ? -1 : state;
        m.city = country == -1 ? -1 : city;
        m.address = r.s("Address");
        m.education = values[0];
        m.language = values[1];
        m.skill = values[2];
        m.sport = values[3];
        m.music = values[4];
        m.book = values[5];
        m.travel = values[6];
        return ok("اطلاعات پروفایل ذخیره شد.");
    }

    private Map<String, Object> setPassword(Req r) {
        String old = r.s("OldPassword"), neu = r.s("NewPassword");
        if (!old.equals(r.member.password)) throw new Fail(1, "رمز عبور فعلی اشتباه است.");
        if (!neu.matches(PASSWORD)) throw new Fail(1, "رمز عبور جدید نامعتبر است.");
        if (neu.equals(old)) throw new Fail(1, "رمز عبور جدید با رمز فعلی یکسان است.");
        r.member.password = neu;
        return ok("رمز عبور تغییر کرد.");
    }

    private Map<String, Object> fingerprint(Req r) {
        r.member.fingerprintPassword = r.b("Status") ? s.token(24) : "";
        return ok(r.b("Status") ? "ورود با اثر انگشت فعال شد." : "ورود با اثر انگشت غیرفعال شد.",
                "Fingerprint", obj("Password", r.member.fingerprintPassword));
    }

    // ------------------------------------------------------------------ referral

    private Map<String, Object> introducing(Req r) {
        Member ref = s.byId(r.member.referrerId);
        if (ref == null) return res(1, "هنوز معرفی ثبت نکرده‌اید.");
        return ok("", "Introduction", obj("FirstName", ref.firstName, "LastName", ref.lastName, "Code", ref.customerId));
    }

    private Map<String, Object> setIntroducing(Req r) {
        Member m = r.member;
        String code = digits(r.s("IntroducingCode")).trim();
        Member ref = code.matches("\\d{1,18}") ? s.byId(Long.parseLong(code)) : null;
        if (m.referrerId != 0) throw new Fail(2, "معرف شما قبلاً ثبت شده است.");
        if (ref == null) throw new Fail(3, "عضوی با این کد معرف یافت نشد.");
        if (ref == m) throw new Fail(4, "نمی‌توانید خودتان را معرفی کنید.");
        m.referrerId = ref.customerId;
        s.book(ref, true, lng(s.club().get("ReferralPoints"), 0), POINT, "امتیاز معرفی " + m.fullName());
        return ok("معرف شما ثبت شد.", "Introduction", obj("FirstName", ref.firstName, "LastName", ref.lastName, "Code", ref.customerId));
    }

    private Map<String, Object> invited(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Member x : s.members)
            if (x.referrerId == r.member.customerId)
                out.add(obj("FirstName", x.firstName, "LastName", x.lastName, "RegDate", x.regDate));
        long total = s.ledger.stream().filter(e -> e.customerId == r.member.customerId && e.unit.equals(POINT)
                && e.typeName.startsWith("امتیاز معرفی")).mapToLong(e -> e.amount).sum();
        return ok("", "TotalPoint", total, "Invited", out);
    }

    // ------------------------------------------------------------------ bank cards

    private Map<String, Object> bank(String cardNo) {
        for (Map<String, Object> b : s.seedList("Banks")) if (cardNo.startsWith(str(b.get("Prefix")))) return b;
        return null;
    }

    private String logo(Map<String, Object> bank) {
        return b64(s.png(str(bank.get("Color")), 96, 96));
    }

    private Map<String, Object> bankCards(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (BankCard c : s.bankCards)
            if (c.customerId == r.member.customerId)
                out.add(obj("CardNo", c.cardNo, "BankName", c.bankName, "BankLogo", logo(bank(c.cardNo)), "IsVerification", c.verified,
                        "VerificationText", c.verified ? "تایید شده" : "تایید نشده", "VerificationColor", c.verified ? GREEN : ORANGE));
        return ok("", "BankCard", out);
    }

    private Map<String, Object> banks(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : s.seedList("Banks"))
            out.add(obj("CardNo", b.get("Prefix"), "BankName", b.get("BankName"), "BankLogo", logo(b)));
        return ok("", "BankCard", out);
    }

    private Map<String, Object> addBankCard(Req r) {
        String cardNo = digits(r.s("CardNo")).replaceAll("[\\s-]", "");
        if (!cardNo.matches("\\d{16}")) throw new Fail(1, "شماره کارت باید ۱۶ رقم باشد.");
        Map<String, Object> bank = bank(cardNo);
        if (bank == null) throw new Fail(1, "بانک صادرکننده این کارت شناخته نشد.");
        for (BankCard c : s.bankCards)
            if (c.customerId == r.member.customerId && c.cardNo.equals(cardNo)) throw new Fail(1, "این کارت قبلاً ثبت شده است.");
        BankCard c = new BankCard();
        c.customerId = r.member.customerId;
        c.cardNo = cardNo;
        c.bankName = str(bank.get("BankName"));
        c.verified = luhn(cardNo);
        s.bankCards.add(c);
        return ok(c.verified ? "کارت ثبت شد." : "کارت ثبت شد، ولی شماره آن معتبر نیست و تایید نشد.");
    }

    private static boolean luhn(String n) {
        int sum = 0;
        for (int i = 0; i < n.length(); i++) {
            int d = n.charAt(n.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    private Map<String, Object> deleteBankCard(Req r) {
        String cardNo = digits(r.s("CardNo")).replaceAll("[\\s-]", "");
        if (!s.bankCards.removeIf(c -> c.customerId == r.member.customerId && c.cardNo.equals(cardNo)))
            throw new Fail(1, "کارت یافت نشد.");
        return ok("کارت حذف شد.");
    }
}
