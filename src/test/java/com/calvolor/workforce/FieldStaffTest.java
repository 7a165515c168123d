/*
 * Robolectric tests drive a courier's screens against the test server that ServerTestBase sets up.
 * They log in before each test, build HomeScreen, PaymentInfoActivity, SigntureActivity,
 * OrderActivity, FullScannerActivity or MapViewActivity from intents, and then click their views.
 * Each test then checks the intents those clicks started, the toasts and dialogs they raised, and
 * the values left in shared preferences. Many expected values come from the server's fixed orders:
 * three pending cards, manifest 9 with three boxes, and an empty manifest 10. Because of that, the
 * count asserted in one step depends on what an earlier step in the same test cancelled or signed.
 */
package com.calvolor.workforce;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calvolor.workforce.Fragment.OutBoundFragment;
import com.calvolor.workforce.Fragment.PendingFragment;
import com.calvolor.workforce.Utils.CryptoManager;
import com.calvolor.workforce.Utils.SharedPrefs;
import com.calvolor.workforce.activity.FullScannerActivity;
import com.calvolor.workforce.activity.HomeScreen;
import com.calvolor.workforce.activity.OrderActivity;
import com.calvolor.workforce.models.CheckOutServerResponseData;
import com.calvolor.workforce.ui.CheckOutActivity;
import com.calvolor.workforce.ui.LoginActivity;
import com.calvolor.workforce.ui.MapViewActivity;
import com.calvolor.workforce.ui.PaymentInfoActivity;
import com.calvolor.workforce.ui.SigntureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The field staff's jobs: pending orders, cancel, payment, signature, map, manifests, scan and logout. */
public class FieldStaffTest extends ServerTestBase {

    /**
     * Runs before every test, so each one starts logged in as the courier. The logout test calls
     * it again directly to log back in before trying the second menu.
     */
    @Before
    public void logInCourier() throws Exception {
        // The four arguments are the user id, the role, and the first and last names the inherited
        // logIn helper stores for the session.
        logIn("7", "pickupboy", "Ravi", "Kumar");
    }

    /**
     * Seeds the initialize reply first, because HomeScreen reads it when it is built. It then
     * blocks in waitFor until the pending RecyclerView has an adapter, which is set only once the
     * orders have come back from the server.
     */
    private HomeScreen home() throws Exception {
        // the cancel reasons come from the initialize reply stored at login
        new com.calvolor.workforce.Shared.DataShared(app()).setInitResponse(
                "{\"data\":{\"pickup\":[{\"id\":\"1\",\"name\":\"Shipper not available\"},{\"id\":\"2\",\"name\":\"Address not found\"}],"
                        + "\"delivery\":[{\"id\":\"3\",\"name\":\"Consignee not available\"}]}}");
        // setup() takes the activity through create, start and resume, so its fragments exist and
        // have asked the server for their data.
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        waitFor(() -> list(home, R.id.rv_pending_list) != null);
        return home;
    }

