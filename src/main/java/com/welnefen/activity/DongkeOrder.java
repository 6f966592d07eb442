/*
 * Shows the signed-in user's restaurant bookings as a list, switching between two order types with
 * a pair of buttons. onCreate wires the views and starts LoadOrderInfoTask, which asks
 * HttpClientHelper for the orders matching the current user name and orderType. The task's
 * onPostExecute then hands the result to OrderInfosAdapter. The adapter also publishes its list
 * into orderInfoItemList, which onItemClick indexes, so a tap refers to the rows currently shown.
 * For type "1" a tap offers to send an SMS invitation; for any other type it offers to open
 * CommendEdit to review the restaurant.
 */
package com.welnefen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welnefen.base.SaveUser;
import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.commcom.util.UserTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DongkeOrder extends Activity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

	/**
	 * Last result from the task; onPostExecute replaces it wholesale, including with null when the
	 * fetch fails.
	 */
	private List<com.welnefen.model.OrderInfo> mOrderInfos = null;
	/**
	 * List that item clicks index into; it is set to the adapter's list whenever an adapter is
	 * built, so positions match the rows shown. Until then it is the empty list created in
	 * initCofig.
	 */
	private List<com.welnefen.model.OrderInfo> orderInfoItemList = null;
	private ListView mOrderInfoListView = null;
	private ImageView pressback;
	private String userName=null;
	private ProgressBar progressBar;
	private OrderInfosAdapter orderInfosAdapter;
	/**
	 * Running load task, or null once onPostExecute has finished.
	 */
	private UserTask<?, ?, ?> mTask;
	
	private Button btnordered;
	private Button btnordering;
	/**
	 * Either "1" or "2", chosen by btnordering or btnordered; it is sent to GetOrderInfo and also
	 * selects the tap action in onItemClick.
	 */
	private String orderType="1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dongke_order);
		// initCofig must run before the load, because onPostExecute writes into the ListView and
		// ProgressBar that initCofig looks up.
		initCofig();
		LoadDongkeOrderInfos(this, true);

	}
	private void initCofig() {
		pressback = (ImageView) findViewById(R.id.press_back);
		pressback.setOnClickListener(this);

		SaveUser saveUser = (SaveUser) getApplicationContext();
		// The user name is read once here from the application object and sent with every order
		// request.
		userName =  saveUser.getUserName();
		
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mOrderInfos = new ArrayList<com.welnefen.model.OrderInfo>();
		orderInfoItemList = new ArrayList<com.welnefen.model.OrderInfo>();
		mOrderInfoListView = (ListView) findViewById(R.id.listRecommend);
		mOrderInfoListView.setOnItemClickListener(this);
		mOrderInfoListView.setOnItemLongClickListener(this);
		btnordering = (Button) findViewById(R.id.btnordering);
		btnordering.setOnClickListener(this);
		
		btnordered = (Button) findViewById(R.id.btnordered);
		btnordered.setOnClickListener(this);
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
	/**
	 * 加载个人预订订单列表
	 */
	private void LoadDongkeOrderInfos(Context context, boolean istype) {

		// A task starts only when no retained configuration instance is returned; otherwise
		// nothing is loaded.
		Object dataObject = getLastNonConfigurationInstance();
			if(dataObject==null){
				mTask = new LoadOrderInfoTask(context);
				mTask.execute();
			}
	}
	private class LoadOrderInfoTask extends
			UserTask<Object, Void, List<com.welnefen.model.OrderInfo>> {

		private Context context;
		private String orderInfoHeadTitle;
		public LoadOrderInfoTask(Context context) {
			this.context = context;
		}
		@Override
		public List<com.welnefen.model.OrderInfo> doInBackground(Object... params) {
			List<com.welnefen.model.OrderInfo> orderInfos  = null;
			try {
				// Any exception leaves orderInfos null, which onPostExecute treats the same as an
				// empty result.
				orderInfos = HttpClientHelper.getInstance().GetOrderInfo(userName,orderType);
			} catch (Exception e) {
			}	
			return orderInfos;
		}

		public void onPostExecute(List<com.welnefen.model.OrderInfo>  orderInfos) {
			mOrderInfos = orderInfos;
			// Null and empty results both hide the progress bar and show the no-bookings toast,
			// and no new adapter is set.
			if (mOrderInfos != null && mOrderInfos.size() > 0) {
				 orderInfosAdapter =	new OrderInfosAdapter(context, orderInfos,
						orderInfoHeadTitle);
				mOrderInfoListView.setAdapter( orderInfosAdapter);
				progressBar.setVisibility(View.GONE);
			}else{
				progressBar.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(),  "你还没有预订饭店！",Toast.LENGTH_SHORT).show();
			}
			// Clearing mTask marks that no load is in flight.
			mTask = null;
		}
	}
/**
 * 个人订单列表适配器
 */
