/*
 * Robolectric tests of the sign-in flow, the project list with create and join, the main screen's
 * lists, and the project properties screen. Tests seed users and projects through AppTestBase
 * helpers, start activities, and drive dialogs and lists. They then check the documents read back,
 * the toasts and the next started intent. The login field links launchSignIn to completeSignIn and
 * to the cancel test: the sign-in result must go back to the same LoginActivity that asked for it,
 * so launchSignIn has to run first.
 */
package com.pelsalix.dailyreportgroup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.firebase.ui.auth.SignInActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SignInAndProjectsTest extends AppTestBase {

    /**
     * Set by launchSignIn or by the splash test; completeSignIn and the cancel test deliver the
     * sign-in result to this activity.
     */
    private LoginActivity login;

    /**
     * Starts login with nobody signed in and returns the intent it started for a result, which is
     * the sign-in screen's.
     */
    private Intent launchSignIn() {
        login = start(LoginActivity.class);
        return shadowOf(login).getNextStartedActivityForResult().intent;
    }

    /**
     * Plays the sign-in screen with that intent, enters the email and presses its confirm button.
     * It then hands RESULT_OK back to login under the same request intent, and idle lets the
     * follow-up reads and writes settle before the caller checks anything.
     */
    private void completeSignIn(Intent signInIntent, String email) {
        Activity signInScreen = start(SignInActivity.class, signInIntent);
        ((EditText) signInScreen.findViewById(android.R.id.input)).setText(email);
        click(signInScreen.findViewById(android.R.id.button1));
        shadowOf(login).receiveResult(signInIntent, Activity.RESULT_OK, null);
        idle();
    }

    /** The next started activity other than the sign-in screen. */
    private static Intent nextScreen() {
        // Skips sign-in screen starts so tests see only where login sends the user; returns null
        // once no further start is queued.
        Intent next = nextStarted();
        while (next != null && next.getComponent().getClassName().equals(SignInActivity.class.getName())) {
            next = nextStarted();
        }
        return next;
    }

    private static String currentUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    private static String className(Intent intent) {
        // Passes null through, so tests can compare an empty start queue directly.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void user(String uid, String name) {
        UserModel user = new UserModel();
        user.setUserId(uid);
        user.setUserName(name);
        write("users", uid, user);
    }

    private static void projectCreated(String name, String admin, long day) {
        // day counts whole days from the epoch: day 2 gives 2 × 86,400,000 = 172,800,000 ms.
        // Creation order therefore follows this number alone.
        write("projects", name, new ProjectPropertiesModel(admin, new Timestamp(new Date(day * 86_400_000L)), "pw", name));
    }

    /** Lays the list out, lets the rows' own reads arrive, and returns the given column of every row. */
    private static List<String> column(RecyclerView list, int id) {
        // Fetching row 0 before idle binds the rows so their reads are queued; the loop then reads
        // the settled text.
        cell(list, 0, id);
        idle();
        List<String> texts = new ArrayList<>();
        for (int row = 0; row < list.getAdapter().getItemCount(); row++) {
            texts.add(cell(list, row, id));
        }
        return texts;
    }

    private static void type(AlertDialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static String error(AlertDialog dialog, int layoutId) {
        // getError is null when the field has no error, and that null is returned as is.
        CharSequence error = ((TextInputLayout) dialog.findViewById(layoutId)).getError();
        return error == null ? null : error.toString();
    }

    private static void assertMainStarted(Intent intent, String role, String userId) {
        assertEquals(MainActivity.class.getName(), className(intent));
        assertEquals(PROJECT, intent.getStringExtra("projectName"));
        assertEquals(role, intent.getStringExtra("role"));
        assertEquals(userId, intent.getStringExtra("userId"));
    }

    private CreateJoinProject projectListAsNewUser() {
        // A fresh signed-in user with a users record holding only id and name, placed on the
        // project list screen.
        user(signIn("eve@site.com"), "Eve");
        return start(CreateJoinProject.class);
    }

    @Test
    public void startingTheAppOpensLoginWhichOpensTheSignIn() {
        start(SplashScreen.class);
        // The splash screen's first start must be login, and that same intent then starts login
        // itself.
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), className(next));

        login = start(LoginActivity.class, next);
        // With nobody signed in, login asks the sign-in screen for a result straight away.
        assertEquals(SignInActivity.class.getName(), className(shadowOf(login).getNextStartedActivityForResult().intent));
    }

    @Test
    public void newUserSignInStoresAGeneratedUserNameAndOpensCreateJoinProject() {
        completeSignIn(launchSignIn(), "ann@site.com");

        String uid = currentUid();
        UserModel stored = read("users", uid, UserModel.class);
        assertEquals(uid, stored.getUserId());
        // substring(5) drops the five-character user_ prefix, e.g. user_42 gives 42, which must
        // lie in 1 to 1000.
        assertTrue(stored.getUserName(), stored.getUserName().matches("user_\\d+"));
        int n = Integer.parseInt(stored.getUserName().substring(5));
        assertTrue(n >= 1 && n <= 1000);
        // Exactly one screen follows the sign-in, since the second nextScreen call must find none.
        assertEquals(CreateJoinProject.class.getName(), className(nextScreen()));
        assertNull(nextScreen());
        assertEquals("Welcome, new user", ShadowToast.getTextOfLatestToast());
    }

    /** A signed-in user whose users doc points at the project with the stored password. */
    private static String returningUser(String storedPassword) {
        // Signs in before writing, so the users document is keyed by the real uid. The project
        // lists admin1 and this uid as member.
        String uid = signIn("bob@site.com");
        project("pw", "admin1", uid, "member");
        UserModel stored = new UserModel();
        stored.setUserId(uid);
        stored.setProjectName(PROJECT);
        stored.setProjectPassword(storedPassword);
        stored.setRole("member");
        write("users", uid, stored);
        return uid;
    }

    private Intent returningUserSignsIn(String storedPassword) {
        // Login starts before the user is signed in, so it launches the sign-in screen instead of
        // going straight on as in the still-signed-in test.
        Intent signInIntent = launchSignIn();
        returningUser(storedPassword);
        completeSignIn(signInIntent, "bob@site.com");
        return nextScreen();
    }

    @Test
    public void returningUserWithMatchingProjectPasswordOpensThatProject() {
        // The stored password equals the project's pw, so login opens the project with the stored
        // role.
        Intent next = returningUserSignsIn("pw");
        assertMainStarted(next, "member", currentUid());
        assertNull(nextScreen());
    }

    @Test
    public void userStillSignedInIsTakenToTheProjectWithoutSigningInAgain() {
        String uid = returningUser("pw");
        // The user is already signed in when login starts, so MainActivity is the very next start
        // and no sign-in screen appears.
        start(LoginActivity.class);
        assertMainStarted(nextStarted(), "member", uid);
        assertNull(nextStarted());
    }

    @Test
    public void returningUserWhoNeverJoinedAProjectGoesToCreateJoinProject() {
        Intent signInIntent = launchSignIn();
        // The users record has a name but no project fields, which routes the user to the project
        // list.
        user(signIn("bob@site.com"), "Bob");
        completeSignIn(signInIntent, "bob@site.com");
        assertEquals(CreateJoinProject.class.getName(), className(nextScreen()));
        assertNull(nextScreen());
    }

    @Test
    public void returningUserWhoseProjectPasswordChangedGoesToCreateJoinProject() {
        // The stored password old no longer matches the project's pw, so the stored project is not
        // reopened.
        assertEquals(CreateJoinProject.class.getName(), className(returningUserSignsIn("old")));
    }

    @Test
    public void cancelledSignInShowsFailedAndOpensNothing() {
        Intent signInIntent = launchSignIn();
        // RESULT_CANCELED with no data intent stands for backing out of sign-in.
        shadowOf(login).receiveResult(signInIntent, Activity.RESULT_CANCELED, null);
        idle();

        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen());
        assertFalse(login.isFinishing());
    }

    @Test
    public void projectListShowsNewestFirstWithNumberAndCreatorAndHeadersToggleTheOrder() {
        user("a1", "Ann");
        user("a2", "Bob");
        // Creation days 2, 3 and 1 make Bravo newest and Charlie oldest, an order that differs
        // from both name orders.
        projectCreated("Alpha", "a1", 2);
        projectCreated("Bravo", "a2", 3);
        projectCreated("Charlie", "a1", 1);
        CreateJoinProject screen = projectListAsNewUser();
        RecyclerView list = screen.findViewById(R.id.rv_projectList);

        // The default order is newest first: Bravo (day 3), Alpha (2), Charlie (1).
        assertEquals(List.of("Bravo", "Alpha", "Charlie"), column(list, R.id.rv_editText_projectName));
        // The number column is the 1-based row position, not a stored value.
        assertEquals(List.of("1", "2", "3"), column(list, R.id.rv_editText_projectNo));
        // Creator shows the admin's name looked up from users; Bravo's admin a2 is Bob.
        assertEquals(List.of("Bob", "Ann", "Ann"), column(list, R.id.rv_editText_createdBy));

        // The first tap on the name header sorts A to Z and the second Z to A. The date header
        // then sorts oldest first, and a second tap restores newest first.
        click(screen.findViewById(R.id.tv_projectName_createJoin));
        assertEquals(List.of("Alpha", "Bravo", "Charlie"), column(list, R.id.rv_editText_projectName));
        click(screen.findViewById(R.id.tv_projectName_createJoin));
        assertEquals(List.of("Charlie", "Bravo", "Alpha"), column(list, R.id.rv_editText_projectName));
        click(screen.findViewById(R.id.tv_dateCreated_createJoin));
        assertEquals(List.of("Charlie", "Alpha", "Bravo"), column(list, R.id.rv_editText_projectName));
        click(screen.findViewById(R.id.tv_dateCreated_createJoin));
        assertEquals(List.of("Bravo", "Alpha", "Charlie"), column(list, R.id.rv_editText_projectName));
    }

    @Test
    public void projectListListensAgainWhenTheScreenComesBack() {
        user(signIn("eve@site.com"), "Eve");
        // An ActivityController gives direct control of the lifecycle, so the screen can be
        // stopped while data changes.
        ActivityController<CreateJoinProject> screen = Robolectric.buildActivity(CreateJoinProject.class).setup();
        idle();
        // The project is written while the screen is stopped, so it can appear only if resuming
        // listens again.
        screen.pause().stop();
        user("a1", "Ann");
        projectCreated("Alpha", "a1", 2);
        screen.restart().start().resume();
        idle();

        assertEquals(List.of("Alpha"), column(screen.get().findViewById(R.id.rv_projectList), R.id.rv_editText_projectName));
        assertEquals(View.INVISIBLE, screen.get().findViewById(R.id.progressBar_createJoinScreen).getVisibility());
    }

    private static AlertDialog openCreateDialog(CreateJoinProject screen) {
        click(screen.findViewById(R.id.btn_createProject));
        return latestDialog();
    }

    @Test
    public void creatingAProjectWritesProjectAdminAndUserRecordAndOpensIt() {
        String uid = signIn("ann@site.com");
        user(uid, "Ann");
        AlertDialog dialog = openCreateDialog(start(CreateJoinProject.class));
        // PROJECT does not exist yet, so the name passes the duplicate check.
        type(dialog, R.id.actv_enterProjectName_1, PROJECT);
        type(dialog, R.id.actv_enterProjectPassword_1, "secret");
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));

        ProjectPropertiesModel project = read("projects", PROJECT, ProjectPropertiesModel.class);
        assertEquals(uid, project.getAdmin());
        assertEquals("secret", project.getProjectPassword());
        assertEquals(PROJECT, project.getProjectName());
        assertNotNull(project.getCreationDate());
        // The creator is also stored in the project's users subcollection with role admin.
        assertEquals("admin", read("projects/" + PROJECT + "/users", uid, ProjectUsersModel.class).getRole());
        UserModel stored = read("users", uid, UserModel.class);
        assertEquals(PROJECT, stored.getProjectName());
        assertEquals("admin", stored.getRole());
        assertEquals(uid, stored.getUserId());
        assertEquals("secret", stored.getProjectPassword());
        assertMainStarted(nextStarted(), "admin", uid);
    }

    @Test
    public void createDialogRequiresNameAndPasswordAndRefusesAnExistingName() {
        // A project with this name already exists, owned by other, for the duplicate case below.
        project("pw", "other");
        String uid = signIn("ann@site.com");
        user(uid, "Ann");
        AlertDialog dialog = openCreateDialog(start(CreateJoinProject.class));

        // Validation stops at the first missing field: an empty name is reported before the
        // password is checked.
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("Project name required", error(dialog, R.id.actv_enterProjectName));
        type(dialog, R.id.actv_enterProjectName_1, PROJECT);
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("Password required", error(dialog, R.id.actv_enterProjectPassword));
        assertTrue(dialog.isShowing());

        type(dialog, R.id.actv_enterProjectPassword_1, "new");
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // The existing project keeps its admin and password, no member record is added, and the
        // user's project name stays -. Nothing was overwritten.
        assertEquals("A group with this name already exists", ShadowToast.getTextOfLatestToast());
        ProjectPropertiesModel project = read("projects", PROJECT, ProjectPropertiesModel.class);
        assertEquals("other", project.getAdmin());
        assertEquals("pw", project.getProjectPassword());
        assertNull(read("projects/" + PROJECT + "/users", uid, ProjectUsersModel.class));
        assertEquals("-", read("users", uid, UserModel.class).getProjectName());
        assertNull(nextStarted());
    }

    @Test
    public void failedCreateShowsTheErrorAndListsTheProjectsAgain() {
        String uid = signIn("ann@site.com"); // no user record, so updating it fails
        CreateJoinProject screen = start(CreateJoinProject.class);
        AlertDialog dialog = openCreateDialog(screen);
        type(dialog, R.id.actv_enterProjectName_1, PROJECT);
        type(dialog, R.id.actv_enterProjectPassword_1, "secret");
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));

        // The toast carries the failing update's message. The list still shows PROJECT, so the
        // project document was written before the users update failed.
        assertEquals("No document to update: users/" + uid, ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        assertEquals(List.of(PROJECT), column(screen.findViewById(R.id.rv_projectList), R.id.rv_editText_projectName));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.progressBar_createJoinScreen).getVisibility());
    }

    private static AlertDialog tapFirstProject(CreateJoinProject screen) {
        RecyclerView list = screen.findViewById(R.id.rv_projectList);
        // Fetching the cell binds row 0, so findViewHolderForAdapterPosition has a holder to
        // click.
        cell(list, 0, R.id.rv_editText_projectName);
        click(list.findViewHolderForAdapterPosition(0).itemView);
        return latestDialog();
    }

    private static void join(CreateJoinProject screen, String password) {
        AlertDialog dialog = tapFirstProject(screen);
        type(dialog, R.id.actv2_enterProjectPassword_1, password);
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void joiningWithTheRightPasswordWritesMemberAndUserRecordAndOpensTheProject() {
        user("admin1", "Ann");
        project("pw", "admin1");
        CreateJoinProject screen = projectListAsNewUser();
        String uid = currentUid();
        // Setting role admin first shows that joining writes member instead of keeping the earlier
        // role.
        db().collection("users").document(uid).update("role", "admin"); // admin of an earlier group
        join(screen, "pw");

        ProjectUsersModel member = read("projects/" + PROJECT + "/users", uid, ProjectUsersModel.class);
        assertEquals(uid, member.getUserId());
        assertEquals("member", member.getRole());
        UserModel stored = read("users", uid, UserModel.class);
        assertEquals(PROJECT, stored.getProjectName());
        assertEquals("pw", stored.getProjectPassword());
        assertEquals("member", stored.getRole());
        assertMainStarted(nextStarted(), "member", uid);

        db().collection("users").document(uid).update("role", "admin");
        // A second join of the same project from a new list screen again sets the role to member.
        join(start(CreateJoinProject.class), "pw"); // joins again as the member it is
        assertEquals("member", read("users", uid, UserModel.class).getRole());
        assertMainStarted(nextStarted(), "member", uid);
    }

    @Test
    public void joiningWithAWrongPasswordShowsWrongPasswordAndWritesNothing() {
        user("admin1", "Ann");
        project("pw", "admin1");
        CreateJoinProject screen = projectListAsNewUser();
        String uid = currentUid();
        join(screen, "guess");

        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertNull(read("projects/" + PROJECT + "/users", uid, ProjectUsersModel.class));
        // No membership and no project on the user record: the wrong password changes nothing.
        assertEquals("-", read("users", uid, UserModel.class).getProjectName());
        assertNull(nextStarted());
    }

    private MainActivity mainScreen(String uid, String role) {
        return start(MainActivity.class, "projectName", PROJECT, "role", role, "userId", uid);
    }

    private static RecyclerView membersPage(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.main_viewPager)).setCurrentItem(2);
        idle();
        return main.findViewById(R.id.userlist);
    }

    @Test
    public void mainScreenShowsTheProjectsReportsSpecificationAndMembersAndOpensProperties() {
        String uid = signIn("ann@site.com");
        user(uid, "Ann");
        project("pw", uid);
        // The report's date string is 86,400,000 ms, one day after the epoch.
        write("projects/" + PROJECT + "/DailyReport", "100", new DailyReportModel("100", PROJECT, "Electric", "Cable",
                "1", "5", "-", "0", "8", uid, String.valueOf(86_400_000L), "100"));
        SpecificationModel item = new SpecificationModel();
        item.setDocumentId("200");
        item.setSystem("Plumbing");
        item.setMaterial("Pipe");
        item.setTotalQty("10");
        write("projects/" + PROJECT + "/Spec", "200", item);
        // The same item under another project must not be listed, so the spec list shows only this
        // project's items.
        write("projects/Other/Spec", "300", item);
        MainActivity main = mainScreen(uid, "admin");

        // The title is the project name taken from the intent extras.
        assertEquals(PROJECT, main.getTitle().toString());
        assertEquals(List.of("Cable"), column(main.findViewById(R.id.daily_list), R.id.tv_custom_daily_material));
        assertEquals(List.of("Pipe"), column(main.findViewById(R.id.Spec_list), R.id.tv_custom_spec_material));
        assertEquals(List.of("Ann"), column(membersPage(main), R.id.actv_username_userlist_1));

        // The properties menu item forwards the project name and role to ProjectProperties.
        menu(main, R.id.icon_projectProperties);
        Intent next = nextStarted();
        assertEquals(ProjectProperties.class.getName(), className(next));
        assertEquals(PROJECT, next.getStringExtra("projectName"));
        assertEquals("admin", next.getStringExtra("role"));
    }

    @Test
    public void memberListShowsEachMembersNameRoleAndNumber() {
        String uid = signIn("ann@site.com");
        user("a1", "Ann");
        user("b2", "Bob");
        // a1 is listed as admin and b2 as member, matching the roles checked below.
        project("pw", "a1", "b2", "member");
        RecyclerView members = membersPage(mainScreen(uid, "member"));

        assertEquals(List.of("Ann", "Bob"), column(members, R.id.actv_username_userlist_1));
        assertEquals(List.of("admin", "member"), column(members, R.id.actv_username_role_1));
        assertEquals(List.of("1", "2"), column(members, R.id.actv_id_userlist_1));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static AlertDialog changePassword(ProjectProperties properties) {
        click(properties.findViewById(R.id.bt_changeProjectPassword));
        return latestDialog();
    }

    @Test
    public void projectPropertiesShowsNameAndPasswordAndAdminChangesThePassword() {
        project("pw", "a1");
        // Only name and role are passed in; the password shown comes from the project document.
        ProjectProperties properties = start(ProjectProperties.class, "projectName", PROJECT, "role", "admin");
        assertEquals(PROJECT, text(properties, R.id.actv_projectname_properties_1));
        assertEquals("pw", text(properties, R.id.actv_projectPassword_properties_1));

        AlertDialog dialog = changePassword(properties);
        type(dialog, R.id.actv2_enterProjectPassword_1, "fresh");
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));

        assertEquals("fresh", read("projects", PROJECT, ProjectPropertiesModel.class).getProjectPassword());
        // The screen shows the new password without being restarted.
        assertEquals("fresh", text(properties, R.id.actv_projectPassword_properties_1));
    }

    @Test
    public void onlyTheAdminChangesThePasswordAndTheNewOneMustNotBeEmpty() {
        project("pw", "a1", "b2", "member");
        ProjectProperties member = start(ProjectProperties.class, "projectName", PROJECT, "role", "member");
        // A member's tap is refused with a snackbar, and no dialog opens.
        click(member.findViewById(R.id.bt_changeProjectPassword));
        View snackbar = member.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Only the administrator can change the password", ((TextView) snackbar).getText().toString());
        assertNull(latestDialog());

        ProjectProperties admin = start(ProjectProperties.class, "projectName", PROJECT, "role", "admin");
        AlertDialog dialog = changePassword(admin);
        // Pressing OK with an empty field sets an error on the input and leaves the stored
        // password at pw.
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("This field can not be empty",
                String.valueOf(((EditText) dialog.findViewById(R.id.actv2_enterProjectPassword_1)).getError()));
        assertEquals("pw", read("projects", PROJECT, ProjectPropertiesModel.class).getProjectPassword());
    }
}
