package com.pelsalix.dailyreportgroup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.storage.FirebaseStorage;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Date;
import java.util.Map;

/** Fresh stand-in services for each test, and the few steps every job test takes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String PROJECT = "Tower A";

    @Before
    public void freshServices() throws Exception {
        // Clearing each service's static instance field makes the next getInstance build a new
        // one. Without this, no test would start free of another test's data or sign-in.
        for (Class<?> service : new Class<?>[]{FirebaseFirestore.class, FirebaseAuth.class, FirebaseStorage.class, FirebaseRemoteConfig.class}) {
            Field instance = service.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // each test is a new app process with its own files folder, which FileProvider's static cache would outlive
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Android creates the manifest's providers; Robolectric leaves that to its host
        Robolectric.setupContentProvider(PicassoProvider.class, "com.pelsalix.dailyreportgroup.com.squareup.picasso");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts an activity with string extras given as name, value pairs, and lets its first reads arrive. */
    protected static <T extends Activity> T start(Class<T> activity, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return start(activity, intent);
    }

    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        // Idling after setup lets the screen's first read callbacks run before the test inspects
        // it.
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return started;
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String nextStartedClass() {
        Intent next = nextStarted();
        // Returns null when nothing was started. Each call takes the next intent off the queue, so
        // a second call sees the following start.
        return next == null ? null : next.getComponent().getClassName();
    }

    protected static FirebaseFirestore db() {
        return FirebaseFirestore.getInstance();
    }

    protected static <T> T read(String collection, String id, Class<T> model) {
        // getResult is read without waiting, so the task has to be complete already. A missing
        // document gives null, which tests use to check deletion.
        return db().collection(collection).document(id).get().getResult().toObject(model);
    }

    protected static void write(String collection, String id, Object model) {
        db().collection(collection).document(id).set(model);
    }

    /** A project created by admin, with each other user joined under the role given after it. */
    protected static void project(String password, String adminId, String... membersAndRoles) {
        write("projects", PROJECT, new ProjectPropertiesModel(adminId, new Timestamp(new Date()), password, PROJECT));
        member(adminId, "admin");
        for (int i = 0; i < membersAndRoles.length; i += 2) {
            member(membersAndRoles[i], membersAndRoles[i + 1]);
        }
    }

    protected static void member(String userId, String role) {
        ProjectUsersModel member = new ProjectUsersModel();
        member.setUserId(userId);
        member.setRole(role);
        write("projects/" + PROJECT + "/users", userId, member);
    }

    protected static String signIn(String email) {
        return FirebaseAuth.getInstance().signIn(email).getUid();
    }

    protected static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps a menu item; the screens ignore a second tap within a second, so the clock moves on first. */
    protected static void menu(Activity activity, int item) {
        // Moving the clock two seconds puts every tap past the screens' 1000 ms double-tap guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(activity).clickMenuItem(item);
        idle();
    }

    /** Taps a view as a user can: only a shown, enabled one. */
    protected static void click(View view) {
        // checkedPerformClick throws if the view is hidden or disabled, so a test fails where a
        // user could not tap.
        shadowOf(view).checkedPerformClick();
        idle();
    }

    /** The text of a TextView in the given row of a list. */
    protected static String cell(RecyclerView list, int row, int id) {
        // The list has to be measured and laid out before rows are bound. A row outside the 4000
        // pixel height has no view, and findViewByPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return ((TextView) list.getLayoutManager().findViewByPosition(row).findViewById(id)).getText().toString();
    }
}
