/*
 * Drives the shipment flow end to end under Robolectric, with a test server from ServerTestBase
 * answering the screens' requests. PrepareBoxActivity checks its pickup, delivery, packaging and
 * document steps in that order, then asks for a login, and only then opens CheckOutActivity. Most
 * step screens are tested twice. Once they are called from PrepareBox, where the test feeds a
 * crafted result back to the intent PrepareBox started for a result. Once they are built on their
 * own from an intent. The fixtures chosen, address and prepare supply the route, the addresses and
 * a ready screen, and CryptoManager's preferences carry state from one step to the next. Replies
 * arrive asynchronously, so the tests idle the main looper or wait on a condition before
 * asserting.
 */
package com.calvolor.workforce;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.calvolor.workforce.Utils.CryptoManager;
import com.calvolor.workforce.models.AddBox;
import com.calvolor.workforce.models.AddressData;
import com.calvolor.workforce.models.BoxDimen;
import com.calvolor.workforce.models.BoxExtraData;
import com.calvolor.workforce.models.CheckOutData;
import com.calvolor.workforce.models.Document;
import com.calvolor.workforce.models.WhatInBox;
import com.calvolor.workforce.ui.AddBoxActivity;
import com.calvolor.workforce.ui.CheckOutActivity;
import com.calvolor.workforce.ui.DocActivity;
import com.calvolor.workforce.ui.FillAddressActivity;
import com.calvolor.workforce.ui.HomeActivity;
import com.calvolor.workforce.ui.LoginActivity;
import com.calvolor.workforce.ui.OrderConfirmActivity;
import com.calvolor.workforce.ui.PackItForMeActivity;
import com.calvolor.workforce.ui.PrepareBoxActivity;
import com.calvolor.workforce.ui.WebViewActivity;
import com.calvolor.workforce.ui.WhatsInTheBoxActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Preparing the box: addresses, packaging, documents, insurance, submit, checkout and confirmation. */
public class CheckoutTest extends ServerTestBase {

    /**
     * Courier reply used as companyData: four days, a rate of 1540.00, a volumetric factor of 5000
     * and three rate_details rows. Those three rows are why the rates table starts with exactly 3
     * children.
     */
    private static final String RATE = "{\"company_id\":\"1\",\"company_name\":\"FastShip\",\"company_logo\":\"\",\"days\":\"4\",\"rate\":\"1540.00\","
            + "\"volumetric_weight_factor\":\"5000\",\"rate_sheet_id\":\"11\",\"rate_web_id\":\"21\",\"message\":\"\","
            + "\"rate_details\":[{\"key\":\"Freight\",\"value\":\"1200\"},{\"key\":\"Sub Total\",\"value\":\"1320\"},{\"key\":\"Grand Total\",\"value\":\"1540\"}]}";

    /** A search from Pune to the United States (zip 10001) for 2 kg, with FastShip chosen. */
    private static CheckOutData chosen() {
        // Gson fills the nested route, zip, search data and courier from JSON field names, so the
        // fixture has the same shape as the model the app serialises. The destination carries
        // zipcode "yes" together with a chosen zip.
        return new Gson().fromJson("{\"packageFrom\":{\"from_id\":\"1\",\"name\":\"Pune\"},"
                + "\"packageTo\":{\"to_id\":\"5\",\"name\":\"United States\",\"zipcode\":\"yes\"},"
                + "\"toZip\":{\"zipcode_id\":\"31\",\"zipcode_name\":\"10001\"},"
                + "\"extraData\":{\"url\":\"https://shipping.example/workforce/rate/getRate\",\"zone\":\"1\",\"weight\":\"2\",\"date\":\"01/03/2027\",\"country\":\"United States\"},"
                + "\"companyData\":" + RATE + "}", CheckOutData.class);
    }

