/*
 * Drives LiveViewActivity under Robolectric. Each test taps a control and waits through
 * TestHelper.waitUntil for the started activity, toast or view state it should produce, because
 * much of the work ends on other threads. The alarm output tests cover both pages, their error
 * toasts and the cloud-only path. The last test runs the key, play and QR controls end to end,
 * saving a QR code and scanning it back through a faked picker.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mcu.iVMS.entity.LocalDevice;
import com.videogo.device.DeviceInfoEx;
import com.videogo.pre.model.device.DeviceAlarmOutputInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveViewActivityTest {
  private LiveViewActivity page;

  @Before
  public void start() {
    // A fresh page for each test, which registers its LocalDevice again under dbId 1.
    page = Robolectric.setupActivity(LiveViewActivity.class);
  }

  private void tap(int id) {
    page.requireViewById(id).performClick();
  }

  private Intent tapAndOpen(int id) {
    tap(id);
    // peek waits without taking the intent; get then removes it, so a later tapAndOpen sees only
    // newer starts.
    TestHelper.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
    return shadowOf(page).getNextStartedActivity();
  }

  private void tapAndToast(int id, String text) {
    tap(id);
    TestHelper.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
  }

  @SuppressWarnings("unchecked")
  private static void assertDeviceOutputs(Intent intent) {
    assertEquals(com.hikvision.hikconnect.liveplay.base.component.alarm.page.AlarmOutputActivity.class.getName(),
        intent.getComponent().getClassName());
    List<DeviceAlarmOutputInfo> outputs = (List<DeviceAlarmOutputInfo>) intent.getSerializableExtra("OutputAlarmConfigs");
    assertEquals(2, outputs.size());
    assertEquals("Siren", outputs.get(0).name);
    assertEquals("Door lock", outputs.get(1).name);
  }

  @Test
  public void localAlarmOutputOpensTheDevicePageOrSaysWhy() {
    Intent intent = tapAndOpen(R.id.local_alarm_output);
    assertEquals(com.mcu.iVMS.ui.control.liveview.alarmOutput.AlarmOutputActivity.class.getName(),
        intent.getComponent().getClassName());
    assertEquals(1L, intent.getLongExtra("device_db_id", -1));
    // Portrait opens with popup_show; the landscape check below expects push_left_in.
    assertEquals(R.anim.popup_show, shadowOf(page).getPendingTransitionEnterAnimationResourceId());

    LocalDevice device = (LocalDevice) page.getPresenter().getModel().getDevice();
    // Logging in first means a later login call returns at once, without replacing the 0 that is
    // set next.
    DeviceLoginManager.getInstance().login(device);
    device.alarmOutputCount = 0;
    tapAndToast(R.id.local_alarm_output, "The device has no alarm output");
    // Logging out clears the session, so a later login uses the wrong password set next.
    DeviceLoginManager.getInstance().logout(device);
    device.password = "wrong";
    tapAndToast(R.id.local_alarm_output, "Local NVR: [Wrong user name or password]");

    // A new activity is built so that it starts in landscape.
    RuntimeEnvironment.setQualifiers("+land");
    page = Robolectric.setupActivity(LiveViewActivity.class);
    tapAndOpen(R.id.local_alarm_output);
    assertEquals(R.anim.push_left_in, shadowOf(page).getPendingTransitionEnterAnimationResourceId());
  }

  @Test
  public void cloudAlarmOutputReadsTheDeviceOrSaysWhy() {
    assertDeviceOutputs(tapAndOpen(R.id.cloud_alarm_output));
    // Only the cloud copy changes; onCreate copied the strings, so the local device keeps its
    // account.
    page.getPresenter().getModel().getDeviceInfo().localPassword = "wrong";
    tapAndToast(R.id.cloud_alarm_output, "Cloud NVR: [Wrong user name or password]");
  }

  @Test
  public void withoutALocalLoginTheCloudAnswers() {
    DeviceInfoEx deviceInfo = page.getPresenter().getModel().getDeviceInfo();
    deviceInfo.isLocalLoginEnabled = false;
    assertDeviceOutputs(tapAndOpen(R.id.cloud_alarm_output));
    // With local login off, an unknown deviceId fails in the cloud, giving code 20002 in the
    // generic text.
    deviceInfo.deviceId = "unknown";
    tapAndToast(R.id.cloud_alarm_output, "Operation failed (20002)");
  }

  @Test
  public void keyPlayAndQrControlsShowTheirResults() throws Exception {
    ((EditText) page.requireViewById(R.id.key_code)).setText("12");
    tapAndToast(R.id.send_key, "Key sent");

    TextView status = page.requireViewById(R.id.play_status);
    ImageView playView = page.requireViewById(R.id.play_view);
    tap(R.id.play);
    // Waits for both the status text and a shown frame.
    TestHelper.waitUntil(() -> "Playing".contentEquals(status.getText()) && playView.getDrawable() != null);
    tap(R.id.stop);
    TestHelper.waitUntil(() -> "Stopped".contentEquals(status.getText()) && playView.getDrawable() == null);

    ByteArrayOutputStream picture = TestHelper.firstSavedPicture(page);
    tap(R.id.share);
    assertNotNull(((ImageView) page.requireViewById(R.id.qr_image)).getDrawable());
    tap(R.id.save);
    // The path is whatever follows "Saved to " in the toast.
    String path = ShadowToast.getTextOfLatestToast().substring("Saved to ".length());
    TestHelper.store(picture, path);

    tap(R.id.scan);
    Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_PICK, pick.getAction());
    // A content Uri whose faked cursor answers the DATA query with the saved path, the way
    // onActivityResult reads it.
    Uri picked = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
    RoboCursor cursor = new RoboCursor();
    cursor.setColumnNames(List.of(MediaStore.Images.Media.DATA));
    cursor.setResults(new Object[][] {{path}});
    shadowOf(page.getContentResolver()).setCursor(picked, cursor);
    shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    // The toast must equal the last content that QrCodeBusiness recorded.
    assertEquals(QrCodeBusiness.getInstance().getLastQrContent(), ShadowToast.getTextOfLatestToast());
  }
}
