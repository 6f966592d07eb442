/*
 * Shows the comments on one food guide entry and lets a logged-in user post a new one. initCofig
 * reads frDetailID from the launching intent's bundle and starts LoadFoodRaidersCommentTask, which
 * fills the list through FoodRaidersCommentsAdapter and hides the progress bar. Submitting calls
 * onAddComment, which sends a user who is not logged in to Land and otherwise posts the comment on
 * its own task through addCommentToDW. A reload of the list is started right after the submit,
 * without waiting for the post's reply.
 */
package com.welnefen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welnefen.base.SaveUser;
import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.commcom.util.NetworkAvailable;
import com.welnefen.commcom.util.UserTask;
import com.welnefen.model.FoodRaidersComment;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 详细内容：攻略评论
 */
public class RecommendLocalComment extends Activity implements View.OnClickListener {
	private Button btnSubmit;
	private Button btnCancle;

	private EditText etComment;
	/**
	 * Read from the application object in initCofig and again on every resume, so that returning
	 * from the login screen takes effect. A null userName is treated as not logged in.
	 */
	private String userName = null;
	/**
	 * Sent as the commenting user's ID; refreshed together with userName.
	 */
	private String userID = null;

	/**
	 * Set when a list load starts and cleared when it finishes.
	 */
	private UserTask<?, ?, ?> mTask;