    /**
     * Only a pickup address gets a date and a time slot. The checkout test later expects those two
     * values on the confirmation screen's pickup date and time lines.
     */
    private static AddressData address(String name, boolean pickup) {
        AddressData a = new AddressData();
        a.setFullname(name);
        a.setAdd1("12 MG Road");
        a.setCity("Pune");
        a.setState("Maharashtra");
        a.setCountry("India");
        a.setZip("411001");
        a.setMobile("9800000001");
        if (pickup) {
            a.setPickup_date("05-03-2027");
            a.setPickup_time("10 AM - 12 PM");
        }
        return a;
    }

    /**
     * Marks the first-time help as already seen before the screen is built, so no help dialog sits
     * on top of the dialogs the tests read. The shipment is passed as "selected_shipdata".
     */
    private PrepareBoxActivity prepare() {
        CryptoManager.getInstance(app()).getPrefs().edit().putBoolean("is_first_time_prepare_box", false).apply();
        Intent intent = new Intent(app(), PrepareBoxActivity.class).putExtra("selected_shipdata", chosen());
        return Robolectric.buildActivity(PrepareBoxActivity.class, intent).setup().get();
    }

    /** Taps a step and answers the screen it opens with a result. */
    private static void completeStep(Activity screen, int stepId, Intent result) {
        // The step's click must start an activity for a result, otherwise opened is null. The
        // crafted result is fed back, and the looper is idled so that onActivityResult and any
        // posted view updates finish before the caller asserts.
        screen.findViewById(stepId).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(opened.intent, Activity.RESULT_OK, result);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Checks the first-visit help, the header built from the route and the courier, the rate rows,
     * one completed step, and discarding the shipment on back.
     */
    @Test
    public void prepareBoxShowsTheCompanysRatesAndHelpOnceAndAsksToKeepOnBack() throws Exception {
        Intent intent = new Intent(app(), PrepareBoxActivity.class).putExtra("selected_shipdata", chosen());
        PrepareBoxActivity screen = Robolectric.buildActivity(PrepareBoxActivity.class, intent).setup().get();
        // This test builds the screen without prepare(), so the first-time help is still due and
        // is the latest dialog.
        android.app.Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.dismiss();
        // Idling lets the dismissal's handling run, which stores the flag that the next assertion
        // reads.
        shadowOf(getMainLooper()).idle();
        assertFalse(CryptoManager.getInstance(app()).getPrefs().getBoolean("is_first_time_prepare_box", true));
        assertEquals("Pune - United States", ((TextView) screen.findViewById(R.id.locations)).getText().toString());
        assertEquals("4 days", ((TextView) screen.findViewById(R.id.days)).getText().toString());
        // One table row per rate_details entry of RATE, which gives 3.
        assertEquals(3, ((TableLayout) screen.findViewById(R.id.tblRates)).getChildCount());
        assertFalse(screen.findViewById(R.id.imvPickUpDone).isSelected());

        // A pickup address handed back under address_data turns the pickup step's done icon to
        // selected.
        completeStep(screen, R.id.fmPickUp, new Intent().putExtra("address_data", address("Asha Rao", true)));
        assertTrue(screen.findViewById(R.id.imvPickUpDone).isSelected());
        screen.onBackPressed();
        assertEquals("Do you want to keep the details of this shipment?", dialogMessage());
        // The negative answer to keeping the shipment finishes the screen and leaves no
        // recent_checkout_model in the preferences.
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(screen.isFinishing());
        assertFalse(CryptoManager.getInstance(app()).getPrefs().contains("recent_checkout_model"));
    }

    @Test
    public void submitChecksTheFourStepsInOrderThenAsksForLoginThenChecksOut() throws Exception {
        PrepareBoxActivity screen = prepare();
        // Each submit stops at the first missing step and names it, so the steps are completed in
        // the order pickup, delivery, packaging and documents.
        screen.findViewById(R.id.submit_button).performClick();
        assertEquals("Please complete pick up details", dialogMessage());
        completeStep(screen, R.id.fmPickUp, new Intent().putExtra("address_data", address("Asha Rao", true)));
        screen.findViewById(R.id.submit_button).performClick();
        assertEquals("Please complete delivery details", dialogMessage());
        completeStep(screen, R.id.fmDelivery, new Intent().putExtra("address_data", address("John Doe", false)));
        screen.findViewById(R.id.submit_button).performClick();
        assertEquals("Please complete box packaging details", dialogMessage());

        // packed by the user, with a box whose items are not given: the insurance is offered
        AddBox box = new AddBox();
        // A 10 cm cube of 2 kg, with an empty item list and a BoxExtraData that holds only the
        // total weight.
        box.setWeight(2);
        box.setHeight(10);
        box.setWidth(10);
        box.setLength(10);
        box.setBox_details(new ArrayList<WhatInBox>());
        ArrayList<AddBox> boxes = new ArrayList<>();
        boxes.add(box);
        BoxExtraData extra = new BoxExtraData();
        extra.setTotalWeight("2.0");
        screen.findViewById(R.id.fmBox).performClick();
        shadowOf(getMainLooper()).idle();
        // In the packaging choice dialog, button2 opens AddBoxActivity. In the packaging test
        // further down, button1 opens PackItForMeActivity instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        ShadowActivity.IntentForResult addBox = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AddBoxActivity.class.getName(), addBox.intent.getComponent().getClassName());
        // The result imitates AddBoxActivity's extras, box_list and box_extra_data.
        shadowOf(screen).receiveResult(addBox.intent, Activity.RESULT_OK,
                new Intent().putExtra("box_list", boxes).putExtra("box_extra_data", extra));
        shadowOf(getMainLooper()).idle();
        // The first insurance question follows the packaging result. Answering it with the
        // positive button leaves the packaging step marked done.
        assertEquals(app().getString(R.string.insurrance_1), dialogMessage());
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(screen.findViewById(R.id.imvBoxDone).isSelected());

        // With the first three steps complete, submit now names the documents step.
        screen.findViewById(R.id.submit_button).performClick();
        assertEquals("Please upload respective documents", dialogMessage());
        Document doc = new Document();
        doc.setUse("personal_use");
        screen.findViewById(R.id.fmDocuments).performClick();
        shadowOf(getMainLooper()).idle();
        // In the documents dialog, button1 opens DocActivity. The Document handed back is for
        // personal use and has no files.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        ShadowActivity.IntentForResult docs = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(DocActivity.class.getName(), docs.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(docs.intent, Activity.RESULT_OK, new Intent().putExtra("extra_doc", doc));
        shadowOf(getMainLooper()).idle();

        // the insurance is offered once more; declining it goes on
        screen.findViewById(R.id.submit_button).performClick();
        assertEquals(app().getString(R.string.insurrance_2), dialogMessage());
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        screen.findViewById(R.id.submit_button).performClick();
        // While no user is logged in, submit asks for a login. The positive answer starts
        // LoginActivity with come_from set to 1.
        assertEquals("Please login to continue.", dialogMessage());
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1, login.intent.getIntExtra("come_from", 0));

        // Once a customer with user id "8" is logged in, the same submit starts CheckOutActivity
        // directly with no further dialog.
        logIn("8", "customer", "Asha", "Rao");
        screen.findViewById(R.id.submit_button).performClick();
        Intent checkout = shadowOf(screen).getNextStartedActivity();
        assertEquals(CheckOutActivity.class.getName(), checkout.getComponent().getClassName());
        // The CheckOutData handed to checkout records the packaging style chosen above and the
        // logged-in user.
        CheckOutData order = (CheckOutData) checkout.getSerializableExtra("check_out");
        assertEquals("pack_it_myself", order.getPackaging_style());
        assertEquals("8", order.getmUserData().getUserid());
    }

