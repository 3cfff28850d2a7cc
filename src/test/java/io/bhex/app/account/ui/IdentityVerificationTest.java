/*
 * Walks a logged-in user through identity verification against the server. The account screen's
 * identity row opens either the form or the status screen, chosen by the server's verify status.
 * The form starts the photo screen, which submits and opens the status screen. The tests answer
 * each screen the app starts for a result (country list, gallery, crop, camera permission) by hand
 * through Robolectric's receiveResult, using the intents the activity itself started. They then
 * check what the server stored. Helpers share no state between them; every test logs in the seeded
 * account afresh in setUp.
 */
package io.bhex.app.account.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import javax.imageio.ImageIO;

import io.bhex.app.CleanState;
import io.bhex.app.LogIn;
import io.bhex.app.R;
import io.bhex.app.Wait;
import io.bhex.sdk.account.bean.MobileCodeListBean;
import io.bhex.stub.server.Accounts;
import io.bhex.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.bhex.app.Views.find;

/**
 * Identity verification (KYC) as a logged-in user goes through it: the account screen's identity
 * row, the identity form, the photos (the picked and cropped image's result stands for the gallery
 * and the crop screen), the submit, and the status screen.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentityVerificationTest {

    @Rule
    public final CleanState cleanState = new CleanState();

    private static final String CHINA = "China";
    private static final String HONG_KONG = "Hong Kong";

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        // FileProvider keeps the folders it resolved in a static cache; each test has its own data folder
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Logs in the seeded email account, which every test here needs, since the identity row
        // and the submit act for a logged-in user.
        LogIn.seeded();
    }

    @Test
    public void aCompleteSubmitWithUploadedPhotosPutsTheIdentityInReview() throws Exception {
        Intent form = identityRow();
        assertEquals(AuthenticateActivity.class.getName(), form.getComponent().getClassName());
        try (ActivityController<AuthenticateActivity> formController = Robolectric.buildActivity(AuthenticateActivity.class, form).setup()) {
            AuthenticateActivity activity = formController.get();
            // The form fetches the ID types from the server's config into kycTypeArray. Tapping
            // rows before that arrives would see no types, so the test waits for the field.
            Wait.until(() -> ReflectionHelpers.getField(activity, "kycTypeArray") != null);
            pickCountry(activity, HONG_KONG);
            type(activity, R.id.auth_et_firstname, "Mei");
            type(activity, R.id.auth_et_lastname, "Chan");
            activity.findViewById(R.id.auth_id_rela).performClick();
            clickSheetRow("Passport");
            type(activity, R.id.auth_et_id, "K1234567");
            activity.findViewById(R.id.auth_gender_rela).performClick();
            clickSheetRow(activity.getString(R.string.string_female));
            // Every field is filled, so the next step is started rather than a refusal toast.
            activity.findViewById(R.id.btn_nextstep).performClick();

            Intent next = started(activity).intent;
            assertEquals(AuthenticateSubmitActivity.class.getName(), next.getComponent().getClassName());
            try (ActivityController<AuthenticateSubmitActivity> submitController = Robolectric.buildActivity(AuthenticateSubmitActivity.class, next).setup()) {
                AuthenticateSubmitActivity submit = submitController.get();
                pickPhoto(submit, R.id.auth_photo_front);
                pickPhoto(submit, R.id.auth_photo_hand);

                submit.findViewById(R.id.btn_submit).performClick();
                Wait.until(submit::isFinishing);
                assertEquals(Activity.RESULT_OK, shadowOf(submit).getResultCode());
                Intent status = shadowOf(submit).getNextStartedActivity();
                assertEquals(AuthStatusActivity.class.getName(), status.getComponent().getClassName());
                // Status 1 is the in-review state that the status screen opened after a submit
                // carries.
                assertEquals(1, status.getIntExtra("verifyStatus", -1));
            }
            // the form closes when the next step comes back done
            shadowOf(activity).receiveResult(next, Activity.RESULT_OK, null);
            assertTrue(activity.isFinishing());
        }
        Accounts.Account account = StandInServer.state().accounts.byEmail(Accounts.SEED_EMAIL);
        assertEquals(1, account.verifyStatus);
        Map<String, String> identity = account.identity;
        assertEquals("Mei", identity.get("first_name"));
        // The server keeps the last name under second_name.
        assertEquals("Chan", identity.get("second_name"));
        // The test expects Passport to reach the server as card type 2 and Female as gender 2.
        assertEquals("2", identity.get("card_type"));
        assertEquals("K1234567", identity.get("card_no"));
        assertEquals("2", identity.get("gender"));
        // the two photos, each uploaded by the user as picked
        assertEquals(account.userId, StandInServer.state().images.byUrl(identity.get("card_front_url")).userId);
        assertEquals(account.userId, StandInServer.state().images.byUrl(identity.get("card_hand_url")).userId);
        // The two URLs differ, so each photo was uploaded on its own rather than one reused.
        assertNotEquals(identity.get("card_front_url"), identity.get("card_hand_url"));

        // in review, the identity row now shows the status
        Intent status = identityRow();
        assertEquals(AuthStatusActivity.class.getName(), status.getComponent().getClassName());
        try (ActivityController<AuthStatusActivity> controller = Robolectric.buildActivity(AuthStatusActivity.class, status).setup()) {
            AuthStatusActivity activity = controller.get();
            assertEquals(activity.getString(R.string.string_auth_checking_tips), text(activity, R.id.auth_status_result));
            activity.findViewById(R.id.btn_status).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void theStatusScreenShowsTheServersStateAndARefusalItsReason() throws Exception {
        // The server marks the review as status 2 with no reason. The identity row then passes 2
        // on to the status screen.
        StandInServer.reviewIdentity(Accounts.SEED_EMAIL, 2, null);
        Intent passed = identityRow();
        assertEquals(2, passed.getIntExtra("verifyStatus", -1));
        try (ActivityController<AuthStatusActivity> controller = Robolectric.buildActivity(AuthStatusActivity.class, passed).setup()) {
            AuthStatusActivity activity = controller.get();
            assertEquals(activity.getString(R.string.string_auth_passed_tips), text(activity, R.id.auth_status_result));
        }

        // Status 3 with a reason is a refusal: the screen shows the reason text, makes it visible,
        // and turns its button into a re-verify button.
        StandInServer.reviewIdentity(Accounts.SEED_EMAIL, 3, "The ID photo is blurred");
        Intent refused = identityRow();
        try (ActivityController<AuthStatusActivity> controller = Robolectric.buildActivity(AuthStatusActivity.class, refused).setup()) {
            AuthStatusActivity activity = controller.get();
            assertEquals(activity.getString(R.string.string_verify_check_failed), text(activity, R.id.auth_status_result));
            assertEquals("The ID photo is blurred", text(activity, R.id.auth_status_result_tips));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.auth_status_result_tips).getVisibility());
            assertEquals(activity.getString(R.string.string_reauth), text(activity, R.id.btn_status));
        }
    }

    @Test
    public void theFormRefusesEachMissingFieldInTurnAndChinaFixesTheIdType() throws Exception {
        // The form is built with no intent, straight from the launcher-style builder. The checks
        // need no data from the account screen.
        try (ActivityController<AuthenticateActivity> controller = Robolectric.buildActivity(AuthenticateActivity.class).setup()) {
            AuthenticateActivity activity = controller.get();
            // the ID types China fixes come from the server's config
            Wait.until(() -> ReflectionHelpers.getField(activity, "kycTypeArray") != null);
            // The first refusal is the missing country. The ID-type row is refused too while no
            // country is picked.
            assertRefused(activity, R.string.string_tips_select_country);
            activity.findViewById(R.id.auth_id_rela).performClick();
            assertEquals(activity.getString(R.string.string_tips_select_country), ShadowToast.getTextOfLatestToast());

            pickCountry(activity, CHINA);
            assertRefused(activity, R.string.string_input_firstname);
            type(activity, R.id.auth_et_firstname, "Wei");
            assertRefused(activity, R.string.string_input_lastname);
            type(activity, R.id.auth_et_lastname, "Li");
            // China's national code fixes the ID type to the ID card: the number is asked next
            assertEquals("ID card", text(activity, R.id.auth_id_type));
            assertRefused(activity, R.string.string_input_valid_document);
            type(activity, R.id.auth_et_id, "110101199001010011");
            assertRefused(activity, R.string.string_tips_select_gender);

            // another country afterwards asks for the type again
            pickCountry(activity, HONG_KONG);
            activity.findViewById(R.id.auth_gender_rela).performClick();
            clickSheetRow(activity.getString(R.string.string_male));
            assertRefused(activity, R.string.string_tips_select_id_type);
        }
    }

    @Test
    public void theSubmitRefusesMissingPhotos() throws Exception {
        // The extras stand in for what the form hands over, so the photo screen can be tested
        // alone.
        Intent intent = new Intent().putExtra("country", "2").putExtra("firstName", "Mei").putExtra("lastName", "Chan")
                .putExtra("idType", "2").putExtra("idNumber", "K1234567").putExtra("gender", "2");
        try (ActivityController<AuthenticateSubmitActivity> controller = Robolectric.buildActivity(AuthenticateSubmitActivity.class, intent).setup()) {
            AuthenticateSubmitActivity activity = controller.get();
            activity.findViewById(R.id.btn_submit).performClick();
            assertEquals(activity.getString(R.string.string_upload_photo_front), ShadowToast.getTextOfLatestToast());
            pickPhoto(activity, R.id.auth_photo_front);
            activity.findViewById(R.id.btn_submit).performClick();
            assertEquals(activity.getString(R.string.string_upload_photo_hand), ShadowToast.getTextOfLatestToast());
            // Any work posted to the main looper runs first, so a request queued by the taps would
            // show up before the check.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertNull(StandInServer.lastRequest("/mapi/user/verify"));
            // Status 0 stays, so nothing was submitted.
            assertEquals(0, StandInServer.state().accounts.byEmail(Accounts.SEED_EMAIL).verifyStatus);
        }
    }

    @Test
    public void takeAPhotoAsksForTheCameraAndOpensItOnceAllowed() throws Exception {
        try (ActivityController<AuthenticateSubmitActivity> controller = Robolectric.buildActivity(AuthenticateSubmitActivity.class).setup()) {
            AuthenticateSubmitActivity activity = controller.get();
            // With the camera denied, taking a photo must ask for the permission first.
            shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
            activity.findViewById(R.id.auth_photo_front).performClick();
            clickSheetRow(activity.getString(R.string.string_auth_take_photo));
            // only the system's permission request opens, not the camera
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
            assertNull(shadowOf(activity).getNextStartedActivity());
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);

            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            // The grant is delivered by calling the callback directly with the request's own code
            // and permissions, as the system would after the user allows.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started(activity).intent.getAction());
        }
    }

    /** Taps the account screen's identity row and returns the screen it opens. */
    private static Intent identityRow() throws Exception {
        try (ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class).setup()) {
            AccountActivity account = controller.get();
            account.findViewById(R.id.account_identity).performClick();
            // The array lets the lambda hand the intent out. The wait repeats until the account
            // screen, which may fetch the status first, has started something.
            final Intent[] started = new Intent[1];
            Wait.until(() -> (started[0] = shadowOf(account).getNextStartedActivity()) != null);
            // The same intent is also taken off Robolectric's for-result list. This proves the row
            // started it for a result and leaves that list empty for later checks.
            assertEquals(started[0], shadowOf(account).getNextStartedActivityForResult().intent);
            return started[0];
        }
    }

    /** The country row opens the country-code list; its answer is a country of the server's list. */
    private static void pickCountry(AuthenticateActivity activity, String name) {
        activity.findViewById(R.id.auth_country_rela).performClick();
        ShadowActivity.IntentForResult list = started(activity);
        assertEquals("io.bhex.app.account.ui.MobileCodeListActivity", list.intent.getComponent().getClassName());
        MobileCodeListBean.MobileCodeBean bean = null;
        // The bean is built from the server's own country list, so its id and national code match
        // what the server knows. The last match wins, and a name not in the list fails the
        // assertNotNull.
        for (Map<String, Object> c : StandInServer.state().catalog.countries()) {
            if (c.get("countryName").equals(name)) {
                bean = new MobileCodeListBean.MobileCodeBean();
                bean.setId((String) c.get("id"));
                bean.setCountryName(name);
                bean.setNationalCode((String) c.get("nationalCode"));
            }
        }
        assertNotNull(bean);
        // The bean goes back under the mobileCode extra, the key the form reads the list's answer
        // from. The country label shows the result was taken.
        shadowOf(activity).receiveResult(list.intent, Activity.RESULT_OK, new Intent().putExtra("mobileCode", bean));
        assertEquals(name, text(activity, R.id.auth_country));
    }

    /**
     * Taps a photo, picks "from the gallery", answers the gallery with an image file and the crop
     * screen with its cropped image written where it was asked to; waits for the upload.
     */
    private static void pickPhoto(Activity activity, int photo) throws Exception {
        ImageView view = activity.findViewById(photo);
        // The placeholder is kept first so the end can tell when the uploaded image has replaced
        // it.
        Drawable placeholder = view.getDrawable();
        view.performClick();
        clickSheetRow(activity.getString(R.string.string_auth_from_gallery));
        ShadowActivity.IntentForResult gallery = started(activity);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The gallery answer is a file URI to a freshly written 640 by 480 PNG in the app's cache
        // folder.
        File picked = image(new File(activity.getCacheDir(), "gallery.png"), 640, 480);
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = started(activity);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop result intent is empty. The screen reads the cropped image from the output URI
        // it gave the crop screen, so a 320 by 200 PNG is written at that path first.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        image(new File(output.getPath()), 320, 200);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // the uploaded photo takes the placeholder's place
        Wait.until(() -> view.getDrawable() != placeholder);
    }

    /** The screen an activity started for a result (taken off the started list too). */
    private static ShadowActivity.IntentForResult started(Activity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        // Robolectric keeps plain and for-result starts on separate lists. Removing the intent
        // from both keeps later getNextStartedActivity checks from seeing it again.
        assertEquals(started.intent, shadowOf(activity).getNextStartedActivity());
        return started;
    }

    /**
     * Writes a PNG of the given size. It is black except one horizontal line at half height, for
     * example row 240 of a 640 by 480 image.
     */
    private static File image(File file, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            image.setRGB(x, height / 2, 0x3375E0);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            ImageIO.write(image, "png", out);
        }
        return file;
    }

    /**
     * Bottom sheets are dialogs, so the row is found by its text in the latest dialog's view tree.
     * A missing row fails with its text in the message.
     */
    private static void clickSheetRow(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View row = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("no row " + text, row);
        row.performClick();
    }

    /**
     * A refusal means the expected toast and nothing started. Each call also takes that check's
     * result off the list, so later calls start clean.
     */
    private static void assertRefused(AuthenticateActivity activity, int message) {
        activity.findViewById(R.id.btn_nextstep).performClick();
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
