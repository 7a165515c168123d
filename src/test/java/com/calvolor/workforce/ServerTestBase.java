package com.calvolor.workforce;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calvolor.workforce.Utils.ApiRequest;
import com.calvolor.workforce.Utils.CryptoManager;
import com.calvolor.workforce.models.User;
import com.calvolor.workforce.server.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stub server on a free port for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.start(0));
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (replies arrive from Volley's threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.call())
                return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Waits until the activity has started another one, and returns it. */
    protected static Intent waitForStarted(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for a dialog showing the given text. */
    protected static void waitForDialog(final String text) throws Exception {
        waitFor(() -> text.equals(dialogMessage()));
    }

    /** Taps a button of the latest alert dialog (its listener runs through the main looper). */
    protected static void clickDialogButton(int which) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Binds row `position` of a list into a new holder, as the list itself does. */
    @SuppressWarnings("unchecked")
    protected static View bindRow(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing())
            return null;
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Stores a logged-in user as the login screen does. */
    protected static void logIn(String userId, String role, String first, String last) throws Exception {
        JSONObject data = new JSONObject().put("userid", userId).put("userrole", role).put("first_name", first)
                .put("last_name", last).put("email", first.toLowerCase() + "@test").put("phone", "9800000002").put("mobile_verified", "yes");
        User.constructFromWS(data).save(app());
        CryptoManager.getInstance(app()).getPrefs().edit().putString("user_data", data.toString()).apply();
    }
}
