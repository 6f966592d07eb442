/*
 * Lets a signed-in user review a store with a text comment, an average price and four star
 * ratings, then sends the review to the server and closes on success. onCreate binds the views,
 * reads the store ID from the launching intent and reads the user name from the application
 * object. Each rating bar copies its value into a text label. Tapping submit copies the inputs
 * into fields, checks the price and the comment, and, if the network is available, starts a
 * background task that sends those fields through HttpClientHelper. The task's result decides
 * whether the screen finishes or stays open after a failure toast.
 */
package com.welnefen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.welnefen.base.SaveUser;
import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.commcom.util.NetworkAvailable;
import com.welnefen.commcom.util.UserTask;
import com.welnefen.commcom.util.math.MD5;
import com.welnefen.model.Comment;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CommendEdit extends Activity implements OnClickListener{
	
	private Button btAddComment;
	private EditText editComment;
	private EditText editPrice;
	private ProgressBar commentEditPro;
	private ImageView pressback;
	
	private RatingBar ratScore;
	private RatingBar ratService;
	private RatingBar ratEnvironment;
	private RatingBar ratTaste;
	private String price;
	private String comment;
	private String score;
	private String service;
	private String environment;
	private String taste;
	private String commentID;
	private String userName;
	private String storeID;
	
	private TextView tvScore;
	private TextView tvService;
	private TextView tvEnvironment;
	private TextView tvTaste;
	
	/**
	 * Holds the list returned by the last submission; the empty list created in onCreate is
	 * replaced by the task's result.
	 */
	private List<Comment> mComment = null;
	/**
	 * Holds the submission task started by loadComments; only the most recent task is kept.
	 */
	private UserTask<?, ?, ?> mTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commendedit);
		
		mComment = new ArrayList<Comment>();
		
		editComment = (EditText)findViewById(R.id.editcommend);
		commentEditPro = (ProgressBar)findViewById(R.id.commendedit_progressbar);
		
		pressback = (ImageView)findViewById(R.id.press_back);
		pressback.setOnClickListener(this);
		
		ratScore = (RatingBar)findViewById(R.id.scoreratingbar);
		tvScore = (TextView)findViewById(R.id.tvscore);
		ratService = (RatingBar)findViewById(R.id.serviceratingbar);
		tvService = (TextView)findViewById(R.id.tvservice);
		ratEnvironment = (RatingBar)findViewById(R.id.environmentratingbar);
		tvEnvironment = (TextView)findViewById(R.id.tvenvironment);
		ratTaste = (RatingBar)findViewById(R.id.tasteratingbar);
		tvTaste = (TextView)findViewById(R.id.tvtaste);
		
		// Each listener writes the float rating as text, so 3.5 stars becomes "3.5". onClick later
		// reads these labels, not the bars, so the label text is what gets submitted.
		ratScore.setOnRatingBarChangeListener(new OnRatingBarChangeListener() 
	    {     
	     public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) 	     
	     {  
	    	 String scoreStr = rating + "";   
	    	 tvScore.setText(scoreStr);
	     } 
	    }); 
		
		ratService.setOnRatingBarChangeListener(new OnRatingBarChangeListener() 
	    {     
	     public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) 	     
	     {  
	    	 String serviceStr = rating + "";   
	    	 tvService.setText(serviceStr);
	     } 
	    }); 
		
		ratEnvironment.setOnRatingBarChangeListener(new OnRatingBarChangeListener() 
	    {     
	     public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) 	     
	     {  
	    	 String environmentStr = rating + "";   
	    	 tvEnvironment.setText(environmentStr);
	     } 
	    }); 
		
		ratTaste.setOnRatingBarChangeListener(new OnRatingBarChangeListener() 
	    {     
	     public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) 	     
	     {  
	    	 String tasteStr = rating + "";   
	    	 tvTaste.setText(tasteStr);
	     } 
	    }); 
		    
		editPrice = (EditText)findViewById(R.id.editprice);
		Button btcommendcancel = (Button)findViewById(R.id.btcommendcancel);
		btcommendcancel.setOnClickListener(this);
		
		btAddComment = (Button)findViewById(R.id.btcommendsubmit);
		btAddComment.setOnClickListener(this);
		
		Intent intent = getIntent();
		// storeID comes from the "storeId" extra and is null if the launching intent does not
		// supply it.
		storeID = intent.getStringExtra("storeId");
		
		// The application context is cast to SaveUser, so the app's Application class must be
		// SaveUser or this cast throws.
		SaveUser saveuser = (SaveUser)getApplicationContext();
		userName = saveuser.getUserName();
	}
	
	// Comment ID: MD5 of user name, comment, store ID and the current time
	public String CommentIDtoMD5code(String userName,String comment,String storeID)
	{
		// The time has one-second resolution, so the same user, comment and store submitted twice
		// within one second produce the same ID.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Calendar calendar = Calendar.getInstance();

		String time = simpleDateFormat.format(calendar.getTime());
		
		String temp = userName+comment+storeID+time;
		
		return MD5.Md5(temp);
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
		
	public void addComment(String storeID,String comment,String score,String commentID,String userName,String
			service,String environment,String taste){
		
		// The spinner is shown only when the network check passes; otherwise a toast appears and
		// nothing is sent. The arguments are not forwarded: the task reads the fields that onClick
		// has just set.
		if(NetworkAvailable.isNetworkAvailable(CommendEdit.this)){
			loadComments(CommendEdit.this);
			commentEditPro.setVisibility(View.VISIBLE);
		}else{
			Toast.makeText(CommendEdit.this, "没有网络！",Toast.LENGTH_SHORT).show();
		}
		
	}
	
	private void loadComments(Context context) {
		
		// A task starts only when no instance was retained across a configuration change; if data
		// was retained, this call does nothing.
		final Object data = getLastNonConfigurationInstance();
		if(data == null){
	        mTask = new LoadUsersTask(context);
	        mTask.execute();
		}
	}

	private class LoadUsersTask extends UserTask<Object, Void, List<Comment>> {

		private Context context;
		
		public LoadUsersTask(Context ctx){
			context = ctx;
		}
		
		@Override
		public List<Comment> doInBackground(Object... params) {
			List<Comment> comments = null;
			// Any exception from the request is swallowed and leaves comments null, which
			// onPostExecute reports as a failure.
			try {
				comments = HttpClientHelper.getInstance().
						addComments(storeID, comment,commentID,score,userName,service,environment,taste,price);
			} catch (Exception e) {
			}
			return comments;
		}

		@Override
		public void onPostExecute(List<Comment> result) {
			mComment = result;
			
			// Success requires a non-empty list. On success the spinner hides, a toast shows and
			// the activity finishes. On a null or empty result the screen stays open so the user
			// can try again.
			if(mComment!= null && mComment.size() > 0){
				commentEditPro.setVisibility(View.GONE);
				Toast.makeText(context, "添加评论成功",Toast.LENGTH_SHORT).show();
				CommendEdit.this.finish();
			}else{
				commentEditPro.setVisibility(View.GONE);
				Toast.makeText(context, "添加评论失败",Toast.LENGTH_SHORT).show();
			}
		}
		
	}
		
	public boolean CheckPrice(String price)
	{
	    boolean rez=false; 
	   
	    // The pattern accepts digits only and also matches the empty string, so the caller
	    // separately requires a length of at least one. For example, "35" passes, while "12.5" and
	    // "-3" fail.
	    if(price.matches("^[0-9]*$"))
	        rez=true; 
	   
	    return rez; 
	} 

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{	
		case R.id.press_back:
			CommendEdit.this.finish();
			break;
		case R.id.btcommendcancel:
			CommendEdit.this.finish();
			break;
		case R.id.btcommendsubmit:
			price = editPrice.getText().toString();
			comment = editComment.getText().toString();
			// The comment is URL-encoded before the empty check and before hashing, so the ID is
			// built from the encoded text. An empty comment is still empty after encoding.
			comment = URLEncoder.encode(comment);
			score = tvScore.getText().toString();
			service = tvService.getText().toString();
			environment = tvEnvironment.getText().toString();
			taste = tvTaste.getText().toString();
			commentID = CommentIDtoMD5code(userName,comment,storeID);
			
			// The price is checked first, so the price toast appears even when the comment is also
			// empty.
			if(price.length() >= 1 && CheckPrice(price) == true)
			{
				if(comment.length() < 1)  
				{  	
					Toast.makeText(CommendEdit.this, "请输入评论信息",Toast.LENGTH_SHORT).show();
					return;
				} 	
				else 
				{
					addComment(storeID,comment,score,commentID,userName,service,environment,taste);
				}
			}
			else
			{
				Toast.makeText(CommendEdit.this, "请输入人均价格",Toast.LENGTH_SHORT).show();
				return;	
			}	
			break;
		default:
			
			break;
				
		}
			
	}

}
