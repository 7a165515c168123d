/*
 * Robolectric tests of the Lets Ship page in HomeActivity, run against ServerTestBase's server.
 * Picking a pick-up place loads the destinations, and picking a destination loads its zip codes
 * when it has any. Get Rates checks the fields in a fixed order, pick-up, delivery, zip, then
 * weight or value of goods, and shows a dialog for the first one missing. A complete form opens
 * CompanyListActivity with the search as a CheckOutData extra. The tests also cover the recent
 * searches read from CryptoManager's preferences, the company rates, and the tracking list, which
 * needs a logged-in customer.
 */
package com.calvolor.workforce;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvolor.workforce.Utils.CryptoManager;
import com.calvolor.workforce.models.CheckOutData;
import com.calvolor.workforce.models.FromList;
import com.calvolor.workforce.models.OrderHistory;
import com.calvolor.workforce.models.RecentShipList;
import com.calvolor.workforce.models.ToList;
import com.calvolor.workforce.ui.CompanyListActivity;
import com.calvolor.workforce.ui.HomeActivity;
import com.calvolor.workforce.ui.LoginActivity;
import com.calvolor.workforce.ui.OrderTrackScreen;
import com.calvolor.workforce.ui.PrepareBoxActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lets Ship: places, the rate form, recent searches, the company list and tracking. */
public class LetsShipTest extends ServerTestBase {

    /**
     * Set by letsShip() or directly by the push test. spinner(), item() and getRates() read from
     * it, so one of those must run first.
     */
    private HomeActivity home;

