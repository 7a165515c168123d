/*
 * Checks the customer's order history and the pick-up user's order list as HomeActivity shows
 * them. Each test stores a user through the base class's logIn, opens HomeActivity with a
 * push_type extra that picks the list, and waits until the stub server's reply fills the ListView.
 * It then clicks views inside single rows and checks which activity the click starts, or that none
 * starts.
 */
package com.calvolor.workforce;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvolor.workforce.models.OrderHistory;
import com.calvolor.workforce.ui.CheckOutActivity;
import com.calvolor.workforce.ui.HomeActivity;
import com.calvolor.workforce.ui.OrderTrackScreen;
import com.calvolor.workforce.ui.PaymentInfoActivity;
import com.calvolor.workforce.ui.PickUpOrderListFragment;
import com.calvolor.workforce.ui.SigntureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer's order history and the pick-up boy's pick-up orders. */
public class OrdersTest extends ServerTestBase {

    /**
     * Builds HomeActivity through create, start and resume with the given push_type extra; "1"
     * opens the customer's order list and "3" the pick-up list in these tests.
     */
    private HomeActivity home(String pushType) {
        return Robolectric.buildActivity(HomeActivity.class, new Intent(app(), HomeActivity.class).putExtra("push_type", pushType)).setup().get();
    }

    /**
     * Asks the adapter for the row view directly, passing no recycled view, so the row can be read
     * whether or not the list has laid it out.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void orderHistoryListsTheCustomersOrdersAndTracksThem() throws Exception {
        logIn("8", "customer", "Asha", "Rao");
        HomeActivity home = home("1");
        ListView list = home.findViewById(R.id.lvList);
        // The order list fills only after the server reply arrives, so the test polls until all
        // four orders are in the adapter.
        waitFor(() -> list.getAdapter().getCount() == 4);
        View delivered = row(list, 2);
        assertEquals("EX1000103", text(delivered, R.id.TrackingNo));
        assertEquals("United States", text(delivered, R.id.countryName));
        assertEquals("Delivered", text(delivered, R.id.status));
        delivered.findViewById(R.id.status).performClick();
        // A delivered order's status is plain text, so clicking it must leave no started activity
        // behind.
        assertNull(shadowOf(home).getNextStartedActivity());

        View inTransit = row(list, 1);
        assertEquals("Track", text(inTransit, R.id.status));
        inTransit.findViewById(R.id.status).performClick();
        // An order in transit shows "Track", and clicking it starts OrderTrackScreen with an
        // intent that is then used to build that screen.
        Intent track = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderTrackScreen.class.getName(), track.getComponent().getClassName());
        OrderTrackScreen screen = Robolectric.buildActivity(OrderTrackScreen.class, track).setup().get();
        ListView steps = screen.findViewById(R.id.lvList);
        assertEquals(2, steps.getAdapter().getCount());
        assertEquals("Out for delivery", text(row(steps, 0), R.id.tvStatusName));
        // times marked as UTC are shown in the device's zone
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // The default zone is global to the JVM, so it is set for this one assertion only; Kolkata
        // is five and a half hours ahead of UTC, so 01:30 PM there is 08:00 UTC.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            assertEquals("02-03-2027 01:30:PM", text(row(steps, 0), R.id.tvDate));
        } finally {
            // Restoring the zone in finally keeps a failed assertion from changing the time zone
            // for later tests.
            java.util.TimeZone.setDefault(zone);
        }

        // a booked order has no events to show
        row(list, 3).findViewById(R.id.status).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void pickUpOrdersNavigateEditSignPayAndCall() throws Exception {
        logIn("7", "pickupboy", "Ravi", "Kumar");
        HomeActivity home = home("3");
        ListView list = home.findViewById(R.id.lvList);
        // The pick-up list holds two orders: the first has the shipper's position and the second
        // has only an address.
        waitFor(() -> list.getAdapter().getCount() == 2);
        View withPosition = row(list, 0);
        assertEquals("Asha Rao", text(withPosition, R.id.tvShipperName));
        assertEquals("05-03-2027 [10 AM - 12 PM]", text(withPosition, R.id.tvDate));
        assertEquals("Rs. 1540.00", text(withPosition, R.id.tvAmount));

        // navigation uses the shipper's position when it is known, else the address
        withPosition.findViewById(R.id.status).performClick();
        // With a position, the navigation intent's URI carries latitude and longitude to six
        // decimals, followed by the shipper's name in capitals.
        assertEquals("http://maps.google.com/maps?daddr=18.520000,73.850000 (ASHA RAO)",
                shadowOf(home).getNextStartedActivity().getData().toString());
        row(list, 1).findViewById(R.id.status).performClick();
        // Without a position the address goes into the URI instead, URL-encoded, so spaces become
        // %20 and the comma becomes %2C.
        assertTrue(shadowOf(home).getNextStartedActivity().getData().toString().contains("4%20Law%20College%20Road%2CErandwane"));

        withPosition.findViewById(R.id.Edit).performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(CheckOutActivity.class.getName(), edit.getComponent().getClassName());
        // The Edit button passes the whole order as a Serializable extra, and the order id is read
        // back from it.
        OrderHistory order = (OrderHistory) edit.getSerializableExtra("check_out_server_response");
        assertEquals("101", order.getOrder_details().getOrder_id());
        CheckOutActivity summary = Robolectric.buildActivity(CheckOutActivity.class, edit).setup().get();
        assertTrue(text(summary.getWindow().getDecorView(), R.id.tvSummary).startsWith("AWB: EX1000101"));

        withPosition.findViewById(R.id.tvSignature).performClick();
        Intent sign = shadowOf(home).getNextStartedActivity();
        assertEquals(SigntureActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("101", sign.getStringExtra("orderId"));
        assertEquals("pickup", sign.getStringExtra("type"));

        withPosition.findViewById(R.id.paymentInfo).performClick();
        Intent pay = shadowOf(home).getNextStartedActivity();
        assertEquals(PaymentInfoActivity.class.getName(), pay.getComponent().getClassName());
        PaymentInfoActivity payment = Robolectric.buildActivity(PaymentInfoActivity.class, pay).setup().get();
        // The pay-more section appears only after the payment screen's server call returns, so the
        // amount is read after that.
        waitFor(() -> payment.findViewById(R.id.llPayMoreSection).getVisibility() == View.VISIBLE);
        assertEquals("Rs. 1540.00", text(payment.getWindow().getDecorView(), R.id.tvOrderAmt));

        withPosition.findViewById(R.id.tvCall).performClick();
        assertEquals("tel:9800000001", shadowOf(home).getNextStartedActivity().getData().toString());

        // an order sent without its details is listed without shipper and date
        PickUpOrderListFragment fragment = (PickUpOrderListFragment) home.getSupportFragmentManager().findFragmentById(R.id.content);
        // Feeding a reply straight into the fragment replaces the list contents, so row 0 is now
        // the bare order 109.
        fragment.onResult("{\"data\":[{\"order_id\":\"109\",\"awb_no\":\"EX1000109\",\"grand_total\":\"100\"}]}", 200, "ORDER_LIST");
        View bare = row(list, 0);
        assertEquals("EX1000109", text(bare, R.id.TrackingNo));
        assertEquals("", text(bare, R.id.tvShipperName));
        bare.findViewById(R.id.status).performClick();
        // With no shipper details there is neither a position nor an address to navigate to, so
        // the click starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