    /**
     * Reads back the shipment that PrepareBox keeps under recent_checkout_model, so the test
     * checks what was stored rather than what the screen shows.
     */
    private static CheckOutData saved() {
        return new Gson().fromJson(CryptoManager.getInstance(app()).getPrefs().getString("recent_checkout_model", ""), CheckOutData.class);
    }

    @Test
    public void packagingChosenOrSkippedIsKeptAndRated() throws Exception {
        PrepareBoxActivity screen = prepare();
        // The value of the first rate row before packing, used to notice later that the rates were
        // fetched again.
        TableLayout rates = screen.findViewById(R.id.tblRates);
        String first = ((TextView) rates.getChildAt(0).findViewById(R.id.tvValue)).getText().toString();
        screen.findViewById(R.id.fmBox).performClick();
        shadowOf(getMainLooper()).idle();
        // button1 of the packaging dialog opens PackItForMeActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        ShadowActivity.IntentForResult packIt = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PackItForMeActivity.class.getName(), packIt.intent.getComponent().getClassName());
        // Two boxes of catalogue size id "2" at 12 kg in all, which matches the 12.0 total weight
        // put in BoxExtraData.
        BoxDimen medium = new BoxDimen();
        medium.setBox_dimention_id("2");
        medium.setQty(2);
        medium.setWeight(12);
        ArrayList<BoxDimen> boxes = new ArrayList<>();
        boxes.add(medium);
        BoxExtraData extra = new BoxExtraData();
        extra.setTotalWeight("12.0");
        shadowOf(screen).receiveResult(packIt.intent, Activity.RESULT_OK, new Intent().putExtra("box_list", boxes).putExtra("box_extra_data", extra));
        // The dialog that follows the result must be confirmed before the stored packaging style
        // becomes pack_it_for_me.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("pack_it_for_me", saved().getPackaging_style());
        // The rates are refetched asynchronously, so the test waits for the first row's value to
        // change instead of asserting at once.
        waitFor(() -> !first.equals(((TextView) rates.getChildAt(0).findViewById(R.id.tvValue)).getText().toString()));
        String packed = ((TextView) rates.getChildAt(0).findViewById(R.id.tvValue)).getText().toString();

        // skipping, once the loss of the boxes is confirmed
        screen.findViewById(R.id.fmBox).performClick();
        shadowOf(getMainLooper()).idle();
        // btnSkip first asks whether to clear the boxes. Only after a positive answer does the
        // style become skip and the rates change again.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSkip).performClick();
        assertEquals(app().getString(R.string.yourbox_data_clear), dialogMessage());
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("skip", saved().getPackaging_style());
        waitFor(() -> !packed.equals(((TextView) rates.getChildAt(0).findViewById(R.id.tvValue)).getText().toString()));
    }

