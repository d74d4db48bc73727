// Part of the stand-in for the club's HTTP server (see ClubServer): the state it keeps in memory.
package clubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Mutable records of the stand-in server. All access happens under the ClubServer lock. */
final class Model {
    private Model() {
    }

    static final class Member {
        long customerId;
        String nationalCode, mobile, password, fingerprintPassword = "";
        String oneTimeCode = "";
        long oneTimeCodeExpires;
        boolean profileComplete;
        String firstName = "", lastName = "", birthDate = "", photo = "";
        boolean male = true;
        boolean married;
        String email = "", address = "";
        long country = -1, state = -1, city = -1, education = -1;
        long language = -1, skill = -1, sport = -1, music = -1, book = -1, travel = -1;
        long referrerId;
        String regDate;
        String cardNo;
        long wallet, points, keys;
        String lastChanceDate = "";
        final List<Long> scanned = new ArrayList<>();

        String fullName() {
            return (firstName + " " + lastName).trim();
        }
    }

    static final class Session {
        String token;
        long customerId;
        long expiresAt;
    }

    /** One row of a card statement; unit is the club's money unit or the points unit. */
    static final class Entry {
        long customerId;
        String date, time, unit, typeName;
        boolean credit;
        long amount, remainAfter;
        String shopName;
        long purchaseAmount, discount, pointAmount;
    }

    static final class CoinTx {
        long customerId;
        String date, time, title;
        boolean credit;
        long amount;
    }

    static final class BankCard {
        long customerId;
        String cardNo, bankName, prefix;
        boolean verified;
    }

    /** A payment waiting for the fake bank gateway; on payment the wallet is charged, then {@code then} runs (the purchase). */
    static final class Pending {
        String token, title, status = "PENDING";
        long customerId, amount, terminalId;
        Function<Member, String> then;
    }

    static final class Ticket {
        long id, customerId, departmentId, priorityId;
        String title, lastDateTime;
        int status;
        final List<Msg> messages = new ArrayList<>();
    }

    static final class Msg {
        long id, fileId;
        boolean staff;
        String userName, content, dateTime, fileName = "", extension = "", attachment = "";
        int point;
    }

    /** A treasure-hunt gift won by a member (drives the winners list and "my gifts"). */
    static final class Win {
        long winnerId, refId, customerId, barcodeId;
        String giftTitle, regDate, expDate, expTime;
        int state;
    }

    static final class TravelRequest {
        long customerId, from, to;
        String enter, exit;
    }
}