    /**
     * Returns null both when the view is absent and when it has no adapter yet. waitFor conditions
     * can therefore poll it without throwing while a reply is still on its way.
     */
    private static RecyclerView.Adapter list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        return list == null ? null : list.getAdapter();
    }

    @Test
    public void pendingCardsShowPickUpsAndDeliveries() throws Exception {
        HomeScreen home = home();
        // Three cards: two pick-ups and one delivery. The due amount below is the order total less
        // what was already received, 1540.00 - 500.00 = 1040.00, matching the payment screen.
        assertEquals(3, list(home, R.id.rv_pending_list).getItemCount());
        View pickup = bindRow(home, R.id.rv_pending_list, 0);
        assertEquals("PICK-UP", text(pickup, R.id.txt_title));
        assertEquals("EX1000101", text(pickup, R.id.txt_awb_no));
        assertEquals("4.5KG", text(pickup, R.id.txt_weight));
        assertEquals("DUE AMOUNT : 1040.00", text(pickup, R.id.txt_due_amount));
        assertEquals("SHIPPER", text(pickup, R.id.txt_address_title));
        assertEquals("Asha Rao 411001 India", text(pickup, R.id.txt_address));
        View delivery = bindRow(home, R.id.rv_pending_list, 1);
        assertEquals("DELIVERY", text(delivery, R.id.txt_title));
        assertEquals("CONSIGNEE", text(delivery, R.id.txt_address_title));
        assertEquals("Nisha Patel 411004 India", text(delivery, R.id.txt_address));
    }

    @Test
    public void cancellingAPickUpSendsTheReasonAndTheOrderLeaves() throws Exception {
        HomeScreen home = home();
        // The cancel link opens a MaterialDialog whose items are the pick-up reasons from the
        // seeded reply. The delivery reasons are not shown for this card.
        bindRow(home, R.id.rv_pending_list, 0).findViewById(R.id.lnr_cancle).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Shipper not available", dialog.getItems().get(0).toString());
        // Index 1 picks the second pick-up reason, so the server receives that reason's entry
        // rather than the first.
        dialog.setSelectedIndex(1);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> "Successfully Cancel Order.".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful cancel, the home screen starts a new HomeScreen. The test builds that
        // intent itself, because Robolectric does not launch started activities.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
        HomeScreen reloaded = Robolectric.buildActivity(HomeScreen.class, next).setup().get();
        waitFor(() -> list(reloaded, R.id.rv_pending_list) != null);
        // From 3 cards down to 2, with the delivery now first, because the server no longer
        // returns the cancelled pick-up.
        assertEquals(2, list(reloaded, R.id.rv_pending_list).getItemCount());
        assertEquals("DELIVERY", text(bindRow(reloaded, R.id.rv_pending_list, 0), R.id.txt_title));
    }

    @Test
    public void cardActionsOpenPaymentSignatureCheckoutDialerAndMap() throws Exception {
        HomeScreen home = home();
        View pickup = bindRow(home, R.id.rv_pending_list, 0);
        // Each card action starts its screen with the order id and the card's type ("pickup" or
        // "delivery") as string extras.
        pickup.findViewById(R.id.lnr_payment).performClick();
        Intent payment = shadowOf(home).getNextStartedActivity();
        assertEquals(PaymentInfoActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("101", payment.getStringExtra("orderId"));
        assertEquals("pickup", payment.getStringExtra("type"));

        // The confirm link on the delivery card (row 1) opens the signature screen with type
        // "delivery".
        bindRow(home, R.id.rv_pending_list, 1).findViewById(R.id.lnr_confirm).performClick();
        Intent sign = shadowOf(home).getNextStartedActivity();
        assertEquals(SigntureActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("delivery", sign.getStringExtra("type"));

        // Tapping the header opens CheckOutActivity. Building it from that intent shows the
        // summary is filled from the card's order, starting with its AWB number.
        pickup.findViewById(R.id.lnr_header).performClick();
        Intent checkout = shadowOf(home).getNextStartedActivity();
        assertEquals(CheckOutActivity.class.getName(), checkout.getComponent().getClassName());
        CheckOutActivity summary = Robolectric.buildActivity(CheckOutActivity.class, checkout).setup().get();
        assertTrue(text(summary.getWindow().getDecorView(), R.id.tvSummary).startsWith("AWB: EX1000101"));

        // The call icon starts an ACTION_DIAL intent. A pick-up card dials its shipper's phone
        // number.
        pickup.findViewById(R.id.img_call).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9800000001", dial.getData().toString());
        // a delivery card dials its consignee
        bindRow(home, R.id.rv_pending_list, 1).findViewById(R.id.img_call).performClick();
        assertEquals("tel:9800000004", shadowOf(home).getNextStartedActivity().getData().toString());

        // a holder recycled from a pick-up card opens no checkout for a delivery
        RecyclerView cards = home.findViewById(R.id.rv_pending_list);
        // The holder is created for view type 0 and bound first to the pick-up row and then to the
        // delivery row. The header click after that must follow the latest binding, so a listener
        // left over from the first bind would wrongly start a checkout.
        RecyclerView.ViewHolder holder = cards.getAdapter().createViewHolder(cards, 0);
        cards.getAdapter().bindViewHolder(holder, 0);
        cards.getAdapter().bindViewHolder(holder, 1);
        holder.itemView.findViewById(R.id.lnr_header).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());

        // The address opens MapViewActivity and passes the whole order as a Serializable extra
        // under MapViewActivity.EXTRA_DATA.
        pickup.findViewById(R.id.txt_address).performClick();
        Intent map = shadowOf(home).getNextStartedActivity();
        assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("101", ((CheckOutServerResponseData) map.getSerializableExtra(MapViewActivity.EXTRA_DATA)).getOrder_id());
    }

    @Test
    public void mapMarksTheShipperAndNavigates() throws Exception {
        HomeScreen home = home();
        bindRow(home, R.id.rv_pending_list, 0).findViewById(R.id.txt_address).performClick();
        MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // In these tests the map fragment's view is a TextView. Its text starts with the shipper's
        // name in upper case, the address lines, and the coordinates.
        View mapView = map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        assertTrue(((TextView) mapView).getText().toString().startsWith("ASHA RAO\n12 MG ROAD,Camp,\nPune,India\n18.52, 73.85"));
        // Navigate starts an ACTION_VIEW intent. Its query puts latitude and longitude with six
        // decimals, so 18.52 becomes 18.520000, followed by the name in parentheses.
        map.findViewById(R.id.tvNavigate).performClick();
        Intent navigate = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigate.getAction());
        assertEquals("http://maps.google.com/maps?daddr=18.520000,73.850000 (ASHA RAO)", navigate.getData().toString());

        // a delivery card shows the consignee, and EX1000104's shipper has no coordinates: no map
        bindRow(home, R.id.rv_pending_list, 1).findViewById(R.id.txt_address).performClick();
        bindRow(home, R.id.rv_pending_list, 2).findViewById(R.id.txt_address).performClick();
        // This assertion holds only if neither of the two address clicks above started an
        // activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * waitFor watches llPayMoreSection because it becomes visible only after the order's payment
     * details have loaded.
     */
    private PaymentInfoActivity payment(String orderId, String type) throws Exception {
        Intent intent = new Intent(app(), PaymentInfoActivity.class).putExtra("orderId", orderId).putExtra("type", type);
        PaymentInfoActivity screen = Robolectric.buildActivity(PaymentInfoActivity.class, intent).setup().get();
        waitFor(() -> screen.findViewById(R.id.llPayMoreSection).getVisibility() == View.VISIBLE);
        return screen;
    }

    /**
     * Types the amount, submits it, and waits until the received label shows the new running
     * total. The caller therefore passes the total after this payment, not the amount being paid.
     */
    private static void pay(PaymentInfoActivity screen, String amount, String received) throws Exception {
        ((EditText) screen.findViewById(R.id.edtPayableAmount)).setText(amount);
        screen.findViewById(R.id.tvSubmit).performClick();
        waitFor(() -> received.equals(((TextView) screen.findViewById(R.id.tvAmtReceived)).getText().toString()));
    }

    /**
     * Each child of llPaymentTrack is one payment history row, oldest at index 0.
     */
    private static String historyRow(Activity screen, int row, int id) {
        return text(((LinearLayout) screen.findViewById(R.id.llPaymentTrack)).getChildAt(row), id);
    }

    @Test
    public void paymentInfoShowsTheOrderAndRecordsCashOnPickup() throws Exception {
        PaymentInfoActivity screen = payment("101", "pickup");
        // Order 101 totals 1540.00 with 500.00 already received, so the payable field starts at
        // the remaining 1040.00. The pick-up hides the cash-on-delivery option.
        assertEquals("Rs. 1540.00", ((TextView) screen.findViewById(R.id.tvOrderAmt)).getText().toString());
        assertEquals("Rs. 500.00", ((TextView) screen.findViewById(R.id.tvAmtReceived)).getText().toString());
        assertEquals("1040.00", ((EditText) screen.findViewById(R.id.edtPayableAmount)).getText().toString());
        assertEquals("Cash on Pickup", historyRow(screen, 0, R.id.tvPaymentMode));
        assertEquals(View.GONE, screen.findViewById(R.id.rbCashDelivery).getVisibility());

        // a chosen mode outlives the screen being recreated
        ActivityController<PaymentInfoActivity> rotated = Robolectric.buildActivity(PaymentInfoActivity.class, screen.getIntent()).setup();
        // A second screen for the same order is used only to check that a chosen radio button
        // survives recreate(). The idle() after recreate lets the new instance restore its state
        // before the assertion.
        waitFor(() -> rotated.get().findViewById(R.id.llPayMoreSection).getVisibility() == View.VISIBLE);
        ((RadioButton) rotated.get().findViewById(R.id.rbCcAvenue)).setChecked(true);
        rotated.recreate();
        shadowOf(getMainLooper()).idle();
        assertTrue(((RadioButton) rotated.get().findViewById(R.id.rbCcAvenue)).isChecked());

        // Paying the whole 1040.00 brings the received total to 1540.00, the payable field to
        // 0.00, and adds a second history row.
        pay(screen, "1040.00", "Rs. 1540.00");
        assertEquals("0.00", ((EditText) screen.findViewById(R.id.edtPayableAmount)).getText().toString());
        assertEquals("Rs. 1040.00", historyRow(screen, 1, R.id.tvAmount));

        // the signature button opens the signature for this order
        screen.findViewById(R.id.tvSignature).performClick();
        // The signature screen gets this screen's order id and type.
        Intent sign = shadowOf(screen).getNextStartedActivity();
        assertEquals("101", sign.getStringExtra("orderId"));
        assertEquals("pickup", sign.getStringExtra("type"));
    }

    @Test
    public void paymentOptionsOfADeliveryRecordCashOnDeliveryAndOnlineApart() throws Exception {
        // Order 102 is a delivery. Its options dialog hides button1, labels button2 "Pay Online",
        // and reuses btnSkip for "Cash on Delivery".
        PaymentInfoActivity screen = payment("102", "delivery");
        screen.findViewById(R.id.tvPaymentOptions).performClick();
        // idle() lets the dialog be created and shown before ShadowDialog reads the latest one.
        shadowOf(getMainLooper()).idle();
        android.app.Dialog options = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, options.findViewById(R.id.button1).getVisibility());
        assertEquals("Pay Online", ((TextView) options.findViewById(R.id.button2)).getText().toString());
        assertEquals("Cash on Delivery", ((TextView) options.findViewById(R.id.btnSkip)).getText().toString());
        assertEquals(View.VISIBLE, options.findViewById(R.id.btnSkip).getVisibility());
        // Choosing cash on delivery sets the mode label that the next submit records.
        options.findViewById(R.id.btnSkip).performClick();
        assertEquals("Cash on Delivery", ((TextView) screen.findViewById(R.id.tvPayMode)).getText().toString());
        // With nothing received yet, paying 100 makes the received total Rs. 100.00, and the row
        // is marked "Received".
        pay(screen, "100", "Rs. 100.00");
        assertEquals("Cash on Delivery", historyRow(screen, 0, R.id.tvPaymentMode));
        assertEquals("Received", historyRow(screen, 0, R.id.tvStatus));

        // the online option stands for a payment gateway: recorded, never received
        screen.findViewById(R.id.tvPaymentOptions).performClick();
        shadowOf(getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        ((EditText) screen.findViewById(R.id.edtPayableAmount)).setText("200");
        // The received label does not change for an online payment, so the wait is on a second
        // history row instead.
        screen.findViewById(R.id.tvSubmit).performClick();
        waitFor(() -> ((LinearLayout) screen.findViewById(R.id.llPaymentTrack)).getChildCount() == 2);
        assertEquals("Pay Online", historyRow(screen, 1, R.id.tvPaymentMode));
        assertEquals("Pending", historyRow(screen, 1, R.id.tvStatus));
        // The received total stays at the earlier 100.00, because the "Pending" online row adds
        // nothing to it.
        assertEquals("Rs. 100.00", ((TextView) screen.findViewById(R.id.tvAmtReceived)).getText().toString());
    }

    @Test
    public void signatureIsUploadedForTheOrderAndItLeavesThePendingList() throws Exception {
        Intent intent = new Intent(app(), SigntureActivity.class).putExtra("orderId", "101").putExtra("type", "pickup");
        SigntureActivity screen = Robolectric.buildActivity(SigntureActivity.class, intent).setup().get();
        // Submitting before the confirm box is checked only shows a toast and uploads nothing.
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please confirm order detail before submit.", ShadowToast.getTextOfLatestToast());

        com.github.gcacace.signaturepad.views.SignaturePad pad = screen.findViewById(R.id.signature_pad);
        // A blank 40x20 bitmap counts as a drawn signature. This lets the clear button be checked,
        // leaving the pad empty again.
        pad.setSignatureBitmap(android.graphics.Bitmap.createBitmap(40, 20, android.graphics.Bitmap.Config.ARGB_8888));
        screen.findViewById(R.id.btnClear).performClick();
        assertTrue(pad.isEmpty());

        ((EditText) screen.findViewById(R.id.edit_sign_by)).setText("Asha Rao");
        ((EditText) screen.findViewById(R.id.edit_note)).setText("Two boxes");
        ((CheckBox) screen.findViewById(R.id.check_confirm)).setChecked(true);
        // With name, note and confirmation filled in, submit starts HomeScreen and finishes this
        // screen.
        screen.findViewById(R.id.btnSubmit).performClick();
        Intent next = waitForStarted(screen);
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // The uploaded signature payload is kept in CryptoManager's preferences under
        // "signed_base64" as JSON holding the order id, signer and note.
        String kept = CryptoManager.getInstance(app()).getPrefs().getString("signed_base64", "");
        assertTrue(kept.contains("\"order_id\":\"101\"") && kept.contains("\"signed_by\":\"Asha Rao\"") && kept.contains("\"note\":\"Two boxes\""));

        // The home screen is rebuilt to show that the server now returns two pending cards,
        // without order 101.
        HomeScreen home = home();
        assertEquals(2, list(home, R.id.rv_pending_list).getItemCount());
    }

    /**
     * Searches HomeScreen's fragments for the outbound page and fails the test with an
     * AssertionError if there is none.
     */
    private OutBoundFragment outbound(HomeScreen home) throws Exception {
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof OutBoundFragment)
                return (OutBoundFragment) f;
        throw new AssertionError("no outbound page");
    }

    @Test
    public void outboundManifestsPrintAndOpenTheirBoxes() throws Exception {
        HomeScreen home = home();
        // The outbound page uses the same list id as the pending page. The list is therefore
        // looked up inside this fragment's view, not through the activity.
        View page = outbound(home).getView();
        waitFor(() -> ((RecyclerView) page.findViewById(R.id.rv_pending_list)).getAdapter() != null);
        RecyclerView list = page.findViewById(R.id.rv_pending_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // The holder is created and bound directly, so the row's views can be read without
        // depending on the RecyclerView's layout pass.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 0);
        View row = holder.itemView;
        assertEquals("MF-0009", text(row, R.id.txt_manifest_no));
        assertEquals("Forwarding to : Mumbai Hub", text(row, R.id.txt_forwording_to));
        assertEquals("Ravi/MH12AB1234", text(row, R.id.txt_driver_and_vihical));
        // This manifest has a note, so txt_note is visible.
        assertEquals(View.VISIBLE, row.findViewById(R.id.txt_note).getVisibility());
        // The print icon starts an intent whose data is the manifest's PDF address.
        row.findViewById(R.id.img_print).performClick();
        assertEquals("https://print.example/manifest/9.pdf", shadowOf(home).getNextStartedActivity().getData().toString());
        // Out-scan opens OrderActivity for manifest id "9" with type "outscan".
        row.findViewById(R.id.txt_outscan).performClick();
        Intent boxes = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), boxes.getComponent().getClassName());
        assertEquals("9", boxes.getStringExtra("id"));
        assertEquals("outscan", boxes.getStringExtra("type"));
    }

    /**
     * The wait ends on either outcome: a filled box list, or the error text that an empty manifest
     * shows.
     */
    private OrderActivity boxes(String manifestId) throws Exception {
        Intent intent = new Intent(app(), OrderActivity.class).putExtra("title", "OUT SCAN").putExtra("type", "outscan").putExtra("id", manifestId);
        OrderActivity screen = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        waitFor(() -> list(screen, R.id.rv_inscan_list) != null || screen.findViewById(R.id.txt_error).getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void manifestBoxesShowTheirStateAndOneIsOffloaded() throws Exception {
        OrderActivity screen = boxes("9");
        // Manifest 9 has three boxes, and each row's icon shows the box's state. Row 0 has the
        // in-scanned icon and row 2 the scanned one.
        assertEquals(3, list(screen, R.id.rv_inscan_list).getItemCount());
        View first = bindRow(screen, R.id.rv_inscan_list, 0);
        assertEquals(R.drawable.ic_call_made_black_24px, shadowOf(((ImageView) first.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        View scanned = bindRow(screen, R.id.rv_inscan_list, 2);
        assertEquals(R.drawable.ic_done_black_24px, shadowOf(((ImageView) scanned.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());

        // a box already in-scanned cannot be offloaded
        ShadowDialog.reset();
        // The reset just before this click means the null below can only mean that the click
        // opened no dialog.
        first.performClick();
        assertNull(ShadowDialog.getLatestDialog());

        // Row 1 asks for confirmation. Its positive button offloads the box, shows a toast, and
        // the row's icon changes to the close icon once the list is refreshed.
        bindRow(screen, R.id.rv_inscan_list, 1).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> "Box offloaded".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> shadowOf(((ImageView) bindRow(screen, R.id.rv_inscan_list, 1).findViewById(R.id.image)).getDrawable())
                .getCreatedFromResId() == R.drawable.ic_close_black_24dp);
    }

    @Test
    public void anEmptyManifestSaysSo() throws Exception {
        // Manifest 10 has no boxes, so only the error text shows.
        OrderActivity screen = boxes("10");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_error).getVisibility());
    }

    @Test
    public void scanningABoxOutScansItOrShowsTheRefusal() throws Exception {
        OrderActivity manifest = boxes("9");
        // The floating button opens FullScannerActivity for this manifest.
        manifest.findViewById(R.id.fab).performClick();
        Intent open = shadowOf(manifest).getNextStartedActivity();
        assertEquals(FullScannerActivity.class.getName(), open.getComponent().getClassName());

        FullScannerActivity scanner = Robolectric.buildActivity(FullScannerActivity.class, open).setup().get();
        // handleResult is fed a decoded barcode directly. A code that is not in the manifest gets
        // a refusal toast, and the scanner stays open for the next scan.
        scanner.handleResult(new Result("NOT-A-BOX", null, null, BarcodeFormat.QR_CODE));
        waitFor(() -> "This box is not in the manifest".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(scanner.isFinishing());

        // A box of this manifest is accepted. The scanner finishes with RESULT_OK.
        scanner.handleResult(new Result("EX1000102-2", null, null, BarcodeFormat.QR_CODE));
        waitFor(scanner::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // Robolectric does not return results by itself, so the test hands RESULT_OK back to the
        // manifest screen. That screen then reloads and shows row 1 as scanned.
        shadowOf(manifest).receiveResult(open, Activity.RESULT_OK, null);
        waitFor(() -> shadowOf(((ImageView) bindRow(manifest, R.id.rv_inscan_list, 1).findViewById(R.id.image)).getDrawable())
                .getCreatedFromResId() == R.drawable.ic_done_black_24px);
    }

    @Test
    public void logoutFromTheMenuClearsTheUserAndOpensLogin() throws Exception {
        HomeScreen home = home();
        // Both menus are reached through the fragments HomeScreen holds. Each fragment's
        // onOptionsItemSelected is called with a RoboMenuItem carrying the logout id.
        Fragment pending = null, outbound = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof PendingFragment)
                pending = f;
            else if (f instanceof OutBoundFragment)
                outbound = f;
        pending.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
        Intent next = waitForStarted(home);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // login starts a task of its own, so back cannot return into the app
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // Logout removes the user from both SharedPrefs and CryptoManager's preferences.
        assertFalse(SharedPrefs.getSharedPreference(app()).contains("user_"));
        assertFalse(CryptoManager.getInstance(app()).getPrefs().contains("user_data"));
        // idle() runs work the logout left on the main looper before logging in again.
        shadowOf(getMainLooper()).idle();

        // the same from the OUTBOUND page
        logInCourier();
        outbound.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
        next = waitForStarted(home);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // This check covers only FLAG_ACTIVITY_NEW_TASK. Unlike the first logout,
        // FLAG_ACTIVITY_CLEAR_TASK is not asserted here.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
