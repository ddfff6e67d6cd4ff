/*
 * Shows a paged list of a course's sign-in sessions and lets the student sign the newest open one.
 * A tap on the title bar's right button fetches one record. If that record is open, it dispatches
 * on its sign-in type: location distance, camera photo, or Bluetooth device-name match. Each path
 * ends in sign(), which uploads and then refreshes the list. LocationService runs from onStart to
 * onStop and fills the shared coordinate fields that the location path reads. Every sign path
 * reads element 0 of the shared list field, which the last fetch replaced.
 */
package cyxf.com.hdktstudent.page.activity.ver3;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.google.gson.reflect.TypeToken;

import cyxf.com.hdktstudent.BaseActivity;
import cyxf.com.hdktstudent.HDKTStudentApplication;
import cyxf.com.hdktstudent.R;
import cyxf.com.hdktstudent.data.PublicDataControl;
import cyxf.com.hdktstudent.model.ver3.SignListModel;
import cyxf.com.hdktstudent.utils.FileUtil;
import cyxf.com.hdktstudent.utils.ImageUtil;
import cyxf.com.hdktstudent.utils.MyAMapLocation;
import cyxf.com.hdktstudent.utils.MyListView;
import cyxf.com.hdktstudent.utils.StaticMethod;
import cyxf.com.hdktstudent.utils.TimeUtil;
import cyxf.com.hdktstudent.utils.location.LocationService;
import cyxf.com.hdktstudent.utils.myannotation.Mapping;
import cyxf.com.hdktstudent.utils.myannotation.NeedParameter;
import cyxf.com.hdktstudent.utils.myinterface.IHttpResponse;
import cyxf.com.hdktstudent.utils.myinterface.ILoadMore;
import cyxf.com.hdktstudent.utils.myinterface.IPullToRefresh;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * init reads these three arguments through getArgment: sid and ctid for every request, and name
 * for the title.
 */
@NeedParameter(paras = { "sid", "ctid","name" })
public class SignListActivity extends BaseActivity {

	@Mapping(R.id.back)
	private ImageView back;

	@Mapping(R.id.location)
	private TextView loc;
	@Mapping(R.id.relocation)
	private LinearLayout reLoc;

	private MyListView listView;

	@Mapping(R.id.title)
	private TextView title;
	@Mapping(R.id.right)
	private TextView sign;

	// Replaced by each pull-to-refresh with page 1, and by each sign tap with a one-row result;
	// sign, judegCanSign, onActivityResult and the Bluetooth receiver all read its element 0.
	private List<SignListModel> list;
	private PublicDataControl pdc;
	private String sid;
	private String ctid;
	// Page number for getCourseSignList: pullToRefresh resets it to 1 and loadMore increments it
	// before each request, so the second load asks for page 2 with 10 rows.
	private int pageCount = 1;
	private int pageSize = 10;

	private MyAdapter adapter;
	private MyAMapLocation myAMapLocation = new MyAMapLocation();