    /**
     * Waits until the pick-up spinner has more than one entry, which happens only after the places
     * have arrived from the server.
     */
    private View letsShip() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> spinner(R.id.spnFromPlace).getCount() > 1);
        return home.getSupportFragmentManager().findFragmentById(R.id.content).getView();
    }

    private Spinner spinner(int id) {
        return home.findViewById(id);
    }

    /**
     * Picks an entry as a user would: after the list has been laid out with its latest data, and
     * through the spinner's own code (Robolectric's shadow of setSelection would report it twice).
     */
    private void choose(int spinnerId, int position) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        Shadow.directlyOn(spinner(spinnerId), android.widget.AbsSpinner.class, "setSelection",
                ReflectionHelpers.ClassParameter.from(int.class, position));
        // The second idle lets the selection listener and any place request it starts run before
        // the caller asserts.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Reads the adapter's entry at that position as text.
     */
    private String item(int spinnerId, int position) {
        return spinner(spinnerId).getAdapter().getItem(position).toString();
    }

    private void getRates() {
        home.findViewById(R.id.get_rates).performClick();
    }

    @Test
    public void internationalRatesNeedAZipWhereTheDestinationAsksAndConvertPounds() throws Exception {
        letsShip();
        getRates();
        // Each missing field is reported in a dialog, checked in the order the test follows:
        // pick-up, delivery, zip, weight.
        assertEquals("Please select pickup location", dialogMessage());
        assertEquals("Pune", item(R.id.spnFromPlace, 1));
        choose(R.id.spnFromPlace, 1);
        // Choosing the pick-up place loads its destinations, giving the spinner three entries.
        waitFor(() -> spinner(R.id.spnToPlace).getCount() == 3);
        getRates();
        assertEquals("Please select delivery location", dialogMessage());
        assertEquals("United States", item(R.id.spnToPlace, 1));
        choose(R.id.spnToPlace, 1);
        // This destination has zip codes, so the zip row shows and its spinner fills with three
        // entries.
        waitFor(() -> spinner(R.id.spnZip).getCount() == 3);
        assertEquals(View.VISIBLE, home.findViewById(R.id.zip_layout).getVisibility());
        getRates();
        assertEquals("Please select zipcode", dialogMessage());
        choose(R.id.spnZip, 1);
        getRates();
        assertEquals("Please enter weight", dialogMessage());

        ((EditText) home.findViewById(R.id.weight)).setText("10");
        // The lbs button makes the weight count in pounds. 10 lb × 0.4536 = 4.536, sent as "4.54"
        // kg.
        home.findViewById(R.id.lbs).performClick();
        getRates();
        Intent rates = shadowOf(home).getNextStartedActivity();
        assertEquals(CompanyListActivity.class.getName(), rates.getComponent().getClassName());
        CheckOutData search = (CheckOutData) rates.getSerializableExtra("selected_shipdata");
        assertEquals("4.54", search.getExtraData().getWeight());
        // International searches carry zone "1", and the zip extra holds the chosen zip's id.
        assertEquals("1", search.getExtraData().getZone());
        assertEquals("31", search.getToZip().getZipcode_id());
        assertEquals("United States", search.getExtraData().getCountry());

        // a destination without zip codes hides the zip
        choose(R.id.spnToPlace, 2);
        assertEquals(View.GONE, home.findViewById(R.id.zip_layout).getVisibility());
    }

    @Test
    public void domesticRatesGoByAirOrRoadAndNeedTheValueOfGoods() throws Exception {
        letsShip();
        ((RadioButton) home.findViewById(R.id.rbDomestic)).setChecked(true);
        // Switching to domestic reloads the pick-up places with domestic names and shows the
        // value-of-goods field.
        waitFor(() -> spinner(R.id.spnFromPlace).getCount() > 1 && "Pune City".equals(item(R.id.spnFromPlace, 1)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.llValueOfGoods).getVisibility());
        choose(R.id.spnFromPlace, 1);
        waitFor(() -> spinner(R.id.spnToPlace).getCount() == 3);
        choose(R.id.spnToPlace, 1);
        assertEquals(View.GONE, home.findViewById(R.id.zip_layout).getVisibility());
        ((EditText) home.findViewById(R.id.weight)).setText("5");
        getRates();
        // Domestic rates also require the value of goods.
        assertEquals("Please enter value of goods", dialogMessage());
        ((EditText) home.findViewById(R.id.EdtValueOfGoods)).setText("1000");
        ((RadioButton) home.findViewById(R.id.rbByAir)).setChecked(true);
        getRates();
        CheckOutData search = (CheckOutData) shadowOf(home).getNextStartedActivity().getSerializableExtra("selected_shipdata");
        // Domestic searches carry zone "0" and the chosen transport. A weight typed as "5" is sent
        // as "5.0".
        assertEquals("0", search.getExtraData().getZone());
        assertEquals("air", search.getExtraData().getTransport_by());
        assertEquals("1000", search.getExtraData().getValue_of_goods());
        assertEquals("5.0", search.getExtraData().getWeight());
    }

    @Test
    public void switchingBackToTheSameZoneKeepsItsPickUpPlaces() throws Exception {
        logIn("8", "customer", "Asha", "Rao");
        letsShip();
        ((RadioButton) home.findViewById(R.id.rbTracking)).setChecked(true);
        ((RadioButton) home.findViewById(R.id.rbInter)).setChecked(true);
        // Going through the tracking page and back to international must leave the three
        // international pick-up entries in place.
        shadowOf(getMainLooper()).idle();
        assertEquals(3, spinner(R.id.spnFromPlace).getCount());
        assertEquals("Pune", item(R.id.spnFromPlace, 1));
    }

    @Test
    public void openedByATrackingPushInternationalOffersItsPickUpPlaces() throws Exception {
        logIn("8", "customer", "Asha", "Rao");
        // A "push_type" extra of "2" opens the page with tracking already chosen.
        home = Robolectric.buildActivity(HomeActivity.class, new Intent(app(), HomeActivity.class).putExtra("push_type", "2")).setup().get();
        assertTrue(((RadioButton) home.findViewById(R.id.rbTracking)).isChecked());
        ((RadioButton) home.findViewById(R.id.rbInter)).setChecked(true);
        waitFor(() -> spinner(R.id.spnFromPlace).getCount() == 3);
    }

    /**
     * Builds a search as it is saved in recent searches. Gson fills FromList and ToList from small
     * JSON objects, and RecentShipList holds the rate URL, zone, weight and date.
     */
    private static CheckOutData search(String zone, String to, String weight) {
        CheckOutData data = new CheckOutData();
        FromList from = new Gson().fromJson("{\"from_id\":\"1\",\"name\":\"Pune\"}", FromList.class);
        data.setPackageFrom(from);
        data.setPackageTo(new Gson().fromJson("{\"to_id\":\"6\",\"name\":\"" + to + "\"}", ToList.class));
        RecentShipList extra = new RecentShipList();
        extra.setUrl("https://shipping.example/workforce/rate/getRate");
        extra.setZone(zone);
        extra.setWeight(weight);
        extra.setDate("01/03/2027");
        data.setExtraData(extra);
        return data;
    }

    @Test
    public void recentSearchesShowTheLastTenOfTheZoneNewestFirstAndRepeat() throws Exception {
        // Twelve international searches with weights 1 to 12, oldest first, then one domestic
        // search.
        List<CheckOutData> stored = new ArrayList<>();
        for (int i = 1; i <= 12; i++)
            stored.add(search("1", "United Kingdom", String.valueOf(i)));
        stored.add(search("0", "Bengaluru", "99"));
        CryptoManager.getInstance(app()).getPrefs().edit().putString("recent_get_rates", new Gson().toJson(stored)).apply();
        letsShip();
        ListView recent = home.findViewById(R.id.recent_searches);
        // Only the current zone's searches are listed, and at most ten of them. Of twelve, weights
        // 12 down to 3 are shown, newest at the top.
        assertEquals(10, recent.getAdapter().getCount());
        View newest = recent.getAdapter().getView(0, null, recent);
        assertEquals("United Kingdom", ((TextView) newest.findViewById(R.id.tvTo)).getText().toString());
        assertTrue(((TextView) newest.findViewById(R.id.tvWeight)).getText().toString().contains("12"));
        // Clicking a recent search starts the rate search again with that search's weight.
        recent.performItemClick(newest, 0, 0);
        CheckOutData repeated = (CheckOutData) shadowOf(home).getNextStartedActivity().getSerializableExtra("selected_shipdata");
        assertEquals("12", repeated.getExtraData().getWeight());
    }

    @Test
    public void companyListShowsEachCompanysRateAndOpensPrepareBox() throws Exception {
        CheckOutData search = search("1", "United Kingdom", "2");
        Intent intent = new Intent(app(), CompanyListActivity.class).putExtra("selected_shipdata", search);
        CompanyListActivity companies = Robolectric.buildActivity(CompanyListActivity.class, intent).setup().get();
        ListView list = companies.findViewById(R.id.lvList);
        // For this search the server returns one company. The row shows its rate and a value on
        // the second line.
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row.findViewById(R.id.fname)).getText().toString().contains("2,388.32"));
        assertTrue(((TextView) row.findViewById(R.id.name_2)).getText().toString().contains("5"));
        list.performItemClick(row, 0, 0);
        Intent prepare = shadowOf(companies).getNextStartedActivity();
        assertEquals(PrepareBoxActivity.class.getName(), prepare.getComponent().getClassName());
        // The chosen company is added to the search passed on to PrepareBoxActivity.
        assertEquals("1", ((CheckOutData) prepare.getSerializableExtra("selected_shipdata")).getCompanyData().getCompany_id());
        // a successful return with a new list replaces the rows
        shadowOf(companies).receiveResult(prepare, android.app.Activity.RESULT_OK, new Intent().putExtra("list", new ArrayList<>()));
        // A RESULT_OK carrying a "list" extra replaces the adapter's rows, so an empty list leaves
        // none.
        assertEquals(0, list.getAdapter().getCount());

        // no company serves this weight
        intent = new Intent(app(), CompanyListActivity.class).putExtra("selected_shipdata", search("1", "United Kingdom", "100"));
        // At 100 kg the server returns no companies, and the page shows tvNodata instead.
        CompanyListActivity none = Robolectric.buildActivity(CompanyListActivity.class, intent).setup().get();
        waitFor(() -> none.findViewById(R.id.tvNodata).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) none.findViewById(R.id.tvNodata)).getText().toString().startsWith("No Company Found"));
    }

    @Test
    public void trackingAsksAGuestToLogIn() throws Exception {
        letsShip();
        ((RadioButton) home.findViewById(R.id.rbTracking)).setChecked(true);
        // A guest choosing tracking gets a login prompt.
        assertEquals("Please login to continue.", dialogMessage());
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        // Declining the prompt puts the selection back on international.
        assertTrue(((RadioButton) home.findViewById(R.id.rbInter)).isChecked());
        ((RadioButton) home.findViewById(R.id.rbTracking)).setChecked(true);
        // Accepting the prompt opens LoginActivity.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void trackingNumbersAreAddedRemovedAndTrackedNewestFirst() throws Exception {
        logIn("8", "customer", "Asha", "Rao");
        letsShip();
        ((RadioButton) home.findViewById(R.id.rbTracking)).setChecked(true);
        ListView tracking = home.findViewById(R.id.lvTracking);
        // The customer starts with one tracking number.
        waitFor(() -> tracking.getAdapter() != null && tracking.getAdapter().getCount() == 1);

        home.findViewById(R.id.btnAdd).performClick();
        shadowOf(getMainLooper()).idle();
        android.app.Dialog add = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.add_box_button).performClick();
        // An empty AWB field only shows a toast.
        assertEquals("Please enter the awb no.", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.edtBox)).setText("EX0000000");
        add.findViewById(R.id.add_box_button).performClick();
        // An AWB the server does not know shows a dialog, and nothing is added to the list.
        waitForDialog("No shipment found for this AWB number");

        home.findViewById(R.id.btnAdd).performClick();
        shadowOf(getMainLooper()).idle();
        add = ShadowDialog.getLatestDialog();
        // typed as a keyboard would, letters included
        add.findViewById(R.id.edtBox).onCreateInputConnection(new EditorInfo()).commitText("EX1000101", 1);
        add.findViewById(R.id.add_box_button).performClick();
        waitFor(() -> tracking.getAdapter().getCount() == 2);

        // the delivery in transit: drawing its row leaves its events in the server's order, and
        // the tracking screen shows the newest first
        View row = tracking.getAdapter().getView(0, null, tracking);
        // Row 0 is EX1000102, which is in transit, so its status reads "Track".
        assertEquals("EX1000102", ((TextView) row.findViewById(R.id.TrackingNo)).getText().toString());
        assertEquals("Track", ((TextView) row.findViewById(R.id.status)).getText().toString());
        row.findViewById(R.id.status).performClick();
        Intent track = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderTrackScreen.class.getName(), track.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<OrderHistory.TrackingDetails> events = (List<OrderHistory.TrackingDetails>) track.getSerializableExtra("extra_list");
        // The extra keeps the server's event order, oldest first. OrderTrackScreen shows them
        // newest first, so its first step is "Out for delivery".
        assertEquals("Picked up", events.get(0).getMessage());
        OrderTrackScreen screen = Robolectric.buildActivity(OrderTrackScreen.class, track).setup().get();
        ListView steps = screen.findViewById(R.id.lvList);
        View step = steps.getAdapter().getView(0, null, steps);
        assertEquals("Out for delivery", ((TextView) step.findViewById(R.id.tvStatusName)).getText().toString());
        // The address joins city, state, country and postcode, each followed by a space, so the
        // text ends in a space.
        assertEquals("Pune MH IN 411004 ", ((TextView) step.findViewById(R.id.tvAddress)).getText().toString());

        tracking.getAdapter().getView(0, null, tracking).findViewById(R.id.remove).performClick();
        assertEquals("Are you sure you want to remove this tracking number?", dialogMessage());
        // Confirming the removal leaves one row, EX1000101, and the activity stays open.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> tracking.getAdapter().getCount() == 1);
        assertEquals("EX1000101", ((TextView) tracking.getAdapter().getView(0, null, tracking).findViewById(R.id.TrackingNo)).getText().toString());
        assertFalse(home.isFinishing());
    }
}