private class OrderInfosAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		private List<com.welnefen.model.OrderInfo> orderInfoList;
		
		public OrderInfosAdapter(Context context, List<com.welnefen.model.OrderInfo> list,
				String orderInfoHeadTitle) {
			inflater = LayoutInflater.from(context);
			orderInfoList = list;
			// Publishing the list here keeps the positions used by onItemClick aligned with the
			// rows.
			orderInfoItemList = list;
		}

		@Override
		public int getCount() {
			return orderInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions return null rather than throwing.
			return position < orderInfoList.size() ? orderInfoList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so click handlers rely on position, not on the id argument.
			return 0;
		}

		@Override
		public View getView(int position, View convertView,
				final ViewGroup parent) {
			
			final com.welnefen.model.OrderInfo orderInfo = orderInfoList.get(position);
			
			// A fresh row is inflated on each call; convertView is not reused.
			View view = inflater.inflate(R.layout.dongke_order_list_item, null);
			if(orderInfo == null)
			{
				return view;
			}
			TextView txtOrderCode = (TextView) view.findViewById(R.id.txtitemcode);
			txtOrderCode.setText("订单号："+orderInfo.getmd5ID());
			TextView txtOrderName = (TextView) view.findViewById(R.id.txtitemname);
			// Sex code "1" gets the 先生 suffix; any other value gets 女士.
			if(orderInfo.getOrderSex().equals("1")){
				txtOrderName.setText("预订人："+orderInfo.getOrderName()+"先生");
			}else{
				txtOrderName.setText("预订人："+orderInfo.getOrderName()+"女士");
			}
			TextView txtOrderTel = (TextView) view.findViewById(R.id.txtitemtel);
			txtOrderTel.setText("电话："+orderInfo.getOrderTel());
			
			TextView txtOrderTime = (TextView) view.findViewById(R.id.txtitemtime);
			txtOrderTime.setText("预定时间："+orderInfo.getOrderTime());
			
			TextView txtOrderContent = (TextView) view.findViewById(R.id.txtitemcontent);
		    txtOrderContent.setText(" 商家名称："+orderInfo.getStoreName()+"\n 预订详情："+orderInfo.getTableInfo()+"\n 商家地址："+orderInfo.getAddress()+"\n 商家电话："+orderInfo.getStoreTel()+"\n 备注："+orderInfo.getNote());
			return view;
		}
	
}
	@Override
	/**
	 * 
	 * 评价对应的饭店或者发送短信邀请朋友
	 */
	public void onItemClick(AdapterView<?> adapter, View view, int position,			long id) {
		
		// orderType "1" offers an SMS invitation; any other value, e.g. "2", offers a review of
		// the restaurant.
		if (orderType.equals("1")) {
			final com.welnefen.model.OrderInfo orderInfo = orderInfoItemList.get(position);
				new AlertDialog.Builder(this)
				.setTitle("短信")
				.setMessage("是否发送短信邀请朋友参加？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								
								// The invitation text is built from the booking's name, time,
								// store and table, phone and address.
								String sendsStr= orderInfo.getOrderName()+":邀请您参加"+orderInfo.getOrderTime()+"在"+orderInfo.getStoreName()+orderInfo.getTableInfo()+"的聚会,联系方式："+orderInfo.getOrderTel()+"地址："+orderInfo.getAddress();
								
									final Intent smsSendIntent = new Intent(Intent.ACTION_VIEW,
										Uri.parse("tel:"));

							// The text travels in the sms_body extra, with the mms-sms type set on
							// the intent.
							smsSendIntent.putExtra("sms_body", sendsStr);
							smsSendIntent.setType("vnd.android-dir/mms-sms");
							startActivity(smsSendIntent);
										
						
							}
						}).setNegativeButton("取消", null).show();	
		}else{
			final com.welnefen.model.OrderInfo orderInfo = orderInfoItemList.get(position);
			new AlertDialog.Builder(this)
			.setTitle("评论")
			.setMessage("是否发表对"+orderInfo.getStoreName()+"的评论？")
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
						
						Intent intent = new Intent();
							intent.setClass(DongkeOrder.this, CommendEdit.class);
							// CommendEdit receives the store id under the key storeId.
							intent.putExtra("storeId", orderInfo.getStoreID());
					startActivity(intent);
									
				
					}
			}).setNegativeButton("取消", null).show();
	
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapter, View view,
			int position, long id) {
		// Returning false leaves long presses unhandled.
		return false;
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.press_back: // "返回"按钮
			finish();
			break;
		case R.id.btnordering:
			this.orderType="1";
			// onCreate(null) re-inflates the layout and reruns initCofig, replacing the list view
			// and resetting both lists. It then starts a load, which uses the orderType set on the
			// line above.
			onCreate(null);
			// Red marks the active tab and yellow the other.
			btnordering.setBackgroundResource(R.color.red);
			btnordered.setBackgroundResource(R.color.yellow);
			LoadDongkeOrderInfos(this,  true);
			break;
		case R.id.btnordered:
			this.orderType="2";
			onCreate(null);
			btnordering.setBackgroundResource(R.color.yellow);
			btnordered.setBackgroundResource(R.color.red);
			LoadDongkeOrderInfos(this,  true);
			break;
		}
	}

	
	
}
