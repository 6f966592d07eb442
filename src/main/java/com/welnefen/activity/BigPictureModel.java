/*
 * Shows a post's images at full size. The post HTML arrives in an intent bundle, and its img src
 * URLs are extracted twice: once as written, for the full images, and once after every .jpg is
 * rewritten to .thumbs.jpg, for the thumbnails. A Gallery backed by ImageAdapter shows the
 * thumbnails, and selecting one loads the full image at the same index into the ImageSwitcher
 * through AsynImageLoader. Horizontal swipes on the switcher move the Gallery selection, which
 * triggers onItemSelected in turn, so the two URL lists must stay index-aligned.
 */
package com.welnefen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.welnefen.commcom.util.AsynImageLoader;
import com.welnefen.commcom.util.DateTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/*
 * 查看商家信息中的大图模式的Activity类
 * 大图模式下的大图查看和Gallery展示在这个类里面
 */
public class BigPictureModel extends Activity implements View.OnClickListener, ViewSwitcher.ViewFactory,
		AdapterView.OnItemSelectedListener, View.OnTouchListener{

	private Bundle bundle;   //获取查看商家信息的界面跳转过来的帖子内容信息
	private String contentStr;//获取到的帖子内容
	
	private ImageView pressback;      //返回图标
	private List<String> listThumbUrl;//用来储存帖子所有图片的url
	private List<String> listImageUrl;//用来储存帖子所有图片的原图的url,避免原图加载不出来
	private ImageView switcherImage;  //用来显示大图的 ImageView
	private ImageView galleryImage;   //用来显示帖子图片列表
	private Gallery gallery;          //帖子图片列表
	private ImageSwitcher mSwitcher; 
	private int downX, upX;          //记录手指的滑动状态
	
//	控制帖子图片在线加载的类
	private AsynImageLoader asynImageLoader;   
	private int currentIndex = 0;
	
	/**
	 * The loader is created in the constructor so it already exists when onCreate builds the
	 * adapter.
	 */
	public BigPictureModel(){
		asynImageLoader = new AsynImageLoader();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bigpicturemodel);
		Toast.makeText(this, "大图模式比较消耗流量，建议您在wifi环境下使用！！！！", Toast.LENGTH_LONG).show();
		InitCofig();
	}
	
	/**
	 * 根据 R 初始化所有的控件,初始化时就需要加载所有的图片列表
	 */
	public void InitCofig(){
		pressback = (ImageView)this.findViewById(R.id.press_back);
		pressback.setOnClickListener(this);
		
		Intent startingIntent = BigPictureModel.this.getIntent();
		if (startingIntent != null) {
			bundle = startingIntent.getBundleExtra("Android.intent.extra.frDetailcontent");
			contentStr = bundle.getString("frDetailcontent");
			//获取到所有的原图片链接，避免原图加载不出来
			listImageUrl = DateTools.match(contentStr, "img", "src") ;
			// Every ".jpg" in the HTML becomes ".thumbs.jpg", so a/b.jpg turns into
			// a/b.thumbs.jpg, and the second extraction yields thumbnail URLs.
			contentStr = contentStr.replaceAll("\\.jpg", ".thumbs.jpg");
		}
		
		// This empty list is replaced on the next line by the match result.
		listThumbUrl = new ArrayList<String>(); 
		listThumbUrl = DateTools.match(contentStr,"img","src");
		
		//初始化Gallery和用来显示大图的ImageSwitcher
		gallery = (Gallery) findViewById(R.id.gallery);
		mSwitcher = (ImageSwitcher) findViewById(R.id.ImageSwitcher01);
		// The factory supplies the switcher's child views through makeView, so it must be set
		// before any image is shown.
		mSwitcher.setFactory(this);
		mSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));
		mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out));
		mSwitcher.setOnTouchListener(this);
		
		// The adapter's item count comes from listThumbUrl, which fixes how many positions can be
		// selected.
		gallery.setAdapter(new ImageAdapter(this));
		//监听滑动改变事件
		gallery.setOnItemSelectedListener(this);
	}
	
	@Override
	protected void onResume() {
		/**
		 *友盟统计 
		 */   
		super.onResume();
	    MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 控制图集的适配器
	 * 继承了BaseAdapter适配器，用来填入要显示的数据
	 */
	public class ImageAdapter extends BaseAdapter{
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		/*
		 * (non-Javadoc)
		 * @see android.widget.Adapter#getCount()
		 * 返回列表中个数
		 */
		public int getCount() {
			return listThumbUrl.size();
		}

		/*
		 * (non-Javadoc)
		 * @see android.widget.Adapter#getItem(int)
		 */
		public Object getItem(int position) {
			return position;
		}

		/*
		 * (non-Javadoc)
		 * @see android.widget.Adapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}

		/*
		 * (non-Javadoc)
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 * android.view.ViewGroup)自定义的具体数据填充
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if(galleryImage!=null){
				galleryImage=null;
			}
			// A new ImageView is built for every position and convertView is never reused;
			// galleryImage only ever holds the most recent one.
			galleryImage = new ImageView(mContext);
			galleryImage.setAdjustViewBounds(true);
			galleryImage.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// The loader is given the view along with the URL, and whatever bitmap it returns
			// right away is shown at once.
			Bitmap cachedImage = asynImageLoader.loadDrawableFromNet(galleryImage, listThumbUrl.get(position).toString());
			galleryImage.setImageBitmap(cachedImage);
			return galleryImage;
		}
	}
	
	/**
	 * 点击事件，点击返回按钮时退出此Activity
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.press_back: 
			this.finish();
			break;
		default:
			break;
		}
	}
	/*
	 * 控制大图的显示和帖子图集的更新
   * 当Gallery移到某一项时触发这个事件，调用图片异步加载工具来显示大图
	 * (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
	 */
	public void onItemSelected(AdapterView parent, View view,int position, long id) {
//		使用异步加载来显示大图
		Bitmap cachedImage = asynImageLoader.loadDrawableFromNet((ImageView) mSwitcher.getNextView(), listImageUrl.get(position).toString());
		mSwitcher.setImageDrawable(new BitmapDrawable(cachedImage));
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
	 */
	public void onNothingSelected(AdapterView parent) {
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.ViewSwitcher.ViewFactory#makeView()自定义显示大图的ImageView
	 */
	public View makeView() {
		if(switcherImage!=null){
			switcherImage=null;
		}
    switcherImage = new ImageView(this);
    switcherImage.setBackgroundColor(0xFFEAE9E9);
    switcherImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
    switcherImage.setLayoutParams(new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    return switcherImage;
	}


	/*
	 * 记录手指的按下和弹起位置，当移动超过100像素后将改变ImageSwitcher里面的图片
	 * (non-Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	public boolean onTouch(View v, MotionEvent event) {
		int index = gallery.getSelectedItemPosition();
        boolean flag = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) event.getX();
            flag = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            upX = (int) event.getX();
            // A 100-pixel threshold separates a swipe from a tap. Example: down at x=300 and up at
            // x=450 gives 150, which selects the previous item, wrapping from the first item to
            // the last.
            if ((this.upX - this.downX) > 100) {
                if (gallery.getSelectedItemPosition() == 0) {
                    index = gallery.getCount() - 1;
                } else {
                    index = gallery.getSelectedItemPosition() - 1;
                }
            } else if ((this.downX - this.upX) > 100) {
                if (gallery.getSelectedItemPosition() == gallery.getCount() - 1) {
                    index = 0;
                } else {
                    index = gallery.getSelectedItemPosition() + 1;
                }
            }
            
            // A short tap also reaches this line and reselects the current index. The animated
            // selection fires onItemSelected, which loads the full image.
            gallery.setSelection(index, true);
            flag = true;
        }
		// Returning true on ACTION_DOWN is what lets this listener receive the matching ACTION_UP.
		return flag;
	}
}