	private List<FoodRaidersComment> mFoodRaidersComments = null;
	private ListView mFoodRaidersCommentListView = null;
	private FoodRaidersCommentsAdapter foodRaidersCommentsAdapter;
	/**
	 * Taken from the launching intent; both the comment query and new comments are keyed by it.
	 */
	private String frDetailID = null;
	private String commentInfo = null;
	private Bundle bundle;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommendlocalcomment);
		// 初始化相关配置
		initCofig();
	}

	    @Override
	protected void onResume() {
		super.onResume();
		 MobclickAgent.onResume(this);
		userName = ((SaveUser) getApplicationContext()).getUserName();
		userID = ((SaveUser) getApplicationContext()).getUserID();
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	public void initCofig() {
		pressback=(ImageView)findViewById(R.id.press_back);
		pressback.setOnClickListener(this);
		// 获取登录保存的用户ID
		SaveUser saveUser = (SaveUser) getApplicationContext();
		userName = saveUser.getUserName();
		userID = saveUser.getUserID();
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		
		btnSubmit = (Button) findViewById(R.id.btcommendsubmit);
		btnSubmit.setOnClickListener(this);

		btnCancle = (Button) findViewById(R.id.btcommendcancel);
		btnCancle.setOnClickListener(this);

		etComment = (EditText) findViewById(R.id.edittxtrecommendcomment);

		mFoodRaidersComments = new ArrayList<FoodRaidersComment>();
		mFoodRaidersCommentListView = (ListView) findViewById(R.id.listcomment);

		Intent startIntent = getIntent();

		if (startIntent != null) {
			bundle = startIntent.getBundleExtra("Android.intent.extra.frDetailForComment");
			// The ID must be read before the first load, because the background query reads this
			// field.
			frDetailID = bundle.getString("frDetailID");
			getFoodRaidersComment();
		}

	}
    private ImageView pressback;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.press_back:
			finish();
			break;
		case R.id.btcommendcancel:
			finish();
			break;
		case R.id.btcommendsubmit:
			// The reload starts immediately, so the new comment shows up only if the server stored
			// it before the list query is answered.
			onAddComment();
			getFoodRaidersComment();
			break;
		default:
			break;
		}
	}

	public void getFoodRaidersComment() {
		if (NetworkAvailable.isNetworkAvailable(this)) {
			loadFoodRaidersComments(RecommendLocalComment.this);
		} else {
			Toast.makeText(RecommendLocalComment.this, "没有网络！",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void loadFoodRaidersComments(Context context) {
		Object data = getLastNonConfigurationInstance();
		// A load starts only when no object was retained from a previous instance across a
		// configuration change.
		if (data == null) {
			mTask = new LoadFoodRaidersCommentTask(context);
			mTask.execute();
		}
	}

	public void onAddComment() {
		// Users who are not logged in are sent to Land; onResume then re-reads the user fields
		// when they come back.
		if (userName != null) {

			commentInfo = etComment.getText().toString();

			// 评论为空或仍是提示文字时不提交
			if (commentInfo == null || commentInfo.length() == 0
					|| commentInfo.equalsIgnoreCase("请输入评论内容")) {
				Toast.makeText(RecommendLocalComment.this, "请输入评论信息！",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// Every comment posted here uses parent ID "0". The text is URL-encoded with the
			// default charset; for example, a space becomes "+".
			addCommentToDW(userID, "0", frDetailID, URLEncoder.encode(commentInfo));
			// Only the field is reset; the text box keeps what the user typed.
			commentInfo = null;

		} else {
			Intent intent = new Intent();
			intent.setClass(RecommendLocalComment.this, Land.class);

			Toast.makeText(RecommendLocalComment.this, "请先登录",
					Toast.LENGTH_SHORT).show();
			startActivity(intent);
		}
	}

	public void addCommentToDW(final String userID, final String parentID,
			final String frDetailID, final String commentInfo) {
		new UserTask<Object, Void, String>() {
			@Override
			public String doInBackground(Object... params) {
				// Stays "-1" when the call throws, which onPostExecute reports as a failure.
				String state = "-1";

				try {
					// Runs off the main thread; the toast below follows the reply.
					state = HttpClientHelper.getInstance().AddFrDetailComment(userID,
							parentID, frDetailID, commentInfo);

				} catch (Exception e) {

				}
				return state;
			}

			@Override
			public void onPostExecute(String state) {
				// Only a reply of "1" counts as success. A null reply is a failure, since the
				// comparison is called on the literal.
				if ("1".equalsIgnoreCase(state)) {
					Toast.makeText(RecommendLocalComment.this, "添加评论成功！",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(RecommendLocalComment.this, "添加评论失败！",
							Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	private class LoadFoodRaidersCommentTask extends
			UserTask<Object, Void, List<FoodRaidersComment>> {
		private String foodRaidersCommentHeadTitle;
		private Context context;

		public LoadFoodRaidersCommentTask(Context ctx) {
			context = ctx;
		}

		@Override
		public List<FoodRaidersComment> doInBackground(Object... params) {
			List<FoodRaidersComment> foodRaidersComments = null;
			try {
				// Any exception is swallowed and leaves the result null, which onPostExecute
				// treats like an empty list.
				foodRaidersComments = HttpClientHelper.getInstance()
						.GetFoodRaidersComment(frDetailID);

			} catch (Exception e) {
			}
			return foodRaidersComments;
		}

		@Override
		public void onPostExecute(List<FoodRaidersComment> foodRaidersComments) {
			mFoodRaidersComments = foodRaidersComments;
			try {
				// Null and empty results both show the "no comments" toast and hide the progress
				// bar.
				if (mFoodRaidersComments != null
						&& mFoodRaidersComments.size() > 0) {

					foodRaidersCommentsAdapter = new FoodRaidersCommentsAdapter(
							context, foodRaidersComments,
							foodRaidersCommentHeadTitle);
					mFoodRaidersCommentListView
							.setAdapter(foodRaidersCommentsAdapter);
					progressBar.setVisibility(View.GONE);

				}else{
					
					Toast.makeText(RecommendLocalComment.this, "暂时没有最新的美食攻略评论", Toast.LENGTH_LONG).show();
					progressBar.setVisibility(View.GONE);
				}
			} catch (Exception ex) {
				Toast.makeText(RecommendLocalComment.this, ex.toString(), Toast.LENGTH_LONG).show();
			}
			// Cleared in every outcome, including after a caught exception.
			mTask = null;
		}
	}

	private class FoodRaidersCommentsAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<FoodRaidersComment> foodRaidersCommentList;

		public FoodRaidersCommentsAdapter(Context context,
				List<FoodRaidersComment> foodRaidersComments,
				String foodRaidersHeadTitle) {
			this.inflater = LayoutInflater.from(context);
			this.foodRaidersCommentList = foodRaidersComments;
		}

		@Override
		public int getCount() {
			return this.foodRaidersCommentList.size();
		}

		@Override
		public Object getItem(int position) {
			return position < this.foodRaidersCommentList.size() ? this.foodRaidersCommentList
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; nothing here reads it.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			FoodRaidersComment foodRaidersComment = this.foodRaidersCommentList
					.get(position);
			View view = convertView;

			// Recycled rows are reused and only a missing one is inflated; passing false leaves
			// attaching the row to the list view.
			if (view == null) {

				view = inflater.inflate(R.layout.comment_list_item, parent,
						false);
			}

			if (foodRaidersComment != null) {

				TextView tvUserName = (TextView) view
						.findViewById(R.id.comment_list_item_username);
				tvUserName.setText(foodRaidersComment.getUserName());

				TextView tvCreateTime = (TextView) view
						.findViewById(R.id.comment_list_item_creattime);
				tvCreateTime.setText(foodRaidersComment.getCreateTime());

				TextView tvComment = (TextView) view
						.findViewById(R.id.comment_list_item_comment);
				tvComment.setText(foodRaidersComment.getCommentInfo());

			}
			return view;
		}

	}

}