    @Test
    public void insuranceAmountIsAddedToTheRatesAndOfferedAgainAsANumber() throws Exception {
        PrepareBoxActivity screen = prepare();
        screen.findViewById(R.id.fmBox).performClick();
        shadowOf(getMainLooper()).idle();
        // Skipping the packaging of a fresh shipment leads straight to the first insurance
        // question.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSkip).performClick();
        assertEquals(app().getString(R.string.insurrance_1), dialogMessage());
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);

        ((CheckBox) screen.findViewById(R.id.cbInssurance)).setChecked(true);
        // Ticking the insurance box opens a dialog that asks for the invoice value.
        shadowOf(getMainLooper()).idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtBox)).setText("2000");
        dialog.findViewById(R.id.add_box_button).performClick();
        // The 2000 typed in the dialog is shown with two decimals.
        assertEquals("Rs. 2000.00", ((TextView) screen.findViewById(R.id.tvInvoiceValue)).getText().toString());
        TableLayout rates = screen.findViewById(R.id.tblRates);
        // The refetched rates have six rows, with Insurance third at Rs. 40.00, which is 40 / 2000
        // = 2% of the invoice value.
        waitFor(() -> rates.getChildCount() == 6);
        assertEquals("Insurance", ((TextView) rates.getChildAt(2).findViewById(R.id.tvLabel)).getText().toString());
        assertEquals("Rs. 40.00", ((TextView) rates.getChildAt(2).findViewById(R.id.tvValue)).getText().toString());

        // Tapping the shown value reopens the dialog prefilled with the plain number "2000", and
        // confirming it keeps the same value.
        screen.findViewById(R.id.tvInvoiceValue).performClick();
        shadowOf(getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("2000", ((EditText) dialog.findViewById(R.id.edtBox)).getText().toString());
        dialog.findViewById(R.id.add_box_button).performClick();
        assertEquals("Rs. 2000.00", ((TextView) screen.findViewById(R.id.tvInvoiceValue)).getText().toString());
    }

    @Test
    public void addressFormChecksLooksUpTheZipAndHandsTheAddressBack() throws Exception {
        // view 0 opens the form for a pickup address with date and time. view 1, further down,
        // opens it for a delivery to a fixed country.
        Intent intent = new Intent(app(), FillAddressActivity.class).putExtra("view", 0);
        FillAddressActivity screen = Robolectric.buildActivity(FillAddressActivity.class, intent).setup().get();
        screen.findViewById(R.id.submit_button).performClick();
        // Submitting an empty form stops at the full name first.
        assertEquals("Please enter the full name", dialogMessage());
        ((EditText) screen.findViewById(R.id.fname)).setText("Asha Rao");
        ((EditText) screen.findViewById(R.id.add1)).setText("12 MG Road");
        ((EditText) screen.findViewById(R.id.mobile)).setText("9800000001");
        EditText zip = screen.findViewById(R.id.spnZip);
        // The zip is looked up when its field loses focus, so the test focuses it, types the zip,
        // then moves focus to add1.
        zip.requestFocus();
        zip.setText("411001");
        screen.findViewById(R.id.add1).requestFocus();
        // The lookup answers asynchronously. City, state and country are then filled from the
        // reply for that zip.
        waitFor(() -> "Pune".equals(((EditText) screen.findViewById(R.id.city)).getText().toString()));
        assertEquals("Maharashtra", ((EditText) screen.findViewById(R.id.state)).getText().toString());
        assertEquals("India", ((EditText) screen.findViewById(R.id.spnToPlace)).getText().toString());

        screen.findViewById(R.id.pickup_time).performClick();
        // A time slot cannot be chosen until a date is set.
        assertEquals("Please select the date first.", dialogMessage());
        screen.findViewById(R.id.pickup_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Tomorrow is picked, and the field receives it in dd-MM-yyyy, the format TextDatePicker
        // writes.
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        String date = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(tomorrow.getTime());
        assertEquals(date, ((EditText) screen.findViewById(R.id.pickup_date)).getText().toString());
        screen.findViewById(R.id.pickup_time).performClick();
        shadowOf(getMainLooper()).idle();
        // In the time slot dialog, button2 gives the "10 AM - 12 PM" slot.
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        assertEquals("10 AM - 12 PM", ((EditText) screen.findViewById(R.id.pickup_time)).getText().toString());

        screen.findViewById(R.id.submit_button).performClick();
        assertTrue(screen.isFinishing());
        // Submitting finishes the form with the address under address_data, including the latitude
        // 18.52 that the zip lookup supplied.
        AddressData handed = (AddressData) shadowOf(screen).getResultIntent().getSerializableExtra("address_data");
        assertEquals("Pune", handed.getCity());
        assertEquals("18.52", handed.getLatitude());
        assertEquals(date, handed.getPickup_date());

        // a delivery to a fixed country keeps it when the zip is unknown
        intent = new Intent(app(), FillAddressActivity.class).putExtra("view", 1).putExtra("country_name", "United Kingdom");
        FillAddressActivity delivery = Robolectric.buildActivity(FillAddressActivity.class, intent).setup().get();
        ((EditText) delivery.findViewById(R.id.fname)).setText("Tom Hill");
        ((EditText) delivery.findViewById(R.id.add1)).setText("1 High St");
        ((EditText) delivery.findViewById(R.id.mobile)).setText("442075550101");
        zip = delivery.findViewById(R.id.spnZip);
        zip.requestFocus();
        // The lookup for this zip finds nothing and clears the city typed by hand. The wait
        // therefore ends when the city is empty, and only then is the country checked.
        zip.setText("SW1A1AA");
        ((EditText) delivery.findViewById(R.id.city)).setText("London");
        ((EditText) delivery.findViewById(R.id.state)).setText("England");
        delivery.findViewById(R.id.add1).requestFocus();
        waitFor(() -> ((EditText) delivery.findViewById(R.id.city)).getText().length() == 0);
        assertEquals("United Kingdom", ((EditText) delivery.findViewById(R.id.spnToPlace)).getText().toString());
    }

    /**
     * The looper is idled first so the dialog opened by the previous click exists. Heights, widths
     * and lengths are in cm, weights in kg.
     */
    private static void fillBox(String h, String w, String l, String kg) {
        shadowOf(getMainLooper()).idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.height)).setText(h);
        ((EditText) dialog.findViewById(R.id.width)).setText(w);
        ((EditText) dialog.findViewById(R.id.length)).setText(l);
        ((EditText) dialog.findViewById(R.id.weight)).setText(kg);
        dialog.findViewById(R.id.add_box_button).performClick();
    }

    @Test
    public void packingItMyselfWeighsEachBoxAndTotalsTheirChargeableWeights() throws Exception {
        // VOLUMATRIC_FACTOR is a static shared by every screen and test, so each test that depends
        // on it sets it. With 5000, the volumetric weight is height × width × length / 5000 kg.
        com.calvolor.workforce.Utils.Constants.VOLUMATRIC_FACTOR = "5000";
        AddBoxActivity screen = Robolectric.buildActivity(AddBoxActivity.class, new Intent(app(), AddBoxActivity.class)).setup().get();
        // 50 × 40 × 30 = 60000, and 60000 / 5000 = 12.
        fillBox("50", "40", "30", "2");        // volumetric 12 kg
        screen.findViewById(R.id.add1).performClick();
        // 10 × 10 × 10 = 1000, and 1000 / 5000 = 0.2.
        fillBox("10", "10", "10", "3");        // volumetric 0.2 kg
        RecyclerView list = screen.findViewById(R.id.rec_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Vol weight = 12.0 kg", ((TextView) bindRow(screen, R.id.rec_view, 0).findViewById(R.id.volume_wt)).getText().toString());
        // The chargeable weight is the larger of the actual and volumetric weights. For the second
        // box, 3 kg beats 0.2; for the first, 12 beats 2.
        assertEquals("Chargeable weight =3.0 kg", ((TextView) bindRow(screen, R.id.rec_view, 1).findViewById(R.id.ac_weight)).getText().toString());

        // edit the second box, add a third and remove it
        bindRow(screen, R.id.rec_view, 1).findViewById(R.id.tvEdit).performClick();
        // Editing replaces the second box in place, so after this it weighs 4 kg instead of 3.
        fillBox("10", "10", "10", "4");
        screen.findViewById(R.id.add1).performClick();
        fillBox("10", "10", "10", "1");
        assertEquals(3, list.getAdapter().getItemCount());
        // The third box of 1 kg goes only after the removal is confirmed, which leaves two boxes.
        bindRow(screen, R.id.rec_view, 2).findViewById(R.id.rm_btn).performClick();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("4.0 kg", ((TextView) bindRow(screen, R.id.rec_view, 1).findViewById(R.id.weight)).getText().toString());

        // the items of the first box
        bindRow(screen, R.id.rec_view, 0).findViewById(R.id.wt_btn).performClick();
        Intent whatsIn = shadowOf(screen).getNextStartedActivity();
        assertEquals(WhatsInTheBoxActivity.class.getName(), whatsIn.getComponent().getClassName());
        WhatsInTheBoxActivity items = Robolectric.buildActivity(WhatsInTheBoxActivity.class, whatsIn).setup().get();
        items.findViewById(R.id.add1).performClick();
        shadowOf(getMainLooper()).idle();
        android.app.Dialog item = ShadowDialog.getLatestDialog();
        ((EditText) item.findViewById(R.id.fname)).setText("Books");
        ((EditText) item.findViewById(R.id.qty)).setText(".");
        ((EditText) item.findViewById(R.id.price)).setText("250");
        // A quantity of only "." is refused. The item is added once the quantity becomes 2, after
        // which the add button's label changes.
        item.findViewById(R.id.add_box_button).performClick();
        assertEquals("Please fill all the details", ShadowToast.getTextOfLatestToast());
        ((EditText) item.findViewById(R.id.qty)).setText("2");
        item.findViewById(R.id.add_box_button).performClick();
        assertEquals("ADD MORE ITEMS TO YOUR BOX", ((TextView) items.findViewById(R.id.add1)).getText().toString());
        items.findViewById(R.id.finish).performClick();
        Intent itemsResult = shadowOf(items).getResultIntent();
        // The items screen's result is fed back to AddBoxActivity as the answer to the intent it
        // started.
        shadowOf(screen).receiveResult(whatsIn, Activity.RESULT_OK, itemsResult);

        screen.findViewById(R.id.finish).performClick();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        BoxExtraData totals = (BoxExtraData) shadowOf(screen).getResultIntent().getSerializableExtra("box_extra_data");
        // 12 + 4 = 16.0 chargeable kg across the two boxes. The invoice value is 2 × 250 = 500.0,
        // and the 12.0 of weightvMax is the first box's weight.
        assertEquals("16.0", totals.getTotalWeight());
        assertEquals("500.0", totals.getInvoice_value());
        assertEquals("12.0", totals.getWeightvMax());
    }

    @Test
    public void packingItForMeCountsBoxesOfTheCatalogue() throws Exception {
        // The volumetric weights below depend on the same factor of 5000.
        com.calvolor.workforce.Utils.Constants.VOLUMATRIC_FACTOR = "5000";
        PackItForMeActivity screen = Robolectric.buildActivity(PackItForMeActivity.class, new Intent(app(), PackItForMeActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.rec_view);
        // The catalogue of sizes comes from the server, so the test waits for its three rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals("Small (30x20x15 cm)", ((TextView) bindRow(screen, R.id.rec_view, 0).findViewById(R.id.dimensions)).getText().toString());
        // Each tap on plus adds one box, so two taps give a quantity of 2 for the second size.
        bindRow(screen, R.id.rec_view, 1).findViewById(R.id.plus_button).performClick();
        bindRow(screen, R.id.rec_view, 1).findViewById(R.id.plus_button).performClick();
        assertEquals("2", ((TextView) bindRow(screen, R.id.rec_view, 1).findViewById(R.id.qty)).getText().toString());
        screen.findViewById(R.id.finish).performClick();
        BoxExtraData totals = (BoxExtraData) shadowOf(screen).getResultIntent().getSerializableExtra("box_extra_data");
        assertEquals("12.0", totals.getTotalWeight());
        // sizes not ordered give no dimension
        assertEquals("40.0", totals.getLengthMax());

        // reopened with that choice, the same order weighs the same
        Intent again = new Intent(app(), PackItForMeActivity.class).putExtra("data", shadowOf(screen).getResultIntent().getSerializableExtra("box_list"));
        // Passing the returned box_list back as "data" restores the quantities, so finishing
        // unchanged gives the same 12.0.
        PackItForMeActivity reopened = Robolectric.buildActivity(PackItForMeActivity.class, again).setup().get();
        RecyclerView relist = reopened.findViewById(R.id.rec_view);
        waitFor(() -> relist.getAdapter() != null && relist.getAdapter().getItemCount() == 3);
        reopened.findViewById(R.id.finish).performClick();
        totals = (BoxExtraData) shadowOf(reopened).getResultIntent().getSerializableExtra("box_extra_data");
        assertEquals("12.0", totals.getTotalWeight());

        // with no server to answer, the wait ends in a message
        server.stop();
        Robolectric.buildActivity(PackItForMeActivity.class, new Intent(app(), PackItForMeActivity.class)).setup();
        waitForDialog("Something went wrong!");
    }

    @Test
    public void documentsAreAttachedRemovedAndHandedBackForTheirUse() {
        // is_personal false selects the commercial documents screen, whose Document has the use
        // commercial_use.
        DocActivity screen = Robolectric.buildActivity(DocActivity.class,
                new Intent(app(), DocActivity.class).putExtra("is_personal", false)).setup().get();
        // Each pick goes out as ACTION_GET_CONTENT, and the picked URI is fed back to the
        // activity.
        for (String picked : new String[]{"content://media/1", "content://media/2"}) {
            screen.findViewById(R.id.add_doc).performClick();
            Intent pick = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(picked)));
        }
        android.widget.LinearLayout files = screen.findViewById(R.id.llFiles);
        assertEquals(2, files.getChildCount());
        // Removing the first row leaves only the second picked file, and the list is redrawn with
        // one row.
        files.getChildAt(0).findViewById(R.id.remove).performClick();
        assertEquals(1, files.getChildCount());
        screen.findViewById(R.id.submit_button).performClick();
        Document doc = (Document) shadowOf(screen).getResultIntent().getSerializableExtra("extra_doc");
        assertEquals("commercial_use", doc.getUse());
        assertEquals("content://media/2", doc.getFiles().get(0).getPath());
    }

    @Test
    public void checkOutPlacesTheOrderAndConfirmsItsNumber() throws Exception {
        // The login comes first so that the user_data read a few lines below exists.
        logIn("8", "customer", "Asha", "Rao");
        CheckOutData data = chosen();
        data.setPickUpAddress(address("Asha Rao", true));
        data.setDeliveryAddress(address("John Doe", false));
        data.setPackaging_style("skip");
        data.setmUserData(new Gson().fromJson(CryptoManager.getInstance(app()).getPrefs().getString("user_data", ""),
                com.calvolor.workforce.models.User.class));
        CheckOutActivity checkout = Robolectric.buildActivity(CheckOutActivity.class,
                new Intent(app(), CheckOutActivity.class).putExtra("check_out", data)).setup().get();
        // A new order's summary opens with the From and To lines built from the route.
        assertTrue(((TextView) checkout.findViewById(R.id.tvSummary)).getText().toString().startsWith("From: Pune\nTo: United States"));
        checkout.findViewById(R.id.place_order).performClick();
        // Placing the order waits for the server's reply. The screen started next must be
        // OrderConfirmActivity, carrying the awb_no "EX1000105" as the order number.
        Intent confirm = waitForStarted(checkout);
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("EX1000105", ((CheckOutData) confirm.getSerializableExtra("check_out")).getOrderNo());

        OrderConfirmActivity screen = Robolectric.buildActivity(OrderConfirmActivity.class, confirm).setup().get();
        assertEquals("EX1000105", ((TextView) screen.findViewById(R.id.tvOrderNo)).getText().toString());
        // The confirmation shows the pickup address's date and time slot, in the wording these
        // assertions give.
        assertEquals("Pickup Date 05-03-2027", ((TextView) screen.findViewById(R.id.tvPickUpdate)).getText().toString());
        assertEquals("Pickup Time (10 AM - 12 PM)", ((TextView) screen.findViewById(R.id.tvPickUpTime)).getText().toString());
        TextView contact = screen.findViewById(R.id.tvContactUs);
        ((android.text.Spanned) contact.getText()).getSpans(0, contact.getText().length(), ClickableSpan.class)[0].onClick(contact);
        // Tapping the clickable span in the contact text starts WebViewActivity, and its WebView
        // loads the contact page.
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals("https://demo.example/demo/contactus", shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // The order history button starts HomeActivity with frag_name "order".
        screen.findViewById(R.id.order_history).performClick();
        Intent history = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("order", history.getStringExtra("frag_name"));
    }
}
