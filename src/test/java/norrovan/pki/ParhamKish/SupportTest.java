/*
 * Drives the support-desk and events screens through real taps and checks what they show and send,
 * against the test server of ClubTest. Each test logs in, opens the support screen from the drawer
 * and seeds tickets either through the new-ticket form or by posting straight to SetTicket with
 * the session token, so the list has data before it loads. The helpers run in a fixed order:
 * support() waits for the customer id before using the drawer, answered() seeds a ticket and a
 * staff reply, and conversation() opens the first row and waits for its last bubble. pick() grants
 * storage access and returns a file URI as the picker's result; files are written to the test's
 * cache folder and handed out through FileProvider.
 */
package norrovan.pki.ParhamKish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.test.core.app.ApplicationProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import norrovan.pki.ParhamKish.activity.DetailActivity;
import norrovan.pki.ParhamKish.activity.MainActivity;
import norrovan.pki.ParhamKish.model.TicketListItem;
import norrovan.pki.ParhamKish.others.AppUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class SupportTest extends ClubTest {

    @Test
    public void ticketListShowsNotFoundOrEachTicketWithItsStatus() throws IOException {
        MainActivity main = login();
        DetailActivity support = support(main);
        // Waiting for the empty-list view makes sure the first load has finished before tickets
        // are created behind the screen.
        waitUntil(() -> support.findViewById(R.id.tvItemNotFound).getVisibility() == View.VISIBLE);

        // Both tickets are posted directly, in departments 1 and 2, and a second support screen is
        // then opened so that its load sees both.
        openTicket("چاپ کارت", 1);
        openTicket("بازگشت وجه", 2);
        DetailActivity again = support(main);
        ListView list = again.findViewById(R.id.lvSupport);
        waitUntil(() -> list.getAdapter() != null);
        // Two rows, newest first: position 0 is the ticket posted last, the one in department 2.
        // getView with a null convertView builds a fresh row outside the list's layout.
        assertEquals(2, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("بازگشت وجه", text(newest, R.id.tvName));
        assertEquals("امور مالی", text(newest, R.id.tvDepartmentName));
        assertTrue(text(newest, R.id.tvDateTime).length() > 0);
        // A newly opened ticket's status label must carry exactly this text colour.
        assertEquals(Color.rgb(251, 140, 0), ((TextView) newest.findViewById(R.id.tvStatusName)).getCurrentTextColor());
    }

    @Test
    public void eventsListPagesAndOpensOneEvent() {
        MainActivity main = login();
        // The events menu item is only clicked once customerId is set, that is once the
        // dashboard's data has arrived.
        waitUntil(() -> AppUtils.customerId != 0);
        shadowOf(main).clickMenuItem(R.id.action_events);
        DetailActivity events = next(main, DetailActivity.class);
        RecyclerView list = events.findViewById(R.id.rvMain);
        waitUntil(() -> list.getAdapter() != null);
        // The first page holds 10 events; scrolling to 12 later proves that a second page is
        // fetched and appended.
        assertEquals(10, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        synchronized (server) { // the event's answer comes after the screen is turned (and made anew)
            next(events, DetailActivity.class).recreate();
        }
        // recreate() leaves the result of next() as a dead instance, so the live event screen is
        // taken from AppUtils.activeActivity.
        DetailActivity event = (DetailActivity) AppUtils.activeActivity;
        View page = event.findViewById(R.id.svMain);
        waitUntil(() -> page.getVisibility() == View.VISIBLE);
        assertEquals("نسخه جدید برنامه", text(page, R.id.tvName));
        assertEquals("1405/09/24", text(page, R.id.tvDateTime));
        assertTrue(text(page, R.id.tvContent).startsWith("در نسخه جدید ورود با اثر انگشت"));
        // The event image is expected to be decoded at 720 pixels wide.
        assertEquals(720, ((BitmapDrawable) ((ImageView) page.findViewById(R.id.imgEvent)).getDrawable()).getBitmap().getWidth());

        // list still belongs to the events screen, which stays alive behind the event it opened.
        scrollUntil(list, 12);
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void newTicketWithAFileIsSentAndListed() throws IOException {
        DetailActivity support = support(login());
        waitUntil(() -> support.findViewById(R.id.tvItemNotFound).getVisibility() == View.VISIBLE);
        support.findViewById(R.id.fabNewTicket).performClick();
        // peekNextStartedActivity leaves the intent queued, so form() can still take it with
        // next(); toForm is later used to hand the form's result back.
        Intent toForm = shadowOf(support).peekNextStartedActivity();
        DetailActivity form = form(support);
        fill(form, "کارت من نرسیده", 2, 3, "کارت عضویت من هنوز به دستم نرسیده است.");
        assertEquals("*/*", pick(form, file("receipt.pdf", 600)).getType());
        form.findViewById(R.id.btnSave).performClick();
        assertTrue(text(message(), R.id.tvContent).startsWith("تیکت شما با شماره"));
        message().findViewById(R.id.btnClose).performClick();
        // Closing the confirmation message finishes the form.
        assertTrue(form.isFinishing());

        // Results are not delivered on their own here, so the form's result code and intent go
        // back to the support screen under the intent that started it, after which its list must
        // show the new ticket.
        shadowOf(support).receiveResult(toForm, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        ListView list = support.findViewById(R.id.lvSupport);
        waitUntil(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("کارت من نرسیده", text(row, R.id.tvName));
        // Spinner position 2 leads to the same department name as DepartmentID 2 in the first
        // test, because position 0 is the placeholder the form refuses.
        assertEquals("امور مالی", text(row, R.id.tvDepartmentName));
    }

    @Test
    public void newTicketFormStopsBadEntries() throws IOException {
        DetailActivity support = support(login());
        support.findViewById(R.id.fabNewTicket).performClick();
        DetailActivity form = form(support);
        EditText title = form.findViewById(R.id.etTitle), content = form.findViewById(R.id.etContent);
        // Saving with everything empty flags both text fields as required.
        form.findViewById(R.id.btnSave).performClick();
        assertEquals(form.getString(R.string.error_field_required), String.valueOf(title.getError()));
        assertEquals(form.getString(R.string.error_field_required), String.valueOf(content.getError()));

        // A two-letter title and a one-letter content count as invalid. Only the field errors are
        // checked here, while both spinners still sit on their placeholders.
        fill(form, "ab", 0, 0, "x");
        form.findViewById(R.id.btnSave).performClick();
        assertEquals(form.getString(R.string.error_invalid_title), String.valueOf(title.getError()));
        assertEquals(form.getString(R.string.error_invalid_content), String.valueOf(content.getError()));

        fill(form, "کارت من نرسیده", 0, 1, "لطفا پیگیری کنید");
        // The department placeholder is refused at 0/1 and the priority placeholder at 1/0, each
        // through its own warning dialog.
        assertEquals("لطفا دپارتمان مورد نظر خود را انتخاب نمایید", warningAfterSave(form));
        fill(form, "کارت من نرسیده", 1, 0, "لطفا پیگیری کنید");
        assertEquals("لطفا اولویت مورد نظر خود را انتخاب نمایید", warningAfterSave(form));

        fill(form, "کارت من نرسیده", 1, 1, "لطفا پیگیری کنید");
        pick(form, file("scan.pdf", 1100));
        // 1100 KB is over the 1024 KB limit.
        assertEquals("حجم فایل ضمیمه نباید بیشتر از 1024KB باشد.", warningAfterSave(form));
        // A 2 KB .exe is small enough, so the refusal can only come from its extension, and the
        // warning lists the allowed ones. Each pick replaces the earlier attachment.
        pick(form, file("setup.exe", 2));
        assertTrue(warningAfterSave(form).contains("\"JPG\",\"JPEG\",\"PNG\",\"PDF\",\"TXT\""));
    }

    @Test
    public void conversationShowsAndTakesAReplyWithAnImage() throws IOException {
        DetailActivity ticket = conversation(answered(login()));
        RecyclerView talk = ticket.findViewById(R.id.rvTickets);
        assertEquals("چاپ کارت", text(ticket.findViewById(R.id.rlTitle), R.id.tvName));
        // Bubble 0 is the member's opening message and bubble 1 the staff reply added by
        // answered().
        assertEquals("لطفا پیگیری کنید", text(bubble(talk, 0), R.id.tvContent));
        assertEquals("کارت شما چاپ و ارسال شد.", text(bubble(talk, 1), R.id.tvContent));

        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        File picked = new File(ApplicationProvider.getApplicationContext().getCacheDir(), "card.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        pick(ticket, Uri.fromFile(picked));
        assertEquals("card.jpg", ((TextView) ticket.findViewById(R.id.tvAttachment)).getText().toString());
        ((EditText) ticket.findViewById(R.id.etMessage)).setText("ممنون، تصویر کارت پیوست شد");
        ticket.findViewById(R.id.btnSend).performClick();
        // The list growing to 3 is the sign that the reply was sent and the conversation reloaded.
        waitUntil(() -> talk.getAdapter().getItemCount() == 3);
        assertEquals("ممنون، تصویر کارت پیوست شد", text(bubble(talk, 2), R.id.tvContent));
        assertEquals("card.jpg", text(bubble(talk, 2), R.id.tvFileName));

        // an image, then one too big: the refused pick leaves nothing attached to send
        pick(ticket, Uri.fromFile(picked));
        // The content URI that file() returns is ignored; only the 1100 KB file it writes next to
        // card.jpg is used, through its path.
        file("big.jpg", 1100); // picked from the gallery, by its path
        pick(ticket, Uri.fromFile(new File(picked.getParent(), "big.jpg")));
        // closeMessage() dismisses the size refusal before typing the next reply.
        closeMessage();
        ((EditText) ticket.findViewById(R.id.etMessage)).setText("تصویر بزرگ بود");
        ticket.findViewById(R.id.btnSend).performClick();
        waitUntil(() -> talk.getAdapter().getItemCount() == 4);
        // The fourth bubble has no attachment block, so the card.jpg picked just before the
        // refused file was dropped as well.
        assertEquals(View.GONE, bubble(talk, 3).findViewById(R.id.llAttachment).getVisibility());
    }

    @Test
    public void staffReplyIsRatedOnce() throws IOException {
        DetailActivity support = answered(login());
        DetailActivity ticket = conversation(support);
        RatingBar stars = bubble(ticket.findViewById(R.id.rvTickets), 1).findViewById(R.id.ratingBarPoint);
        // Setting the rating alone sends it; the thank-you message must appear without any other
        // tap.
        stars.setRating(4);
        assertEquals("از امتیاز شما سپاسگزاریم.", text(message(), R.id.tvContent));
        message().findViewById(R.id.btnClose).performClick();

        // The conversation is closed and reopened from the same support screen, so the rating
        // shown next comes back from the server.
        ticket.finish();
        DetailActivity again = conversation(support);
        RatingBar rated = bubble(again.findViewById(R.id.rvTickets), 1).findViewById(R.id.ratingBarPoint);
        // isIndicator means the bar is read-only and still shows the 4 stars given.
        assertTrue(rated.isIndicator());
        assertEquals(4f, rated.getRating(), 0f);
        // A touch-down at (10,10) on the read-only bar must still bring the already-rated message.
        rated.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals("برای این پاسخ قبلا رای ثبت گردیده است", text(message(), R.id.tvContent));
    }

    /** Opens the support screen from the drawer once the dashboard has loaded. */
    private static DetailActivity support(MainActivity main) {
        // The drawer item is only used after customerId is set. performIdentifierAction with flags
        // 0 runs the item as a tap would.
        waitUntil(() -> AppUtils.customerId != 0);
        ((NavigationView) main.findViewById(R.id.nv_app)).getMenu().performIdentifierAction(R.id.nav_support, 0);
        return next(main, DetailActivity.class);
    }

    /** The support screen listing one ticket of the member's that the support desk has answered. */
    private DetailActivity answered(MainActivity main) throws IOException {
        // The ticket is posted before the support screen opens, so the screen's first load lists
        // it.
        openTicket("چاپ کارت", 1);
        DetailActivity support = support(main);
        ListView list = support.findViewById(R.id.lvSupport);
        waitUntil(() -> list.getAdapter() != null);
        // ticketId is held as a string and parsed to a long for the server. The reply is added
        // after the list has loaded, so conversation() fetches it when the ticket opens.
        server.addStaffReply(Long.parseLong(((TicketListItem) list.getAdapter().getItem(0)).ticketId), "کارت شما چاپ و ارسال شد.");
        return support;
    }

    /** Taps the first ticket of the list and waits for its conversation. */
    private static DetailActivity conversation(DetailActivity support) {
        ListView list = support.findViewById(R.id.lvSupport);
        // Clicks row 0 with a freshly built row view and id 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        DetailActivity ticket = next(support, DetailActivity.class);
        RecyclerView talk = ticket.findViewById(R.id.rvTickets);
        // On an empty adapter the index becomes -1, which finds no holder, so the wait goes on
        // until the last bubble has been bound.
        waitUntil(() -> talk.getAdapter() != null && talk.findViewHolderForAdapterPosition(talk.getAdapter().getItemCount() - 1) != null);
        return ticket;
    }

    private static View bubble(RecyclerView talk, int position) {
        // RecyclerView creates holders only during layout, so this waits until the given position
        // has one.
        waitUntil(() -> talk.findViewHolderForAdapterPosition(position) != null);
        return talk.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A ticket the member opened earlier (sent as the app sends a new one). */
    private void openTicket(String title, int department) throws IOException {
        // The JSON is built by concatenation, so a title must not contain quotes or backslashes.
        // TicketID -1 and Point -1 are sent as the app sends a new ticket.
        String body = "{\"TicketID\" : \"-1\",\"Title\" : \"" + title + "\",\"DepartmentID\" : " + department
                + ",\"PriorityID\" : 1,\"Content\" : \"لطفا پیگیری کنید\",\"Point\" : -1}";
        // execute() runs synchronously on the test thread, so the ticket exists before the caller
        // goes on.
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/ClubAPI/SetTicket")
                .header("Authorization", "{\"Token\" : \"" + AppUtils.sessionToken + "\"}")
                .post(RequestBody.create(AppUtils.JSON_MEDIA_TYPE, body)).build()).execute().close();
    }

    /** The new-ticket form the support screen's + button opened, once it has its departments and priorities. */
    private static DetailActivity form(DetailActivity support) {
        DetailActivity form = next(support, DetailActivity.class);
        // btnSave turning enabled is taken as the sign that the departments and priorities have
        // arrived.
        waitUntil(() -> form.findViewById(R.id.btnSave).isEnabled());
        return form;
    }

    /**
     * department and priority are spinner positions, not ids; position 0 is the placeholder.
     */
    private static void fill(DetailActivity form, String title, int department, int priority, String content) {
        ((EditText) form.findViewById(R.id.etTitle)).setText(title);
        ((Spinner) form.findViewById(R.id.spnDepartment)).setSelection(department);
        ((Spinner) form.findViewById(R.id.spnPriority)).setSelection(priority);
        ((EditText) form.findViewById(R.id.etContent)).setText(content);
    }

    private static String warningAfterSave(DetailActivity form) {
        // The latest dialog is remembered so the wait ends only when a new one appears, not on a
        // warning left from an earlier save.
        Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.btnSave).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before);
        return text(message(), R.id.tvContent);
    }

    /** A binary file of the given size in KB, as a picker hands it out (a content:// URI of a provider). */
    private static Uri file(String name, int kb) throws IOException {
        File f = new File(ApplicationProvider.getApplicationContext().getCacheDir(), name);
        // The file is exactly kb × 1024 bytes of the repeating pattern 0..255; for example 1100
        // gives 1,126,400 bytes.
        byte[] block = new byte[1024];
        for (int i = 0; i < block.length; i++) block[i] = (byte) i;
        try (FileOutputStream out = new FileOutputStream(f)) {
            for (int i = 0; i < kb; i++) out.write(block);
        }
        // the provider keeps the folder of the first test it served (each test has its own cache folder)
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // The authority must match the provider the app declares.
        return FileProvider.getUriForFile(ApplicationProvider.getApplicationContext(), "norrovan.pki.ParhamKish.brimevio.files", f);
    }

    /** Taps the attachment button (storage access granted), hands the file back as the picker's result and returns the picker's request. */
    private static Intent pick(DetailActivity screen, Uri picked) {
        // With storage access already granted, the attachment tap goes straight to the picker.
        shadowOf(ApplicationProvider.<Application>getApplicationContext()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        View button = screen.findViewById(R.id.btnAttachment);
        (button != null ? button : screen.findViewById(R.id.llAttachment)).performClick();
        // getNextStartedActivity removes the intent from the queue, so a later pick reads its own
        // request.
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        return picker;
    }
}