	// -1 marks "no fix yet"; the location sign path proceeds only when both values are above -1,
	// which the location listener sets on its first accepted result.
	private double locationLat = -1, locationLng = -1;
	private String locationStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_list);
		setMapping(this);
		init();
	}

	// Wires the title bar, relocation button and list callbacks, then calls listView.autoRefresh
	// last, after both refresh and load-more callbacks are set.
	private void init() {
		pdc = new PublicDataControl(this);
		sid = getArgment().getString("sid");
		ctid = getArgment().getString("ctid");
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activityFinish();
			}
		});
		title.setText(getArgment().getString("name"));
		sign.setText("签到");
		sign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks for page 1 with size 1, so only the first record the server returns is
				// checked; the parsed result overwrites the list field that the later sign steps
				// read.
				pdc.getCourseSignList(sid, ctid, 1, 1, new IHttpResponse() {

					@Override
					public void onSucc(Object response) {
						list = getGson()
								.fromJson(
										response.toString(),
										new TypeToken<ArrayList<SignListModel>>() {
										}.getType());
						// Signable only if a record came back, is_end is 0, and
						// TimeUtil.compareMin5 accepts its create_time against the current time in
						// the same format.
						if (list != null && list.size() > 0
								&& list.get(0).getIs_end() == 0
								&& TimeUtil.compareMin5(
                                        list.get(0).getCreate_time(),
										TimeUtil.getNowDate("yyyy-MM-dd HH:mm:ss"))) {// 可签到
							// A nonzero is_sign lets the sign go ahead; 0 shows the already-signed
							// message.
							if(list.get(0).getIs_sign()!=0){
							if (list.get(0).getSignin_type() == 1) {
								if(locationLat>-1 && locationLng>-1){
									// Within range the sign is sent without a photo; out of range
									// the current coordinates go to signDebug as strings,
									// longitude before latitude, and its result is ignored.
									if(judegCanSign()){
										sign(list.get(0).getSignId(),null);
									}else{
										showMsg("距离教师过远,请靠近后重试");
										pdc.signDebug(sid, list.get(0).getId(), ""+locationLng, ""+locationLat, 
												HDKTStudentApplication.oper, new IHttpResponse() {	
													@Override
													public void onSucc(Object response) {
														
													}	
													@Override
													public void onFail(String response) {
														
													}
												});
									}
								}else{
									showMsg("定位中，请稍后再试");
								}
								
							} else if (list.get(0).getSignin_type() == 2) {
								// Type 2 only starts the camera; signing continues in
								// onActivityResult after capture and crop.
								startCamera();
							} else if(list.get(0).getSignin_type() == 3){
								requestPermisson();
								bluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
								if (bluetoothAdapter==null) {
									showMsg("本机蓝牙不可用");
								}else{
									// Recorded before enabling, so the receiver turns Bluetooth
									// off after a match only when this tap was the one that turned
									// it on.
									enabledBluetooth = !bluetoothAdapter.isEnabled();
									if (!bluetoothAdapter.isEnabled()) {
										// enable() returns before the adapter is on, so the
										// startDiscovery call below may not run the scan; the
										// receiver starts discovery again when it sees STATE_ON.
										bluetoothAdapter.enable();
									}
									IntentFilter intent =   new IntentFilter(); 
									intent.addAction(BluetoothDevice.ACTION_FOUND);
									intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
									// One receiver serves every tap; it is unregistered in onDestroy.
									if (receiver == null) {
										receiver = new BluetoothReceiver();
										registerReceiver(receiver, intent);
									}
									bluetoothAdapter.startDiscovery();
								}
							}
							}else{
								showMsg("已经签到过了");
							}
						}else{
							showMsg("没有可执行签到");
						}
					}

					@Override
					public void onFail(String response) {
						showMsg(response);
					}
				});
			}
		});

		// Restarts location on demand; the service and listener are set up here only if onStart
		// has not already done so.
		reLoc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loc.setText("定位中...");
				if (locationService == null) {
					locationService = ((HDKTStudentApplication) getApplication()).locationService;
					locationService.registerListener(mListener);
					locationService
							.setLocationOption(locationService
									.getDefaultLocationClientOption());
				}
				requestPermisson();
				locationService.start();
			}
		});
		
		listView = new MyListView(this, true, true);
		listView.setPullToRefreshData(new IPullToRefresh() {

			@Override
			public void pullToRefreshData() {
				pullToRefresh();
			}
		});
		listView.setLoadMoreData(new ILoadMore() {

			@Override
			public void loadMoreData() {
				loadMore();
			}
		});
		listView.autoRefresh();
	}

	private LocationService locationService;
	// Updates the shared coordinates and the location label on each fix from the location service.
	private  BDAbstractLocationListener mListener = new BDAbstractLocationListener() {


		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null and server-error results are dropped, so the coordinates and label keep their
			// previous values.
			if(location!=null&&location.getLocType()!=BDLocation.TypeServerError){
			locationLat = location.getLatitude();
			locationLng = location.getLongitude();
			// Built from city, district, street and description; for network or criteria failures
			// the switch below replaces the text, but the coordinates above are still stored.
			locationStr = "当前位置: " + location.getCity()
					+ location.getDistrict() + location.getStreet() + "|"
					+ location.getLocationDescribe();
            switch (location.getLocType()){
				case (BDLocation.TypeGpsLocation):
				case (BDLocation.TypeNetWorkLocation):
				case (BDLocation.TypeOffLineLocation):
					break;
				case (BDLocation.TypeServerError):
					debugE("服务端网络定位失败");
					locationStr="定位失败";
					break;
				case (BDLocation.TypeNetWorkException):
					debugE("网络不通导致定位失败");
					locationStr="网络不通定位失败";
					break;
				case (BDLocation.TypeCriteriaException):
					debugE("无法获取有效定位依据导致定位失败，请关闭飞行模式或重启手机");
					locationStr="没有信号定位失败";
					break;
            }
            loc.setText(locationStr);
		}

		}
	};


	// Registers and starts location each time the activity becomes visible; onStop unregisters and
	// stops it, so both must stay paired.
	@Override
	protected void onStart() {
		super.onStart();
		locationService = ((HDKTStudentApplication) getApplication()).locationService;
		// 注册监听
		locationService.registerListener(mListener);
		// 配置定位
		locationService.setLocationOption(locationService
				.getDefaultLocationClientOption());
		requestPermisson();
		locationService.start();
	}

	// The receiver exists only if a Bluetooth sign was tried, and because it is created once, a
	// single unregister matches its single register.
	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		// 取消注册
		locationService.unregisterListener(mListener);
		locationService.stop();
		super.onStop();
	}

	// Collects every listed permission not yet granted and asks for them in one request with code
	// 1001; it does not wait for the answer, so callers go on to start location at once.
	public void requestPermisson() {
		List<String> list_permisson = new ArrayList<>();
		debugE("申请权限");
		// Runtime permissions exist only above API 22. On older versions nothing is requested.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				list_permisson.add(Manifest.permission.READ_PHONE_STATE);
			}
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				list_permisson.add(Manifest.permission.ACCESS_COARSE_LOCATION);
			}
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				list_permisson.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				list_permisson.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				list_permisson.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
				list_permisson.add(Manifest.permission.BLUETOOTH);
			}
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
				list_permisson.add(Manifest.permission.BLUETOOTH_ADMIN);
			}
			if (list_permisson.size() > 0) {
				ActivityCompat.requestPermissions(this, list_permisson.toArray(new String[list_permisson.size()])
						, 1001);
			}
		}
	}
	
	// Compares the distance from MyAMapLocation.getDistance between the session's coordinates and
	// the current fix against the session's range, in the same unit; with range 100, a distance of
	// 80 gives true and 120 gives false.
	public boolean judegCanSign(){
		debugE(list.get(0).getLatitude()+"|"+list.get(0).getLongitude()+"|"+locationLat+"|"+locationLng);
		Long l = myAMapLocation.getDistance(list.get(0).getLatitude(),list.get(0).getLongitude(),locationLat,locationLng);
		debugE("实际距离为: "+l);
		if(l<=list.get(0).getRange()){
			return true;
		}else{
			return false;
		}
	}

	// Clears any earlier image at the shared picture path, then asks the camera app to write its
	// capture to that path.
	private void startCamera() {
		FileUtil.deleteCacheImage(StaticMethod.getPicPath());
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		camera.putExtra("camerasensortype", 2);
		camera.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(StaticMethod.getPicPath())));
		startActivityForResult(camera, CAMERCODE);
	}

	// Request codes that let onActivityResult tell the capture result from the crop result.
	private final int CAMERCODE = 10000;
	private final int CUT_CAMERCODE = 30000;

	// Chains capture, then crop through ImageUtil.cutImage, then upload; a cancelled step returns
	// another result code and ends the chain silently.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CAMERCODE && resultCode == RESULT_OK) {
			ImageUtil.cutImage(
					Uri.fromFile(new File(StaticMethod.getPicPath())), this,
					CUT_CAMERCODE);
		} else if (requestCode == CUT_CAMERCODE && resultCode == RESULT_OK) {
			// Uploads the file at the same picture path, for the session stored by the last sign
			// tap.
			sign(list.get(0).getSignId(), new File(StaticMethod.getPicPath()));
		}
	}

	// Sends the sign for one session, with a photo file or with null for location and Bluetooth;
	// on success it reloads the list so the row shows its new state.
	public void sign(String signId, File file) {
		pdc.sign(signId, file, new IHttpResponse() {

			@Override
			public void onSucc(Object response) {
				debugE(response.toString());
				listView.autoRefresh();
				showMsg("签到成功");
			}

			@Override
			public void onFail(String response) {
				showMsg(response);
			}
		});
	}

	// Reloads from page 1; only a non-empty result replaces the adapter, so an empty response
	// leaves the old rows shown, and refreshComplete runs on both outcomes.
	private void pullToRefresh() {
		pageCount=1;
		pdc.getCourseSignList(sid, ctid, pageCount, pageSize, new IHttpResponse() {

			@Override
			public void onSucc(Object response) {
				debugE(response.toString());
				list = getGson().fromJson(response.toString(),
						new TypeToken<ArrayList<SignListModel>>() {
						}.getType());
				if (list != null && list.size() > 0) {
					adapter = new MyAdapter(SignListActivity.this,list);
					listView.setAdapter(adapter);
				}
				listView.refreshComplete();
			}

			@Override
			public void onFail(String response) {
				debugE(response);
				showMsg(response);
				listView.refreshComplete();
			}
		});
	}

	// Requests the next page and appends it; an empty page ends with loadMoreFinish(false, false),
	// while rows or a failure end with (false, true).
	private void loadMore() {
		pageCount++;
		pdc.getCourseSignList(sid, ctid, pageCount, pageSize, new IHttpResponse() {

			@Override
			public void onSucc(Object response) {
				debugE(response.toString());
				List<SignListModel> temp = getGson().fromJson(response.toString(),
						new TypeToken<ArrayList<SignListModel>>() {
						}.getType());
				if (temp != null && temp.size() > 0) {
					// Appends to the adapter's own list: a sign tap replaces the list field. Load-more
					// runs only while rows are shown, so the adapter is set.
					adapter.list.addAll(temp);
					adapter.notifyDataSetChanged();
					listView.loadMoreFinish(false, true);
				}else{
					listView.loadMoreFinish(false, false);
				}
			}

			@Override
			public void onFail(String response) {
				debugE(response);
				showMsg(response);
				listView.loadMoreFinish(false, true);
			}
		});
	}

	// Keeps its own reference to the list passed in, so later replacement of the activity's list
	// field does not change the shown rows.
	private class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<SignListModel> list;

		public MyAdapter(Context context,List<SignListModel> list) {
			mInflater = LayoutInflater.from(context);
			this.list=list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a row only when no recycled view is given, and otherwise reuses the views
		 * cached in its tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.sign_list_layout, null);
				holder = new ViewHolder();
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.sign = (TextView) convertView.findViewById(R.id.sign);
				holder.state = (TextView) convertView.findViewById(R.id.state);
				holder.signresult = (LinearLayout) convertView.findViewById(R.id.signresult);
				holder.classdesc = (TextView) convertView.findViewById(R.id.classdesc);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.time.setText(list.get(position).getCreate_time());
			holder.sign.setText(StaticMethod.getSignState(list.get(position).getIs_sign()));
			// A row shows in progress only when compareMin5 accepts its create_time and is_end is
			// 0; every other case shows ended.
			if(TimeUtil.compareMin5(list.get(position).getCreate_time(),TimeUtil.getNowDate("yyyy-MM-dd HH:mm:ss"))){
				if(list.get(position).getIs_end()==0){
					holder.state.setText("进行中");
				}else{
					holder.state.setText("已结束");
				}
			}else{
				holder.state.setText("已结束");
			}
			// The result area with week, teaching time and classroom appears only for rows whose
			// is_end is 1, and is hidden again for reused views.
			if(list.get(position).getIs_end()==1){
				holder.signresult.setVisibility(View.VISIBLE);
				holder.classdesc.setText("第"+list.get(position).getWeek()+"周  "+list.get(position).getTeachTime()+"("+list.get(position).getClassroom()+")");
			}else{
				holder.signresult.setVisibility(View.GONE);	
			}
			return convertView;
		}

	}

	// Caches a row's child views in the row's tag so getView does not look them up again.
	private class ViewHolder {
		private TextView time;
		private TextView sign;
		private TextView state;
		private LinearLayout signresult;
		private TextView classdesc;
	}
	
	// Handles two broadcasts: a found device, which is checked against the session, and a
	// Bluetooth state change, which restarts discovery once the adapter is on.
	private class BluetoothReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(BluetoothDevice.ACTION_FOUND)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Matches the scanned device name against the session's name. The first match
				// signs, then stops discovery and turns Bluetooth off if the tap turned it on.
				if(list!=null && list.size()>0 && list.get(0).getSignin_type()==3 && list.get(0).getName().equals(device.getName())){
					sign(list.get(0).getSignId(),null);
					bluetoothAdapter.cancelDiscovery();
					if (enabledBluetooth) {
						bluetoothAdapter.disable();
					}
					debugE("发现匹配的蓝牙： "+device.getAddress()+"|"+device.getName());
				}
				// Logs each found device, matched or not.
				debugE("发现蓝牙： "+device.getAddress()+"|"+device.getName());
			} else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
				//蓝牙开启完成后再搜索
				bluetoothAdapter.startDiscovery();
			}
		}

	}
	

	// Fetched again on each Bluetooth sign tap; the receiver uses it to stop discovery and to turn
	// Bluetooth off.
	private BluetoothAdapter bluetoothAdapter;
	// Created and registered on the first Bluetooth sign tap only, and unregistered in onDestroy.
	private BluetoothReceiver receiver;
	// Whether the last tap turned Bluetooth on; only then is it turned off again after a match.
	private boolean enabledBluetooth;

}
