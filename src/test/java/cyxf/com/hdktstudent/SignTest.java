/*
 * Drives the sign-in features under Robolectric: the per-course sign list, sign-in by location,
 * camera photo and Bluetooth beacon, the class screen's time and distance rules, and the push
 * service. Positions come from simulated GPS fixes on the shadow LocationManager. The camera, crop
 * and Bluetooth discovery are answered by hand with result intents and ACTION_FOUND broadcasts.
 * The backend's records then show whether a sign-in reached it. Tests advance the main looper and
 * real time together, since replies are awaited by polling rather than arriving at once.
 */
package cyxf.com.hdktstudent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cyxf.com.hdktstudent.page.LaunchActivity;
import cyxf.com.hdktstudent.page.activity.ClassActivity;
import cyxf.com.hdktstudent.page.activity.ver3.CourseActivity;
import cyxf.com.hdktstudent.page.activity.ver3.SignListActivity;
import cyxf.com.hdktstudent.server.GeTuiIntentService;
import cyxf.com.hdktstudent.utils.SPUtil;
import cyxf.com.hdktstudent.utils.StaticMethod;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.Supplier;

/** Jobs 6-9, 19 and 23: sign list, sign-in by location, photo and Bluetooth, the class screen, push. */
public class SignTest extends AppDriver {
    /**
     * FAR_LAT is 0.009 degrees north of LAT, about 1 km at roughly 111 km per degree, far outside
     * the 100 m range in the push test and the class screen's fifty metres.
     */
    static final double LAT = 39.9087, LNG = 116.3975, FAR_LAT = 39.9177; // FAR_LAT: 1 km north
    /**
     * The same bytes must come back from the backend, so the upload after the crop is exactly the
     * file the test wrote as the camera's output.
     */
    static final byte[] PHOTO = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};

    @Test
    public void signListShowsSessionsAndPosition() {
        placeDevice(LAT, LNG);
        ListView home = login().findViewById(R.id.list);
        row(home, 0).performClick();
        SignListActivity sign = open(SignListActivity.class);
        assertEquals("高等数学", text(sign, R.id.title));
        ListView list = sign.findViewById(R.id.list);
        // Only ended sessions show their week, periods and room, because session() appends the
        // description only when the result view is visible.
        assertEquals("未签到 进行中", session(list, 0));
        assertEquals("未签到 已结束 第3周  3-4节(教学楼A101)", session(list, 1));
        assertEquals("已签到 已结束 第3周  1-2节(教学楼A101)", session(list, 2));
        waitUntil("position", () -> text(sign, R.id.location).equals("当前位置: |"));
        // Parameters are JSON, so the count matches the decoded text "pageNum":"1"; exactly one
        // such request means opening the screen does not load page 1 twice.
        assertEquals(1, requests("stuCouSign/signinList", "\"pageNum\":\"1\"")); // opening the screen loads page 1 once
        sign.finish();
        row(home, 3).performClick(); // 大学物理: no open session, 11 ended ones
        SignListActivity physics = open(SignListActivity.class);
        click(physics, R.id.right);
        waitToast("没有可执行签到");
        ListView ended = physics.findViewById(R.id.list);
        // Fetching row 9 lays out the tenth row; the backend pages 10 items by default, so the
        // first page ends there.
        row(ended, 9);
        ended.setSelection(9); // the user scrolls to the end of the first page
        // 11 = 10 rows from page 1 plus 1 from page 2, showing that scrolling to the end fetched
        // the next page.
        waitUntil("11 sessions over two pages", () -> ended.getAdapter().getCount() == 11);
    }

    @Test
    public void locationSignChecksRangeAndRefreshesList() {
        // Starting about 1 km away, the first tap must be refused while the far position is still
        // sent to the backend for record r1.
        placeDevice(FAR_LAT, LNG);
        SignListActivity sign = signList(0);
        waitUntil("position", () -> text(sign, R.id.location).startsWith("当前位置"));
        click(sign, R.id.right);
        waitToast("距离教师过远,请靠近后重试");
        // The expected text is longitude first, as the backend's reportedPosition joins
        // "longitude,latitude".
        waitUntil("position reported", () -> (LNG + "," + FAR_LAT).equals(backend.reportedPosition("r1")));
        placeDevice(LAT, LNG);
        // Moving the device, tapping relocate and idling the looper lets the new fix arrive before
        // the next tap.
        click(sign, R.id.relocation);
        shadowOf(Looper.getMainLooper()).idle();
        click(sign, R.id.right);
        waitToast("签到成功");
        ListView list = sign.findViewById(R.id.list);
        // After success the list must be reloaded so row 0 shows signed; a further tap then gets
        // the backend's refusal for a record already signed.
        waitUntil("list refreshed", () -> session(list, 0).equals("已签到 进行中"));
        click(sign, R.id.right);
        waitToast("已经签到过了");
    }

    @Test
    public void photoSignUploadsCroppedPhoto() throws Exception {
        SignListActivity sign = signList(1);
        click(sign, R.id.right);
        takePhoto(sign);
        waitToast("签到成功");
        assertArrayEquals(PHOTO, backend.photo("r4"));
    }

    @Test
    public void bluetoothSignFindsNamedDevice() throws Exception {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        bluetooth.enable(); // the student's Bluetooth is on
        SignListActivity sign = signList(2);
        click(sign, R.id.right);
        waitUntil("discovery", bluetooth::isDiscovering);
        // Discovery is stopped as if it had ended without a find; the second tap must start it
        // again.
        bluetooth.cancelDiscovery();
        click(sign, R.id.right); // tapped once more
        waitUntil("discovery", bluetooth::isDiscovering);
        // The found device carries only the beacon's name, which is what must match the session.
        sign.sendBroadcast(found("T-BEACON-01"));
        waitToast("签到成功");
        pump(1000);
        // An empty parameter text matches every doSignin request, so after one second exactly one
        // sign-in call may have been made.
        assertEquals(1, requests("courseSign/doSignin", ""));
        assertTrue(bluetooth.isEnabled()); // left on, as the student had it
    }

    @Test
    public void classScreenSignsWithinFiftyMetres() throws Exception {
        login();
        ClassActivity cls = classScreen("s1", 1).get();
        assertEquals("课程: 高等数学", text(cls, R.id.classname));
        // LAT + 0.0002 is about 22 m north of the classroom, inside fifty metres, while FAR_LAT is
        // about 1 km away.
        locate(cls, FAR_LAT, LNG);
        click(cls, R.id.sign);
        waitToast("离教室距离太远");
        locate(cls, LAT + 0.0002, LNG);
        GeTuiIntentService push = Robolectric.buildService(GeTuiIntentService.class).create().get();
        // A notice push arrives while the screen waits; after two seconds record r1 must still be
        // unsigned, so a notice must not trigger a sign-in.
        push.onReceiveMessageData(push, message("{'pushtype':'notice'}"));
        pump(2000); // time for a sign-in, which a notice push in front must not start
        assertFalse(backend.signed("r1"));
        click(cls, R.id.sign);
        waitToast("签到成功");
        click(cls, R.id.sign);
        waitToast("已经完成签到");
        click(cls, R.id.signrecord);
        // The records popup must list one row, the sign-in just made, ending in "   签到".
        waitUntil("records popup", () -> shadowOf(app).getLatestPopupWindow() != null);
        ViewGroup records = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(1, records.getChildCount());
        assertTrue(((TextView) records.getChildAt(0)).getText().toString().endsWith("   签到"));
    }

    @Test
    public void classScreenSignRulesForTimeAndSession() {
        // Student 20230002's class screen for s2 is opened at three positions, each giving a
        // different refusal: after class, no session, class not yet started.
        typeLogin(startApp(), "20230002", "654321");
        open(CourseActivity.class);
        String[] expected = {"已经下课了", "目前没有签到", "还没开始上课"};
        for (int p = 0; p < 3; p++) {
            ActivityController<ClassActivity> cls = classScreen("s2", p);
            click(cls.get(), R.id.sign);
            waitToast(expected[p]);
            // Each screen is destroyed before the next opens, so only one class screen is alive at
            // a time.
            cls.pause().stop().destroy();
        }
    }

    @Test
    public void classScreenPhotoSignSkipsDistance() throws Exception {
        typeLogin(startApp(), "20230003", "123456");
        open(CourseActivity.class);
        ActivityController<ClassActivity> cls = classScreen("s3", 1);
        click(cls.get(), R.id.sign);
        // The crop result is delivered to the recreated screen, so the upload must survive the
        // class screen being rebuilt.
        takePhoto(cls.get(), () -> cls.recreate().get()); // the system recreates the class screen behind the crop
        waitToast("签到成功");
        assertArrayEquals(PHOTO, backend.photo("r6"));
    }

    @Test
    public void pushKeepsClientIdAndSignsInByRangeOrBluetooth() {
        GeTuiIntentService push = Robolectric.buildService(GeTuiIntentService.class).create().get();
        push.onReceiveClientId(push, "cid-42");
        // The client id must be kept in shared preferences under SP_PUSHID.
        assertEquals("cid-42", SPUtil.get(app, HDKTStudentApplication.SP_PUSHID, ""));
        // Sign by range with a 100 m radius: at FAR_LAT the push must leave r1 unsigned, at LAT,
        // distance zero, it must sign it.
        String byRange = "{'pushtype':'signpush','signtype':1,'signid':'r1','lat':39.9087,'lng':116.3975,'range':100}";
        placeDevice(FAR_LAT, LNG);
        push.onReceiveMessageData(push, message(byRange));
        assertEquals("未签到 进行中", session(signList(0).findViewById(R.id.list), 0));
        placeDevice(LAT, LNG);
        push.onReceiveMessageData(push, message(byRange));
        waitUntil("r1 signed", () -> backend.signed("r1"));
        BluetoothAdapter.getDefaultAdapter().enable(); // the student's Bluetooth is on
        // A Bluetooth push names the beacon; the found broadcast is sent on the app context
        // because no screen is open for it.
        push.onReceiveMessageData(push, message("{'pushtype':'signpush','signtype':3,'signid':'r5','name':'T-BEACON-01'}"));
        app.sendBroadcast(found("T-BEACON-01"));
        waitUntil("r5 signed", () -> backend.signed("r5"));
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }

    @Test
    public void pushReachesClassScreenOrPostsNotification() {
        typeLogin(startApp(), "20230002", "654321");
        open(CourseActivity.class);
        ActivityController<ClassActivity> cls = classScreen("s2", 1);
        GeTuiIntentService push = Robolectric.buildService(GeTuiIntentService.class).create().get();
        push.onReceiveMessageData(push, message("{'pushtype':'signpush','signtype':0}"));
        waitToast("目前没有签到");
        // Once paused the class screen is no longer in front, so a notice push must post a
        // notification whose tap opens LaunchActivity.
        cls.pause();
        push.onReceiveMessageData(push, message("{'pushtype':'notice'}"));
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("有一条新的消息", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(LaunchActivity.class.getName(), opens.getComponent().getClassName());
    }

    /** Lets the app and the backend run for a while. */
    private void pump(int ms) throws InterruptedException {
        // Each round advances the looper clock by 10 ms and sleeps 20 ms; pump(1000) makes 50
        // rounds, 500 ms of looper time and about one second of real time.
        for (int i = 0; i < ms / 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
    }

    /** How many GET requests the app sent to the endpoint with parameters that hold the text. */
    private long requests(String endpoint, String params) {
        // URL-decoding lets JSON parameters be matched as plain text; requiring "/endpoint?" keeps
        // an endpoint from matching a longer path that starts with the same name.
        return backend.requests().stream().map(r -> URLDecoder.decode(r, StandardCharsets.UTF_8))
                .filter(r -> r.contains("/" + endpoint + "?") && r.contains(params)).count();
    }

    private static GTTransmitMessage message(String json) {
        // Single quotes become double quotes so test JSON needs no escaping; a single quote inside
        // a value would be changed as well.
        return new GTTransmitMessage(json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    private void takePhoto(Activity screen) throws Exception {
        takePhoto(screen, () -> screen);
    }

    /** The camera and the crop the app asks for: writes the photo to the camera's output and returns OK for both, the crop's to the screen then behind it. */
    private void takePhoto(Activity screen, Supplier<Activity> behindCrop) throws Exception {
        // The provider is registered before the camera result is delivered, so any media-store
        // call the app makes then reaches MediaScanner.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        Intent camera = nextIntent();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera must be asked to write to the app's picture path; the test then writes PHOTO
        // there itself, in the camera's place.
        assertEquals(Uri.fromFile(new File(StaticMethod.getPicPath())), out);
        Files.write(new File(out.getPath()).toPath(), PHOTO);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = nextIntent();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop must be asked to work on the very file the camera wrote, so the upload carries
        // PHOTO.
        assertEquals(out, crop.getData());
        // The crop's result goes to behindCrop.get(), which may be a recreated screen rather than
        // the one that asked for the photo.
        shadowOf(behindCrop.get()).receiveResult(crop, Activity.RESULT_OK, null);
    }

    /** The device's media provider, as far as a camera intent with a file output needs it (targetSdk 23: the file is scanned). */
    public static class MediaScanner extends ContentProvider {
        /**
         * Any method name gets the same answer: a Bundle holding the given path as a file Uri
         * under EXTRA_STREAM.
         */
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }
        /**
         * The other operations do nothing and return null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static Intent found(String name) {
        // Every found device has the same address; only the name tells them apart.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        return new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device);
    }

    private SignListActivity signList(int course) {
        // Logs in, taps the given row on the home course list and returns the sign list it opens.
        row(login().findViewById(R.id.list), course).performClick();
        return open(SignListActivity.class);
    }

    private String session(ListView list, int i) {
        View row = row(list, i);
        // For example, an ended unsigned row reads "未签到 已结束 第3周  3-4节(教学楼A101)", while an open one
        // stops after the state, "未签到 进行中".
        String s = ((TextView) row.findViewById(R.id.sign)).getText() + " " + ((TextView) row.findViewById(R.id.state)).getText();
        return row.findViewById(R.id.signresult).getVisibility() == View.VISIBLE
                ? s + " " + ((TextView) row.findViewById(R.id.classdesc)).getText() : s;
    }

    /** Puts the device at the position (last known gps fix). */
    private void placeDevice(double lat, double lng) {
        LocationManager manager = app.getSystemService(LocationManager.class);
        // Location and GPS are switched on first; a 5 m accuracy and the current wall and elapsed
        // times make the fix look fresh to readers that check its age.
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(fix);
    }

    /** Moves the device to where AMap (GCJ-02) reports the position, taps 重新定位 and waits for the fix. */
    private void locate(ClassActivity cls, double lat, double lng) throws Exception {
        // AMap's GPS to GCJ-02 conversion shifts the target; the shift is subtracted once, so gps
        // = target - (shifted - target) = 2·target - shifted. This assumes the offset barely
        // changes over so short a distance, so the converted position lands near the target.
        DPoint shifted = new CoordinateConverter(app).from(CoordinateConverter.CoordType.GPS).coord(new DPoint(lat, lng)).convert();
        double gpsLat = 2 * lat - shifted.getLatitude(), gpsLng = 2 * lng - shifted.getLongitude();
        placeDevice(gpsLat, gpsLng);
        // Thirty seconds of looper time pass before relocating, so AMap does not reuse its
        // previous fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)); // time passes: AMap reuses a recent fix
        click(cls, R.id.relocation);
        int[] round = {0};
        waitUntil("AMap fix", () -> {
            // Every fifth poll the fix is posted again with a new time, in case AMap dropped the
            // earlier one as stale; each poll advances the looper by 100 ms.
            if (++round[0] % 5 == 0) {
                placeDevice(gpsLat, gpsLng);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return text(cls, R.id.location).startsWith("当前位置");
        });
    }
}
