/*
 * Receives pass-through push payloads and client ids from the push SDK and, for a sign-in push,
 * checks the student in automatically by location or by Bluetooth scan. onReceiveMessageData
 * parses the JSON payload into a PushReceiverModel and calls sign for type "signpush". It then
 * either hands the push to the current foreground page through IPush or, in the background, shows
 * a notification for other push types. With signtype 1, sign takes one location fix and signs if
 * it lies within range. With signtype 3, it turns Bluetooth on if needed and registers
 * BluetoothReceiver, which signs when a device with the pushed name is found.
 */
package cyxf.com.hdktstudent.server;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import cyxf.com.hdktstudent.HDKTStudentApplication;
import cyxf.com.hdktstudent.data.PublicDataControl;
import cyxf.com.hdktstudent.interfaces.IPush;
import cyxf.com.hdktstudent.model.PushReceiverModel;
import cyxf.com.hdktstudent.utils.MyAMapLocation;
import cyxf.com.hdktstudent.utils.NotificationUtil;
import cyxf.com.hdktstudent.utils.SPUtil;
import cyxf.com.hdktstudent.utils.StaticMethod;
import cyxf.com.hdktstudent.utils.location.LocationService;
import cyxf.com.hdktstudent.utils.myinterface.IHttpResponse;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 */
public class GeTuiIntentService extends GTIntentService {

    /**
     * Set in sign for Bluetooth pushes and read by BluetoothReceiver to restart or cancel
     * discovery and to switch the adapter off again.
     */
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Taken from the HDKTStudentApplication instance, so it is the same LocationService object the
     * application holds, not a private one.
     */
    public LocationService locationService;
    /**
     * Recreated on each sign call; the location callback reads this field when it fires, while
     * BluetoothReceiver keeps the reference passed to its constructor.
     */
    public PublicDataControl pdc;
    // Whether this push turned Bluetooth on; only then is it turned off again after a match.
    private boolean enabledBluetooth;

    /**
     * Left empty; the service process id is not used.
     */
    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        StaticMethod.debugE("接受到透传消息: " + new String(msg.getPayload()));
        Gson gson = new Gson();
        // An empty payload makes Gson return null, which every check below guards against.
        final PushReceiverModel push = gson.fromJson(new String(msg.getPayload()), PushReceiverModel.class);
        // Sign-in is started before the foreground check, so it runs whether or not a page is
        // open.
        if(push != null && push.getPushtype().equals("signpush")) {
            //执行签到
            StaticMethod.debugE("执行签到");
            sign(push);
        }
        // In the foreground only a sign push is forwarded, and only to a page implementing IPush.
        // In the background only non-sign pushes raise a notification, because sign pushes are
        // already handled silently by sign.
        if(StaticMethod.isForeground){
            StaticMethod.debugE("app在前台");
            if(push != null && push.getPushtype().equals("signpush") && StaticMethod.nowActivity instanceof IPush){
                ((IPush)StaticMethod.nowActivity).signPush(push);
            }
        }else{
            StaticMethod.debugE("app不在前台");
            if(push != null && !push.getPushtype().equals("signpush")){
                NotificationUtil.showNotifiation(context, "消息通知", "有一条新的消息", 1, push);
            }
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        StaticMethod.debugE("clientid: " + clientid);
        // Stored under SP_PUSHID so the id can be read back from preferences later.
        SPUtil.put(context, HDKTStudentApplication.SP_PUSHID, clientid);
    }

    /**
     * Both paths start asynchronous work and return at once; any signtype other than 1 or 3 does
     * nothing.
     */
    public void sign(PushReceiverModel push) {
        pdc = new PublicDataControl(getApplicationContext());
        if(push.getSigntype() == 1) {
            //gps
            locationService = ((HDKTStudentApplication) getApplication()).locationService;
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
            // The listener acts on the first location delivered only: it signs if in range, then
            // unregisters itself and stops the service, so this path sends at most one sign
            // request per push.
            locationService.registerListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // The current position goes first and the pushed target second.
                    if(judegCanSign(location.getLatitude(), location.getLongitude(), push.getLat(), push.getLng(), push.getRange())) {
                        pdc.sign(push.getSignid(), null, new IHttpResponse() {
                            @Override
                            public void onSucc(Object result) {
                                StaticMethod.debugE(result.toString());
                                StaticMethod.debugE("签到成功");
                            }

                            @Override
                            public void onFail(String errMsg) {
                                StaticMethod.debugE(errMsg);
                            }
                        });
                    }
                    locationService.unregisterListener(this);
                    locationService.stop();
                }
            });
            // Started only after the listener is registered, so the first fix is not missed.
            locationService.start();
        }else if(push.getSigntype() == 3){
            //蓝牙
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // Recorded before enabling, so the receiver switches Bluetooth off only if this push
            // switched it on.
            enabledBluetooth = !bluetoothAdapter.isEnabled();
            if (!bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.enable();
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            // enable() returns before the adapter is on, so the discovery started below can come
            // too early; STATE_CHANGED lets the receiver start discovery again once the state
            // reaches ON.
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            BluetoothReceiver receiver = new BluetoothReceiver(push.getName(), push.getMac(), push.getSignid(), pdc);
            registerReceiver(receiver, intentFilter);
            bluetoothAdapter.startDiscovery();
        }
    }

    //判断当前位置与签到位置的距离是否在签到范围内
    public boolean judegCanSign(double lat, double lng, double tLat, double tLng, int range){
        MyAMapLocation m = new MyAMapLocation();
        Long d = m.getDistance(tLat, tLng, lat, lng);
        StaticMethod.debugE("推送签到，实际距离为: " + d);
        // Inclusive bound: with range 100, a distance of 100 signs and 101 does not.
        if(d <= range){
            return true;
        }
        return false;
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

    /**
     * Handles one Bluetooth sign attempt, matching each found device by its advertised name
     * against the pushed name.
     */
    private class BluetoothReceiver extends BroadcastReceiver{
        private String name;
        private String sid;
        private String mac;
        private PublicDataControl pdc;

        public BluetoothReceiver(String name, String mac, String sid, PublicDataControl pdc) {
            this.pdc = pdc;
            this.name = name;
            this.mac = mac;
            this.sid = sid;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A device with no name gives null, and name.equals(null) is false, so unnamed devices
            // are skipped.
            if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if(name.equals(device.getName())) {
                    pdc.sign(sid, null, new IHttpResponse() {
                        @Override
                        public void onSucc(Object result) {
                            StaticMethod.debugE(result.toString());
                            StaticMethod.debugE("签到成功");
                        }

                        @Override
                        public void onFail(String errMsg) {
                            StaticMethod.debugE(errMsg);
                        }
                    });
                    // After the first match the receiver unregisters, stops discovery and restores
                    // the adapter, so only one sign request is sent.
                    unregisterReceiver(this);
                    bluetoothAdapter.cancelDiscovery();
                    if (enabledBluetooth) {
                        bluetoothAdapter.disable();
                    }
                }
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                // Discovery ending without a match also unregisters, ending the attempt with no
                // sign request.
                unregisterReceiver(this);
            } else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
                //蓝牙开启完成后再搜索
                bluetoothAdapter.startDiscovery();
            }
        }
    }
}
