/*
 * Shows the comments for one store, fetched once from the server when the screen opens. onCreate
 * reads the store id from the "storeID" intent extra and, if the network is up, starts
 * LoadCommentsTask. The task's background step fetches the list, and its onPostExecute either
 * binds a CommentsAdapter over it or shows a no-comments message. The back icon closes the screen.
 */
package com.welnefen.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.commcom.util.NetworkAvailable;
import com.welnefen.commcom.util.UserTask;
import com.welnefen.model.Comment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class StoreCommentList extends Activity implements View.OnClickListener {
	private CommentsAdapter commentsAdapter; //评论列表适配器
	private UserTask<?, ?, ?> mTask; //显示评论任务
	private String storeID; //商户ID
	private ImageView pressback ;//返回
	/**
	 * Holds an empty list from onCreate until onPostExecute replaces it with the fetched result.
	 */
	private List<Comment> mComments = null; //后台返回的评论信息
	private ProgressBar pbComment;	//进度条
	private ListView mCommentListView = null; //评论列表
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storecommentlist);
		pbComment = (ProgressBar) findViewById(R.id.pbstorecommentlist);
		storeID = getIntent().getStringExtra("storeID");
		mComments = new ArrayList<Comment>();
		mCommentListView = (ListView) findViewById(R.id.storecommentlist);
		pressback = (ImageView) this.findViewById(R.id.press_back);
		pressback.setOnClickListener(this);
		if (NetworkAvailable.isNetworkAvailable(this)) {
			loadComments(this);
			pbComment.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(this, "请检查网络或者再试一次", Toast.LENGTH_LONG).show();
		}
	}
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void loadComments(Context context) {
		// A fetch starts only when getLastNonConfigurationInstance returns null.
		Object data = getLastNonConfigurationInstance();
		if (data == null) {
			mTask = new LoadCommentsTask(context);
			mTask.execute();
		}
	}

	private class LoadCommentsTask extends
			UserTask<Object, Void, List<Comment>> {

		private Context context;
		private String commentHeadTitle; // 评价主题

		public LoadCommentsTask(Context ctx) {
			context = ctx;
		}

		public List<Comment> doInBackground(Object... params) {
			// Any exception from the request is swallowed and null is returned, and onPostExecute
			// treats null the same as an empty list.
			List<Comment> listComments = null;
			try {
				listComments = HttpClientHelper.getInstance().loadComments(storeID);
			} catch (Exception e) {
			}
			return listComments;
		}

		public void onPostExecute(List<Comment> lstComments) {
			mComments = lstComments;
			// The adapter is built only for a non-empty list. A null or empty result leaves the
			// list view without an adapter and shows a toast instead. The progress bar is hidden
			// in both cases.
			if (mComments != null && mComments.size() > 0) {
				commentsAdapter = new CommentsAdapter(context, lstComments,commentHeadTitle);
				mCommentListView.setAdapter(commentsAdapter);
				pbComment.setVisibility(View.GONE);
			} else {
				Toast.makeText(StoreCommentList.this, "暂时没有评论！",
						Toast.LENGTH_LONG).show();
				pbComment.setVisibility(View.GONE);
			}
			// Cleared once the result is shown, so the field does not keep the finished task.
			mTask = null;
		}
	}

	private class CommentsAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Comment> commentList;

		public CommentsAdapter(Context context, List<Comment> comments,
				String commentHeadTitle) {
			inflater = LayoutInflater.from(context);
			commentList = comments;
		}

		public int getCount() {
			return commentList.size();
		}

		public Object getItem(int position) {
			return position < commentList.size() ? commentList.get(position) : null;
		}

		public long getItemId(int position) {
			// Uses the row position as its id, so the third row has id 2.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Comment comment = commentList.get(position);
			// A recycled row is reused, and a new one is inflated only when none is given. Passing
			// parent with false attaches nothing but lets the row take the list's layout
			// parameters.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.comment_list_item,parent, false);
			}
			if (comment != null) {
				TextView userName = (TextView) convertView.findViewById(R.id.comment_list_item_username);
				userName.setText(comment.getUserName());
				TextView creatTime = (TextView) convertView.findViewById(R.id.comment_list_item_creattime);
				creatTime.setText(comment.getLastUpdateTime());
				RatingBar score = (RatingBar) convertView.findViewById(R.id.comment_list_item_score);
				// An empty score shows zero stars. Otherwise the text is parsed as a float, so "4"
				// gives four stars.
				if(comment.getScore().length()<=0){
					score.setRating(0.0f);
				}else{
					score.setRating(Float.valueOf(comment.getScore()));
				}
				TextView commentText = (TextView) convertView.findViewById(R.id.comment_list_item_comment);
				commentText.setText(comment.getComment());
				TextView price = (TextView) convertView.findViewById(R.id.comment_list_item_price);
				price.setText("人均："+comment.getPrice()+"元");
			}
			return convertView;
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.press_back:
			finish();
			break;

		default:
			break;
		}
		
	}

}
