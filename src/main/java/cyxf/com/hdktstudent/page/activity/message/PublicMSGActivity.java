/*
 * Lists the public messages of one sender, given by the "name" and "id" launch arguments, in a
 * pull-to-refresh list. A refresh fetches messages for id through PublicDataControl and parses the
 * JSON array into list. It then builds a new MyAdapter over that list and sets it on the list
 * view. Load-more requests go through the same call but only end the list's loading state.
 * pageCount is shared state between the two paths: a refresh resets it to 1 and each load-more
 * adds one.
 */
package cyxf.com.hdktstudent.page.activity.message;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import cyxf.com.hdktstudent.BaseActivity;
import cyxf.com.hdktstudent.R;
import cyxf.com.hdktstudent.data.PublicDataControl;
import cyxf.com.hdktstudent.model.PublicMsgModel;
import cyxf.com.hdktstudent.utils.MyListView;
import cyxf.com.hdktstudent.utils.myannotation.Mapping;
import cyxf.com.hdktstudent.utils.myannotation.NeedParameter;
import cyxf.com.hdktstudent.utils.myinterface.IHttpResponse;
import cyxf.com.hdktstudent.utils.myinterface.ILoadMore;
import cyxf.com.hdktstudent.utils.myinterface.IPullToRefresh;

import java.util.ArrayList;
import java.util.List;

/**
 * Both arguments are read in init: name becomes the title and every row's host, and id selects the
 * messages.
 */
@NeedParameter(paras = { "name", "id" })
public class PublicMSGActivity extends BaseActivity {

	private List<PublicMsgModel> list;

	private PublicDataControl pdc;

	private int pageCount = 1;// 当前页数
	private int pageSize = 10;// 分页条数

	private String name,id;

	private MyListView listView;
	private MyAdapter adapter;

	@Mapping(R.id.back)
	private ImageView back;
	@Mapping(R.id.title)
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_msg);
		setMapping(this);
		init();
	}

	private void init() {

		name = getArgment().getString("name");
		id = getArgment().getString("id");


		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				activityFinish();
			}
		});
		title.setText(name);
		pdc = new PublicDataControl(this);
		// Callbacks are registered before autoRefresh below, so the first automatic refresh
		// already has its handler.
		listView = new MyListView(this, false, true);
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

	private void pullToRefresh() {
		pageCount = 1;
		pdc.getPublicMSg(id, new IHttpResponse() {
			@Override
			public void onSucc(Object what) {
				debugE(what.toString());
				// The parsed array replaces the whole list; earlier rows are dropped rather than
				// merged.
				list = getGson().fromJson(what.toString(),new TypeToken<ArrayList<PublicMsgModel>>() {}.getType());
				adapter = new MyAdapter(This,list);
				listView.setAdapter(adapter);
				// Called in both outcomes so the refresh indicator ends whether or not the request
				// succeeds.
				listView.refreshComplete();
			}

			@Override
			public void onFail(String fail) {
				showMsg(fail);
				listView.refreshComplete();
			}
		});
	}

	private void loadMore() {
		// The counter advances before the request is made and stays advanced if the request fails.
		pageCount++;
		pdc.getPublicMSg(id, new IHttpResponse() {
			@Override
			public void onSucc(Object what) {
				debugE(what.toString());
				// The reply is only logged; the shown list is unchanged after a load-more.
				listView.loadMoreFinish(false, false);
			}

			@Override
			public void onFail(String fail) {
				showMsg(fail);
				listView.loadMoreFinish(true, true);
			}
		});

	}

	// Adapts the list it was given at construction; a refresh swaps in a new adapter instead of
	// updating this one.
	private class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<PublicMsgModel> list;

		public MyAdapter(Context context, List<PublicMsgModel> list) {
			this.mInflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			// Throws if it was built with a null list, which happens when the refresh reply parses
			// to null.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row and caches its three text views in a ViewHolder tag, so recycled rows
			// skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.public_msg_layout, null);
				holder = new ViewHolder();
				holder.hostName = (TextView) convertView.findViewById(R.id.host);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every row shows the activity's name as the host, not a value taken from the message
			// itself.
			holder.hostName.setText(name);
			holder.time.setText(list.get(position).getSend_time());
			holder.content.setText(list.get(position).getContent());
			return convertView;
		}
	}

	private class ViewHolder {

		private TextView hostName;
		private TextView time;
		private TextView content;
	}

}
