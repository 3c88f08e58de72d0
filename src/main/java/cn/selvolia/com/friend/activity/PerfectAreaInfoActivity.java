/*
 * Lets the user pick a place from up to three cascading lists (province, city, county), and writes
 * the chosen names and codes into one of several records chosen by the intent's mode. Each level
 * below the top is fetched from the server by its parent's code. Clicks reset the lower levels and
 * request the next one. The shared mType field decides both which list a refresh redraws and which
 * level an incoming response fills, so it is set to the next level just before each request. The
 * complete button builds a dash-joined name string and code string, then either finishes, posts
 * the expectation change, or hands the user record to the application and waits for its
 * notification before closing.
 */
package cn.selvolia.com.friend.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvolia.com.friend.FriendApplication;
import cn.selvolia.com.friend.R;
import cn.selvolia.com.friend.adapter.PerfectAreaInfoAdapter;
import cn.selvolia.com.friend.domain.AreaDomain;
import cn.selvolia.com.friend.domain.CommitBaseInofDomain;
import cn.selvolia.com.friend.domain.ExpectDomain;
import cn.selvolia.com.friend.domain.UserDomain;
import com.loopj.android.http.AsyncHttpResponseHandler;
import cn.selvolia.com.friend.log.DLog;
import cn.selvolia.com.friend.utils.CommonUtils;
import cn.selvolia.com.friend.utils.FriendHttpClient;
import cn.selvolia.com.friend.utils.PrefHelper;
import cn.selvolia.com.friend.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class PerfectAreaInfoActivity extends BaseActivity implements FriendApplication.NotificationModifyInfoListener{
	private LinearLayout mBackLayout;
	private TextView mCompleteView;
	private ListView mListView1;
	private ListView mListView2;
	private ListView mListView3;
	private ListView mListView4;
	private List<AreaDomain> mAreaDomains1;
	private List<AreaDomain> mAreaDomains2;
	private List<AreaDomain> mAreaDomains3;
	private List<AreaDomain> mAreaDomains4;
	private PerfectAreaInfoAdapter mAdapter1;
	private PerfectAreaInfoAdapter mAdapter2;
	private PerfectAreaInfoAdapter mAdapter3;
	private PerfectAreaInfoAdapter mAdapter4;
	private CommitBaseInofDomain mInfoDomain;//提交基本信息的实体类
	private UserDomain mUserDomain;//修改基本信息
	private ExpectDomain mExpectDomain;//修改期望
	/**
	 * Level that the next initDataToView and the next area response apply to: 1 province, 2 city,
	 * 3 county. It starts at 1 so the first response, for parent "0", fills the province list.
	 */
	private int mType=1;
	/**
	 * Selected row index per level, -1 when that level has no choice. It is passed to the adapters
	 * as the highlight, and handleCompleteClick uses it to decide how many names go into the
	 * result.
	 */
	private int mPosition1=-1;
	private int mPosition2=-1;
	private int mPosition3=-1;
	private int mPosition4=-1;
	/**
	 * Display names of the picked rows; a 不限 pick keeps that text as the name.
	 */
	private String provice="";
	/**
	 * District codes of the picked rows. An empty string marks a level that is unrestricted or not
	 * chosen, and it still keeps its slot in the dash-joined code string.
	 */
	private String provice_int="";
	private String city="";
	private String city_int ="";
	private String countroy="";
	private String countroy_int ="";
	private String street="";
	private String street_int="";
	/**
	 * Intent "mode", default 1, choosing where the result is written: 1/2 native/residence and 3/4
	 * expected native/residence on CommitBaseInofDomain, 5/6 on mExpectDomain, 7/8 on mUserDomain.
	 */
	private int mMode;
	
	@Override
	public void initWidget() {
		setContentView(R.layout.prefect_area_info);
		
		mBackLayout = (LinearLayout) findViewById(R.id.prefect_area_info_back);
		mCompleteView = (TextView) findViewById(R.id.prefect_area_info_complete);
		mListView1 = (ListView) findViewById(R.id.prefect_area_info_listview1);
		mListView2 = (ListView) findViewById(R.id.prefect_area_info_listview2);
		mListView3 = (ListView) findViewById(R.id.prefect_area_info_listview3);
		mListView4 = (ListView) findViewById(R.id.prefect_area_info_listview4);
		
		mListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				handleListView1Click(position);
			}
		});
		mListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				handleListView2Click(position);
			}
		});
		mListView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				handleListView3Click(position);
			}
		});
		
		mBackLayout.setOnClickListener(this);
		mCompleteView.setOnClickListener(this);
		// initData runs after the views are found, since the province response draws into
		// mListView1.
		initData();
	}
	
	/**
	 * A real province clears every lower level so older city or county choices cannot survive a
	 * change of province. Picking the "不限" row redraws the highlight and clears the province code.
	 */
	private void handleListView1Click(int position){
		provice = mAreaDomains1.get(position).getDistrict_name();
	    mPosition1=position;
		if(!provice.equals("不限")){
		 mListView3.setVisibility(View.GONE);
		 mListView4.setVisibility(View.GONE);
		 mAdapter2=null;
		 mAdapter3=null;
		 mAdapter4=null;
		 mAreaDomains2=null;
		 mAreaDomains3=null;
		 mAreaDomains4=null;
		 mPosition2=-1;
		 mPosition3=-1;
		 mPosition4=-1;
		 city_int ="";
		 countroy_int ="";
		 // Set back to 1 so initDataToView redraws the province highlight at the new position.
		 mType = 1;
		 provice_int=mAreaDomains1.get(position).getDistrict_code();
		 initDataToView();
		 // 期望模式只选省份，不加载下一级
		 if(mMode==5||mMode==6||mMode==3||mMode==4){
			 
		 }else{
			 mListView2.setVisibility(View.VISIBLE);
			 // Switched to 2 before the request so the response is parsed into mAreaDomains2.
			 // mAdapter2 was nulled above, so a fresh adapter is bound to the new city list.
			 mType = 2;
			 getAreaRequest(mAreaDomains1.get(position).getDistrict_code());
		 }
		}else{
			// The 不限 row is built without a district code, so the province code is cleared rather
			// than read from it.
			provice_int="";
			initDataToView();
		}
	}
	private void handleListView2Click(int position){
		city = mAreaDomains2.get(position).getDistrict_name();
		mPosition2=position;
		if(!city.equals("不限")){
		 mListView3.setVisibility(View.VISIBLE);
		 mListView4.setVisibility(View.GONE);
		 mAdapter3=null;
		 mAdapter4=null;
		 mAreaDomains3=null;
		 mAreaDomains4=null;
		 mPosition3=-1;
		 mPosition4=-1;
		 countroy_int ="";
		 // mType 2 first redraws the city highlight; it then becomes 3 so the county response
		 // fills mAreaDomains3 and gets a new adapter.
		 mType = 2;
		 city_int =mAreaDomains2.get(position).getDistrict_code();
		 initDataToView();
		 mType = 3;
		 getAreaRequest(mAreaDomains2.get(position).getDistrict_code());
		}else{
			// A 不限 city hides the county list and clears both lower codes, e.g. the code string
			// becomes provice_int followed by "--".
			mListView3.setVisibility(View.GONE);
			mPosition3=-1;
			city_int ="";
			countroy_int ="";
			mType = 2;
			initDataToView();
		}
	}
	private void handleListView3Click(int position){
		countroy = mAreaDomains3.get(position).getDistrict_name();
		mPosition3=position;
		if(!countroy.equals("不限")){
		 // Counties are the last level loaded here, so a pick only records the code and redraws
		 // the county highlight.
		 mType = 3;
		 countroy_int=mAreaDomains3.get(position).getDistrict_code();
		 initDataToView();
		}else{
			countroy_int="";
			initDataToView();
		}
	}
	private void handleListView4Click(int position){
		mPosition4=position;
		street = mAreaDomains4.get(position).getDistrict_name();
		street_int = mAreaDomains4.get(position).getDistrict_code();
		initDataToView();
	}
	
	
	/**
	 * Registers for the application's modify notification, which modes 7 and 8 rely on to close,
	 * then reads the intent extras and loads the top level with parent code "0". expect_domain is
	 * only used in modes 5/6 and user_domain only in 7/8.
	 */
	private void initData(){
		FriendApplication.getInstance().setNotificationModifyListener(this);
		mExpectDomain =(ExpectDomain) getIntent().getSerializableExtra("expect_domain");
		mUserDomain =(UserDomain) getIntent().getSerializableExtra("user_domain");
		mInfoDomain = FriendApplication.getInstance().getmInfoDomain();
		mMode =getIntent().getIntExtra("mode", 1);
		getAreaRequest("0");
	}
	/**
	 * 将数据加载到控件上
	 */
	private void initDataToView(){
		// A null adapter means this level's list was just loaded or replaced, so a new adapter is
		// bound; otherwise only the highlighted position changes. mType values outside 1 to 3
		// redraw nothing.
		if(mType==1){
			if(mAdapter1==null){
				mAdapter1 = new PerfectAreaInfoAdapter();
				mAdapter1.setmAreaDomains(mAreaDomains1);
				mListView1.setAdapter(mAdapter1);
			}else{
				mAdapter1.setmSelectPosition(mPosition1);
				mAdapter1.notifyDataSetChanged();
			}
		}else if(mType==2){
			if(mAdapter2==null){
				mAdapter2 = new PerfectAreaInfoAdapter();
				mAdapter2.setmAreaDomains(mAreaDomains2);
				mListView2.setAdapter(mAdapter2);
			}else{
				mAdapter2.setmSelectPosition(mPosition2);
				mAdapter2.notifyDataSetChanged();
			}
		}else if(mType==3){
			if(mAdapter3==null){
				mAdapter3 = new PerfectAreaInfoAdapter();
				mAdapter3.setmAreaDomains(mAreaDomains3);
				mListView3.setAdapter(mAdapter3);
			}else{
				mAdapter3.setmSelectPosition(mPosition3);
				mAdapter3.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Shows the loading dialog and posts the parent code. The dialog is cancelled on failure here
	 * and on success in handleAreaResultString.
	 */
	private void getAreaRequest(String parent){
		getmLoadingDialog().show();
		Map<String,String> map = new HashMap<String,String>();
		map.put("parent", parent);
		FriendHttpClient.post("api/login/district", CommonUtils.setParams(this, map),new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				handleAreaResultString(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				getmLoadingDialog().cancel();
			}
		});
	}
	
	/**
	 * 处理获取地区返回值
	 */
	private void handleAreaResultString(String result){
		DLog.e(result);
		getmLoadingDialog().cancel();
		JSONObject object = (JSONObject) JSON.parse(result);
		// A non-200 code, an empty data field or an empty list leaves the current lists unchanged.
		if(object.getIntValue("code")==200){
			String data = object.getString("data");
			if(!TextUtils.isEmpty(data)){
				if(mType==1){
					mAreaDomains1 = JSON.parseArray(data, AreaDomain.class);
					if(mAreaDomains1!=null&&mAreaDomains1.size()>0){
						// Only the expectation modes offer 不限 at province level, as row 0.
						if(mMode==3||mMode==4||mMode==5||mMode==6){
							mAreaDomains1.add(0,addAreaDomain());
						}
						initDataToView();
					}
				}else if(mType==2){
					mAreaDomains2 = JSON.parseArray(data, AreaDomain.class);
					if(mAreaDomains2!=null&&mAreaDomains2.size()>0){
						// City lists always get 不限 as row 0, so server rows start at index 1.
						mAreaDomains2.add(0,addAreaDomain());
						initDataToView();
					}
				}else if(mType==3){
					mAreaDomains3 = JSON.parseArray(data, AreaDomain.class);
					if(mAreaDomains3!=null&&mAreaDomains3.size()>0){
						// County lists also get 不限 as row 0.
						mAreaDomains3.add(0,addAreaDomain());
						initDataToView();
					}
				}
			}
		}
	}
	
	/**
	 * The placeholder row carries only a name and its code stays unset, which is why the click
	 * handlers clear the code instead of reading it.
	 */
	private AreaDomain addAreaDomain(){
		AreaDomain domain= new AreaDomain();
		domain.setDistrict_name("不限");
		return domain;
	}
	
	/**
	 * 处理完成的事件
	 */
	private void handleCompleteClick() {
        if(mPosition1==-1){
        	ToastUtil.showShort(this,"请选择地区");
        	return;
        }
        // A trailing 省 or 市 is dropped from the province name, and a trailing 市 from the city
        // name, e.g. 四川省 becomes 四川 and 成都市 becomes 成都.
        if(!TextUtils.isEmpty(provice)){
        	if(provice.equals("不限")){
        		provice="不限";
        	}else if(provice.substring(provice.length()-1, provice.length()).equals("省")||provice.substring(provice.length()-1, provice.length()).equals("市")){
				provice=provice.substring(0,provice.length()-1);
        	}
		}
		if(!TextUtils.isEmpty(city)&&city.substring(city.length()-1, city.length()).equals("市")){
			city=city.substring(0,city.length()-1);
		}
		String info="";
		// Each later check overwrites info when one more level is picked. For example, 四川, 成都 and
		// a county give 四川-成都-county, while a province alone gives just 四川.
		if(mPosition1!=-1){
			info = provice;
		} 
		if(mPosition1!=-1&&mPosition2!=-1){
			info = provice+"-"+city;
		}
		if(mPosition1!=-1&&mPosition2!=-1&&mPosition3!=-1){
			info = provice+"-"+city+"-"+countroy;
		}
        // The code string always has three slots, e.g. province code 51 alone gives 51--.
        String int_info=provice_int+"-"+city_int+"-"+countroy_int;
		if(mMode==1){
			mInfoDomain.setInfo_native(info);
			mInfoDomain.setInfo_native_int(int_info);
		}else if(mMode==2){
			mInfoDomain.setInfo_residence(info);
			mInfoDomain.setInfo_residence_int(int_info);
		}else if(mMode==3){
			mInfoDomain.setExpect_native(info);
			mInfoDomain.setExpect_native_int(int_info);
		}else if(mMode==4){
			mInfoDomain.setExpect_residence(info);
			mInfoDomain.setExpect_residence_int(int_info);
		}else if(mMode==5){
			mExpectDomain.setExpect_native(info);
		}else if(mMode==6){
			mExpectDomain.setExpect_residence(info);
		}else if(mMode==7){
			mUserDomain.setMember_native(info);
		}else if(mMode==8){
			mUserDomain.setMember_residence(info);
		}
        // Modes 1-4 only update the shared record and close. Modes 5/6 close after a successful
        // post, and 7/8 close when notificationModifyInfo is called.
        if(mMode==1||mMode==2||mMode==3||mMode==4){
        	finish();
        }else if(mMode==5||mMode==6){
        	sendExpectInfoRequest();
        }else if(mMode==7||mMode==8){
        	FriendApplication.getInstance().sendModifyBaseInfoRequest(mUserDomain, getmLoadingDialog());
        }
	}
	
	/**
	 * 发送期望的请求
	 */
	private void sendExpectInfoRequest(){
		// Every field comes from mExpectDomain, so the ones this screen does not edit are kept.
		getmLoadingDialog().show();
		Map<String,String> map = new HashMap<String,String>();
		// The "info" key carries the stored user uid.
		map.put("info", PrefHelper.getUserUid(this));
		map.put("ages", mExpectDomain.getExpect_age());
		map.put("height", mExpectDomain.getExpect_height());
		map.put("weight", mExpectDomain.getExpect_weight());
		map.put("native", mExpectDomain.getExpect_native());
		map.put("marital", mExpectDomain.getExpect_marital_num());
		map.put("salary", mExpectDomain.getExpect_salary());
		map.put("education", mExpectDomain.getExpect_education_num());
		map.put("residence", mExpectDomain.getExpect_residence());
		FriendHttpClient.post("api/member/change", CommonUtils.setParams(this, map),new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				handlePerfectInfoResultString(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				getmLoadingDialog().cancel();
			}
		});
	}
	
	/**
	 * 处理修改期望请求的返回值
	 */
	private void handlePerfectInfoResultString(String result){
		// The server message is always shown; the screen closes only on code 200, so a failed save
		// leaves the choice on screen to retry.
		DLog.e(result);
		getmLoadingDialog().cancel();
		JSONObject object = (JSONObject) JSON.parse(result);
		int code = object.getIntValue("code");
		String message = object.getString("message");
		ToastUtil.showShort(this, message);
		if(code==200){
			finish();
		}
	}
	
	@Override
	public void widgetClick(View v) {
		// Back closes without writing anything to the records.
		switch (v.getId()) {
		case R.id.prefect_area_info_back:
			this.finish();
			break;

		case R.id.prefect_area_info_complete:
			handleCompleteClick();
			break;
		}
	}
	
	/**
	 * Called by FriendApplication once the base-info change has been applied. The edited
	 * mUserDomain is stored in the application before closing.
	 */
	@Override
	public void notificationModifyInfo() {
		FriendApplication.getInstance().setmUserDomain(mUserDomain);
		finish();
	}
}
