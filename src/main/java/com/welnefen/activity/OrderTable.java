/*
 * Lets a user search a restaurant's free tables for a date and a lunch or dinner sitting, then
 * passes the chosen table to OrderInfo. onCreate reads the store id from the launching intent and
 * wires up the views. The search button copies the radio buttons and the date box into the isRoom,
 * isNoon and orderDate fields and starts a background task, which reads those same fields to query
 * HttpClientHelper. The task builds an adapter that also publishes its list to roomInfoItemList or
 * hallInfoItemList, and onItemClick indexes that list by position, so a search must complete
 * before a row click can resolve a table.
 */
package com.welnefen.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.commcom.util.NetworkAvailable;
import com.welnefen.commcom.util.UserTask;
import com.welnefen.model.HallInfo;
import com.welnefen.model.RoomInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OrderTable extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	/**标识午餐*/
	private String isNoon = "1";
	/**标识包厢*/
	private String isRoom = "1";
	/**就餐日期*/
	private String orderDate = null;
	/**日期选择框*/
	private static final int DATE_DIALOG = 0;
	/**
	 * Only a default; onCreate overwrites it with the id from the launching intent before any
	 * search can run.
	 */
	private String storeID = "f5e760193bf51dd45561af9b5b561e51";

	/**
	 * Holds the most recently started load task; each search replaces it and the task clears it
	 * when it delivers its result.
	 */
	private UserTask<?, ?, ?> mTask;

	// 房间数据集合
	private List<RoomInfo> mRoomInfos = null;
	// 存储将要显示在listview上的缓存数据--
	private List<RoomInfo> roomInfoItemList = null;
	/**
	 * Room and hall results share one ListView, the same view fetched by the same id in both
	 * branches of searchTableList.
	 */
	private ListView mRoomInfoListView = null;
	private RoomInfosAdapter roomInfosAdapter;

	private List<HallInfo> mHallInfos = null;
	// 存储将要显示在listview上的缓存数据--
	private List<HallInfo> hallInfoItemList = null;
	private ListView mHallInfoListView = null;
	private HallInfosAdapter hallInfosAdapter;

	private ImageView pressback;
	private RadioButton rbtnHall,rbtnRoom;
	private RadioButton rbtnNoon,rbtnNight;
	private Button btnSearchTable,btnOpen;
	private EditText etChooseDate;
	private ProgressBar pbOrderTable;

	/**
	 * on creat method.
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ordertable);
		// Requires the launching intent to carry a bundle extra with a "storeId" entry; without
		// the bundle, getString is called on null and the activity fails during creation.
		storeID = getIntent().getBundleExtra("Android.intent.extra.orderItem").getString("storeId");
		initCofig();
	}

	/**
	 * 初始化参数
	 */
	private void initCofig() {
		pressback = (ImageView)findViewById(R.id.press_back);
		pressback.setOnClickListener(this);
		rbtnHall = (RadioButton)findViewById(R.id.radbtnHall);
		rbtnRoom = (RadioButton)findViewById(R.id.radbtnRoom);
		rbtnNoon = (RadioButton)findViewById(R.id.radbtnIsNoon);
		rbtnNight = (RadioButton)findViewById(R.id.radbtnIsDinner);
		//btnSearchTable:搜索按钮的初始化
		btnSearchTable = (Button)findViewById(R.id.btnSearchTable);
		btnSearchTable.setOnClickListener(this);
		//btnOpen:收缩按钮的初始化
		btnOpen = (Button)findViewById(R.id.btncontrol);
		btnOpen.setOnClickListener(this);
		btnOpen.setVisibility(View.GONE);
		//etChooseDate:选择时间框的初始化
		etChooseDate = (EditText)findViewById(R.id.editChooseDate);
		etChooseDate.setOnClickListener(this);
		// Starts the box at today's date, so a search works without opening the picker.
		etChooseDate.setText(getNowTime());
		
		pbOrderTable = (ProgressBar)findViewById(R.id.orderTable_progressbar);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.press_back:
			this.finish();
			break;
		case R.id.editChooseDate:
			showDialog(DATE_DIALOG);//点餐时间框选择提示
			break;
		case R.id.btncontrol:
			// Toggles on the button's own label: the first label collapses the search controls and
			// shows the second label, and any other label expands them again.
			if(btnOpen.getText().toString().equals("收缩")){
				rbtnHall.setVisibility(View.GONE);
				rbtnRoom.setVisibility(View.GONE);
				rbtnNoon.setVisibility(View.GONE);
				rbtnNight.setVisibility(View.GONE);
				btnSearchTable.setVisibility(View.GONE);
				etChooseDate.setVisibility(View.GONE);
				btnOpen.setText("展开");
			}else{
				rbtnHall.setVisibility(View.VISIBLE);
				rbtnRoom.setVisibility(View.VISIBLE);
				rbtnNoon.setVisibility(View.VISIBLE);
				rbtnNight.setVisibility(View.VISIBLE);
				btnSearchTable.setVisibility(View.VISIBLE);
				etChooseDate.setVisibility(View.VISIBLE);
				btnOpen.setText("收缩");
			}
			// Runs after either branch, so every collapse or expand also opens the date picker.
			showDialog(DATE_DIALOG);
			break;
		case R.id.btnSearchTable:
			searchTableList();
			break;
		default:
			break;
		}
	}

	/**
	 * 查询订座选项.
	 */
	public void searchTableList() {
		//判断是包厢还是散座
		if (rbtnRoom.isChecked()) {
			// An unchecked room button means hall seating, with no third choice; the lunch/dinner
			// pair works the same way.
			isRoom = "1";
		} else {
			isRoom = "2";
		}
		//判断是午餐还是晚餐
		if (rbtnNoon.isChecked()) {
			isNoon = "1";
		} else {
			isNoon = "2";
		}
		orderDate = etChooseDate.getText().toString();
		// Each search starts from a fresh empty list and sets the click listener again, then
		// starts the load before showing the spinner that the task hides when it finishes.
		if (isRoom.equals("1")) {
			mRoomInfos = new ArrayList<RoomInfo>();
			mRoomInfoListView = (ListView) findViewById(R.id.listtableresult);
			mRoomInfoListView.setOnItemClickListener(this);
			searchRoomInfo(storeID, isNoon, orderDate);
			pbOrderTable.setVisibility(View.VISIBLE);
		} else {
			mHallInfos = new ArrayList<HallInfo>();
			mHallInfoListView = (ListView) findViewById(R.id.listtableresult);
			mHallInfoListView.setOnItemClickListener(this);
			searchHallInfo(storeID, isNoon, orderDate);
			pbOrderTable.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 搜索房间消息.
	 */
	public void searchRoomInfo(String storeID, String isNoon, String orderDate) {
		// With no network it only shows a toast and starts no task.
		if (NetworkAvailable.isNetworkAvailable(this)) {
			loadRoomInfos(this);
		} else {
			Toast.makeText(OrderTable.this, "没有网络！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 加载数据.
	 */
	@SuppressWarnings("unchecked")
	private void loadRoomInfos(Context context) {
		// The activity never supplies a retained object, so this is null on a normal start and a
		// fresh task is created on every search.
		Object dataObject = getLastNonConfigurationInstance();
		if (dataObject == null) {
			mTask = new LoadRoomsTask(context);
			mTask.execute();
		}
	}

	/**
	 * Item of listview clicked method.
	 * @params View
	 */
	public void onItemClick(AdapterView adapterView, View v, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(v.getContext(), OrderInfo.class);
		Bundle b = new Bundle();
		// The date of the search that listed the tables, even if the box was changed since.
		b.putString("orderDate", orderDate); // 用餐时间
		b.putString("storeID", storeID); // 餐厅ID
		if (isRoom.equals("1")) {
			RoomInfo roomInfo = roomInfoItemList.get(position);
			b.putString("tableID", roomInfo.getTableID()); // 选中桌子ID
			// The table label joins the room name and table number inside brackets, followed by
			// the character for "number".
			b.putString("tableInfo", "【" + roomInfo.getRoomName() + " " + roomInfo.getTableNo() + "号】"); // 选中桌子信息
		}
		else {
			HallInfo hallInfo = hallInfoItemList.get(position);
			b.putString("tableID", hallInfo.getTableID());
			b.putString("tableInfo", "【" + hallInfo.getHallName() + " "
					+ hallInfo.getTableNo() + "号】");// 选中桌子信息
		}
		b.putString("isNoon", isNoon);
		intent.putExtra("Android.intent.extra.order", b);
		startActivity(intent);
	}

	/**
	 * 搜索大厅.
	 */
	public void searchHallInfo(String storeID, String isNoon, String orderDate) {
		if (NetworkAvailable.isNetworkAvailable(this)) {
			loadHallInfos(this);
		} else {
			Toast.makeText(OrderTable.this, "没有网络！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 加载数据.
	 */
	@SuppressWarnings("unchecked")
	private void loadHallInfos(Context context) {
		Object dataObject = getLastNonConfigurationInstance();
		if (dataObject == null) {
			mTask = new LoadHallsTask(context);
			mTask.execute();
		}
	}

	/**
	 * get now time.
	 * @return 当前日期，格式为 年-月-日
	 */
	public String getNowTime() {
		// Calendar months are zero-based, hence the +1, and no part is zero-padded, so the fifth
		// of March comes out as "<year>-3-5".
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		return year + "-" + month + "-" + day;
	}
	
	/**
	 * Set only when the date dialog is first created; because showDialog reuses a created dialog,
	 * its bounds stay those of that first moment.
	 */
	private Calendar c = null;

	/**
	 * Date choose method.
	 */
	@Override
	protected Dialog onCreateDialog(int id){
		Dialog dialog=null;
		switch (id) {
		case DATE_DIALOG:
			//获得今天的日期
			c = Calendar.getInstance();
			// The picker opens on the date held in c, with its month still zero-based, as
			// DatePickerDialog expects.
			dialog=new DatePickerDialog(
					this,
					new DatePickerDialog.OnDateSetListener() {

						// Accepts only a date in the current year that falls from today to 20 days
						// ahead, counting every month as 30 days: with c at month index 2 and day
						// 10, today scores 2*30+10=70, and a pick at month 2 day 25 scores 85,
						// which passes the lower check.
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							//选择的时间月同时等于本月
							if(c.get(Calendar.YEAR)==year&&c.get(Calendar.MONTH)<=month)
							{
								//	如果选择的时间大于等于本天的时间，并且小于20天
								//	month*30+dayOfMonth计算对应这个月的第几天
								//	c.get(Calendar.MONTH)*30+c.get(Calendar.DAY_OF_MONTH)计算本月第几天
								if(c.get(Calendar.MONTH)*30+c.get(Calendar.DAY_OF_MONTH)<=month*30+dayOfMonth)
								{
									// This is the upper bound: month 3 day 5 scores 95, which is
									// more than 70+20=90, so it is rejected with the toast even
									// though it is within 30 real days.
									if(month*30+dayOfMonth>c.get(Calendar.MONTH)*30+c.get(Calendar.DAY_OF_MONTH)+20)
									{
										Toast.makeText(OrderTable.this, "选择的时间不能迟于当前时间，且不能早于20天", Toast.LENGTH_LONG).show();
									}else{
										// The listener's month is zero-based, so month + 1 is
										// written, matching the format getNowTime uses.
										etChooseDate.setText(new StringBuilder().append(year)
												.append("-").append(month + 1).append("-")
												.append(dayOfMonth));
									}
									
								}else{
									Toast.makeText(OrderTable.this, "选择的时间不能迟于当前时间，且不能早于20天", Toast.LENGTH_LONG).show();
								}
							}else{
								// A different year always fails, including a date early in the
								// next year picked in late December.
								Toast.makeText(OrderTable.this, "选择的时间不能迟于当前时间，且不能早于20天", Toast.LENGTH_LONG).show();
							}
							
						}
					},c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
			// Any other id falls through and returns a null dialog.
			break;
		}
		return dialog ;
	}

	private class LoadRoomsTask extends UserTask<Object, Void, List<RoomInfo>> {
		private String roomInfoHeadTitle;
		private Context context;

		public LoadRoomsTask(Context ctx) {
			context = ctx;
		}

		public List<RoomInfo> doInBackground(Object... params) {
			List<RoomInfo> roomInfos = null;
			try {
				// Any exception, such as a network or parse failure, is swallowed and leaves the
				// result null, which onPostExecute reports as no table found.
				roomInfos = HttpClientHelper.getInstance().loadRoomInfos(storeID,
						isNoon, orderDate);
			} catch (Exception exe) {
			}
			return roomInfos;
		}

		/**
		 * Stores the result, then either shows it or clears the list and toasts; in both cases it
		 * hides the spinner and clears mTask.
		 */
		public void onPostExecute(List<RoomInfo> roomInfos) {
			mRoomInfos = roomInfos;
			// 初始化ListView
			if (mRoomInfos != null && mRoomInfos.size() > 0) {
				roomInfosAdapter = new RoomInfosAdapter(context, roomInfos,
						roomInfoHeadTitle);
				mRoomInfoListView.setAdapter(roomInfosAdapter);
				pbOrderTable.setVisibility(View.GONE);
			}else
			{
				// Clearing the adapter removes the rows of the previous search, so stale tables
				// cannot be clicked.
				mRoomInfoListView.setAdapter(null);
				Toast.makeText(OrderTable.this, "没有找到合适的桌位", Toast.LENGTH_LONG).show();
				pbOrderTable.setVisibility(View.GONE);
			}
			mTask = null;
		}
	}

	private class LoadHallsTask extends UserTask<Object, Void, List<HallInfo>> {
		/**
		 * Never assigned, so the adapter receives null as its title; the room task's title field
		 * is the same.
		 */
		private String hallInfoHeadTitle;
		private Context context;

		public LoadHallsTask(Context ctx) {
			context = ctx;
		}

		public List<HallInfo> doInBackground(Object... params) {
			List<HallInfo> hallInfos = null;
			try {
				// Reads storeID, isNoon and orderDate from the activity at the moment it runs, not
				// from values passed to execute.
				hallInfos = HttpClientHelper.getInstance().loadHallInfos(storeID,
						isNoon, orderDate);
			} catch (Exception ex) {
			}
			return hallInfos;
		}

		public void onPostExecute(List<HallInfo> hallInfos) {
			mHallInfos = hallInfos;
			// 初始化ListView
			if (mHallInfos != null && mHallInfos.size() > 0) {
				hallInfosAdapter = new HallInfosAdapter(context, hallInfos,
						hallInfoHeadTitle);
				mHallInfoListView.setAdapter(hallInfosAdapter);
				pbOrderTable.setVisibility(View.GONE);
			}else
			{
				mHallInfoListView.setAdapter(null);
				Toast.makeText(OrderTable.this, "没有找到合适的桌位", Toast.LENGTH_LONG).show();
				pbOrderTable.setVisibility(View.GONE);
			}
			mTask = null;
		}
	}

	// 大厅桌位列表显示
	private class HallInfosAdapter extends BaseAdapter {
		// 申明一个变量填充视图--
		private LayoutInflater inflater;

		// 申明一个查询的集合--
		private List<HallInfo> hallInfoList;

		// 帮定数据到集合--
		public HallInfosAdapter(Context context, List<HallInfo> list,
				String hallInfoHeadTitle) {
			// 获得相应的上下文填充视图--
			inflater = LayoutInflater.from(context);
			hallInfoList = list;
			// Publishing the list here is what lets onItemClick find the tapped hall table by
			// position.
			hallInfoItemList = list;
		}

		public int getCount() {
			return hallInfoList.size();
		}

		public Object getItem(int position) {
			if (position < hallInfoList.size()) {
				return hallInfoList.get(position);
			}
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when the list offers one and inflates table_list_item only when
			// it is null; a null entry leaves the row's old text in place.
			HallInfo hallInfo = hallInfoList.get(position);
			View v = convertView;
			if (v == null) {
				v = inflater.inflate(R.layout.table_list_item, parent, false);
			}
			if (hallInfo != null) {
				
				ImageView imgpic = (ImageView) v.findViewById(R.id.imgtablepic);
				imgpic.setBackgroundResource(R.drawable.logo);
				
				TextView txtname = (TextView) v.findViewById(R.id.txttablename);
				// The name ends in "<" and the table count in ">", framing the two fields as a
				// pair within the row.
				txtname.setText(hallInfo.getHallName() + "<");
				
				TextView txtpeonum = (TextView) v.findViewById(R.id.txtpeonum);
				// Shows the seat range as min-max followed by the character for "people", for
				// example 4-8.
				txtpeonum.setText(hallInfo.getTMinPeoNum() + "-"
						+ hallInfo.getTMaxPeoNum() + "人");

				TextView txttablenum = (TextView) v.findViewById(R.id.txttablenum);
				txttablenum.setText(hallInfo.getTableNo() + "桌>");

				TextView txtnote = (TextView) v.findViewById(R.id.txtnote);
				txtnote.setText(hallInfo.getNote());
			}

			return v;
		}
	}

	// 包厢桌位列表显示
	private class RoomInfosAdapter extends BaseAdapter {
		// 申明一个变量填充视图--
		private LayoutInflater inflater;

		// 申明一个查询的集合--
		private List<RoomInfo> roomInfoList;

		// 帮定数据到集合--
		public RoomInfosAdapter(Context context, List<RoomInfo> list,
				String roomInfoHeadTitle) {
			// 获得相应的上下文填充视图--
			inflater = LayoutInflater.from(context);
			roomInfoList = list;
			// Publishing the list here is what lets onItemClick find the tapped room by position.
			roomInfoItemList = list;
		}

		public int getCount() {
			return roomInfoList.size();
		}

		public Object getItem(int position) {
			if (position < roomInfoList.size()) {
				return roomInfoList.get(position);
			}
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			RoomInfo roomInfo = roomInfoList.get(position);
			View v = convertView;
			if (v == null) {
				v = inflater.inflate(R.layout.table_list_item, parent, false);
			}
			if (roomInfo != null) {
				ImageView imgpic = (ImageView) v.findViewById(R.id.imgtablepic);
				imgpic.setBackgroundResource(R.drawable.logo);
				
				TextView txtname = (TextView) v.findViewById(R.id.txttablename);
				txtname.setText(roomInfo.getRoomName() + "<");

				TextView txtpeonum = (TextView) v.findViewById(R.id.txtpeonum);
				txtpeonum.setText(roomInfo.getTMinPeoNum() + "-"
						+ roomInfo.getTMaxPeoNum() + "人");

				TextView txttablenum = (TextView) v.findViewById(R.id.txttablenum);
				txttablenum.setText(roomInfo.getTableNo() + "桌>");

				TextView txtnote = (TextView) v.findViewById(R.id.txtnote);
				// Room rows show the minimum spend instead of a note, as a prefix, the price, then
				// the currency character.
				txtnote.setText("最低消费" + roomInfo.getMinPrice() + "元");
			}
			return v;
		}
	}
}
