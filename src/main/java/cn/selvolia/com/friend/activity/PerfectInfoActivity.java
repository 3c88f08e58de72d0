/*
 * Shows one list of choices whose title, options and preselected row depend on the integer "mode"
 * extra, and writes the picked option back into one of three profile objects. The option arrays
 * hold "label,code" pairs. On open, a stored code or label is turned into a list position; on
 * completion, the row at mCurClickPosition is split back into label and code for the setters.
 * Modes 31 and 32 instead keep a multi-select list of hobby labels joined with "、". After writing,
 * the screen either closes at once, posts the expectation form and closes on a 200 reply, or hands
 * the member object to FriendApplication.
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
import cn.selvolia.com.friend.adapter.PeffectInfoAdapter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Implements the application's modify-info listener so FriendApplication can call
 * notificationModifyInfo on this screen; initData registers it before anything else is read.
 */
public class PerfectInfoActivity extends BaseActivity implements
		FriendApplication.NotificationModifyInfoListener {
	/**
	 * Taken from FriendApplication in initData; modes 1 to 15 and 31 read their preselection from
	 * it and write the choice into it.
	 */
	private CommitBaseInofDomain mInfoDomain;
	/**
	 * Read from the "expect_domain" extra; modes 16 to 22 read and write it, so those modes need
	 * the extra, while other modes never touch it.
	 */
	private ExpectDomain mExpectDomain;
	/**
	 * Read from the "user_domain" extra; modes 23 to 30 and 32 need it, write the choice into it
	 * and pass it on to FriendApplication.
	 */
	private UserDomain mUserDomain;

	/**
	 * Picks the title, the option array, the object to edit and the exit path; read once from the
	 * "mode" extra.
	 */
	private int mMode;
	private LinearLayout mBackLayout;
	private TextView mTitleView;
	private TextView mCompleteView;
	private ListView mListView;

	private PeffectInfoAdapter mAdapter;

	/**
	 * Each entry is "label,code". Here the codes start at 0, so a row position equals its code:
	 * stored code "1" selects row 1, "女".
	 */
	private String[] sexNames = { "男,0", "女,1" };
	/**
	 * Codes start at 1, so row = code - 1; stored weight code "3" maps to row 2, "60~70kg,3". The
	 * labels before the comma must match the strings tested in getSelectWeightPositon for the
	 * label-based modes.
	 */
	private String[] weightNames = { "50kg以下,1", "50~60kg,2", "60~70kg,3",
			"70~80kg,4", "80kg以上,5", "不限,6" };
	/**
	 * Codes start at 1; getSelectAgePositon matches the labels before the comma for mode 16.
	 */
	private String[] ageNames = { "18~25,1", "26~30,2", "31~35,3", "36~40,4",
			"41~45,5", "46~50,6", "50以上,7" };
	/**
	 * Codes start at 1; the label parts must stay identical to the strings tested in
	 * getSelectHightPositon.
	 */
	private String[] hightNames = { "150cm以下,1", "151~155cm,2", "156~160cm,3",
			"161~165cm,4", "166~170cm,5", "171~180cm,6", "180cm以上,7", "不限,8" };
	/**
	 * As in sexNames, codes start at 0, so modes 5, 12, 20 and 26 parse the stored code straight
	 * into the row with no minus one.
	 */
	private String[] nationNames = { "汉族,0", "回族,1", "保安族,2", "布朗族,3", "白族,4",
			"布依族,5", "阿昌族,6", "朝鲜族,7", "独龙族,8", "德昂族,9", "达斡尔族,10", "东乡族,11",
			"傣族,12", "侗族,13", "高山族,14", "赫哲族,15", "哈萨克族,16", "哈尼族,17",
			"基诺族,18", "京族,19", "景颇族,20", "柯尔克孜族,21", "珞巴族,22", "撒拉族,23",
			"拉祜族,24", "傈僳族,25", "黎族,26", "门巴族,27", "毛南族,28", "仫佬族,29",
			"蒙古族,30", "苗族,31", "满族,32", "怒族,33", "纳西族,34", "普米族,35",
			"羌族,36", "水族,37", "畲族,38", "塔塔尔族,39", "塔吉克族,40", "土族,41",
			"土家族,42", "乌孜别克族,43", "佤族,44", "维吾尔族,45", "锡伯族,46", "裕固族,47",
			"仡佬族,48", "瑶族,49", "彝族,50", "藏族,51", "壮族,52", "鄂伦春族,53",
			"俄罗斯族,54", "鄂温克族,55" };
	/**
	 * Codes start at 1, so the stored code minus one gives the row.
	 */
	private String[] educationNames = { "初中,1", "高中,2", "中专,3", "大专,4", "本科,5",
			"硕士,6", "硕士以上,7", "不限,8" };
	/**
	 * Codes run from 1 to 30 in array order, so row = code - 1.
	 */
	private String[] occupationNames = { "金融/保险,1", " 投资/商贸,2",
			"电子/通讯,3", "计算机/互联网,4", "酒店/餐饮,5", "房地产/物业,6", "广告/设计,7",
			"建筑/装修,8", " 消防/保安,9", "家政服务,10", "财会/审计,11", "批发/零售,12",
			"农林牧渔,13", "生产/加工,14", "旅游/航空,15", " 交通/运输,16", "仓储/物流/快递,17",
			"医疗/保健,18", "法律/咨询,19", "文学/艺术,20", "影视/传媒,21", "文化/体育,22",
			" 学术/科研,23", "教育/培训,24", "新闻/出版,25", "公务员,26", "私营业主,27",
			"自由职业,28", "军人 ,29", "其它 ,30" };
	/**
	 * The labels before the comma must match getSelectSalaryPositon, which modes 21 and 29 use to
	 * find the row.
	 */
	private String[] salaryNames = { "3000以下,1", "3001~5000,2", "5001~8000,3",
			"8001~10000,4", "10000以上,5", "不限,6" };
	/**
	 * Codes 1 to 4, so row = code - 1.
	 */
	private String[] maritalNames = { "单身,1", "离异,2", "丧偶,3", "不限,4" };
	/**
	 * Unlike the other arrays these entries have no code part; modes 31 and 32 store the plain
	 * labels, and handleHobbyClick indexes this array by list row.
	 */
	private String[] hobbyNames = { "音乐", "唱歌", "跳舞", "交友", "旅游", "体育", "健身",
			"读书", "美术", "摄影", "上网", "看电影", "逛街", "养花", "养宠物", "做饭", "料理家务" };

	/**
	 * Row chosen in single-select modes; -1 means nothing chosen, which handleCompleteClick
	 * rejects. It stays -1 in hobby modes because their clicks go to handleHobbyClick instead.
	 */
	private int mCurClickPosition = -1;
	/**
	 * Hobby labels currently picked, in click order; created only in modes 31 and 32 and handed to
	 * the adapter by setHobbyString.
	 */
	private List<String> hobbyStringList;
	/**
	 * Inflates the layout and wires the back and complete views to this activity's click handling.
	 * It calls initData only after that, because initData needs mTitleView and mListView already
	 * found.
	 */
	@Override
	public void initWidget() {
		setContentView(R.layout.prefect_info);

		mBackLayout = (LinearLayout) findViewById(R.id.prefect_info_back);
		mTitleView = (TextView) findViewById(R.id.prefect_info_title);
		mCompleteView = (TextView) findViewById(R.id.prefect_info_complete);
		mListView = (ListView) findViewById(R.id.prefect_info_listview);

		mBackLayout.setOnClickListener(this);
		mCompleteView.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// modes 31 and 32 are the multi-select hobby lists
				if(mMode == 31 || mMode == 32){
					handleHobbyClick(position);
				}else{
					// Single-select: only the row is remembered and marked by the adapter; nothing
					// is written to a profile object until the complete view is pressed.
					mCurClickPosition = position;

					mAdapter.setmSelectPosition(mCurClickPosition);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		initData();
	}
	
	/**
	 * Toggles the hobby at the clicked row: a present label is removed, an absent one is added
	 * unless five are already chosen. Example: with five picked, a sixth click shows a toast and
	 * leaves the list unchanged, while clicking a picked one removes it.
	 */
	private void handleHobbyClick(int position){
		String str = hobbyNames[position];
		if(!hobbyStringList.contains(str)){
			// size() > 4 means five labels are already picked, so the list never grows past five.
			if(hobbyStringList.size() > 4){
				ToastUtil.showShort(PerfectInfoActivity.this, "兴趣选项不超过五项");
			}else{
				hobbyStringList.add(str);
			}
		}else{
			hobbyStringList.remove(str);
		}
		// The adapter gets the same list after every toggle and is redrawn so its checked rows
		// follow it.
		mAdapter.setHobbyString(hobbyStringList);
		mAdapter.notifyDataSetChanged();
		
		
	}

	/**
	 * Registers the listener, reads the mode and the two extras, then fills the adapter for that
	 * mode before attaching it. Stored values come either as numeric codes, which are parsed and
	 * shifted to a row, or as labels, which the getSelect helpers map to a 1-based position that
	 * is then decreased by one.
	 */
	private void initData() {
		FriendApplication.getInstance().setNotificationModifyListener(this);

		mInfoDomain = FriendApplication.getInstance().getmInfoDomain();

		// A missing extra gives mode 1, the gender picker.
		mMode = getIntent().getIntExtra("mode", 1);
		mExpectDomain = (ExpectDomain) getIntent().getSerializableExtra(
				"expect_domain");
		mUserDomain = (UserDomain) getIntent().getSerializableExtra(
				"user_domain");
		// The adapter gets the mode at construction, before any names or selection are set.
		mAdapter = new PeffectInfoAdapter(mMode);

		if (mMode == 1) {
			mTitleView.setText("性别");
			mAdapter.setNames(sexNames);
			// An empty stored code leaves mCurClickPosition at -1, so no row is preselected and
			// completion needs a click first.
			if (!TextUtils.isEmpty(mInfoDomain.getInfo_gender_int())) {
				// Gender codes start at 0, so the code is the row itself.
				mCurClickPosition = Integer.parseInt(mInfoDomain
						.getInfo_gender_int());
				mAdapter.setmSelectPosition(mCurClickPosition);
			}
		} else if (mMode == 2) {
			mTitleView.setText("体重");
			mAdapter.setNames(weightNames);
			if (!TextUtils.isEmpty(mInfoDomain.getInfo_weight_int())) {
				// Example: stored weight code "2" gives row 1, "50~60kg,2".
				mCurClickPosition = Integer.parseInt(mInfoDomain
						.getInfo_weight_int()) - 1;
				mAdapter.setmSelectPosition(mCurClickPosition);
			}
		} else if (mMode == 3) {
			mTitleView.setText("身高");
			mAdapter.setNames(hightNames);
			if (!TextUtils.isEmpty(mInfoDomain.getInfo_height_int())) {
				mCurClickPosition = Integer.parseInt(mInfoDomain
						.getInfo_height_int()) - 1;
				mAdapter.setmSelectPosition(mCurClickPosition);
			}
		} else if (mMode == 4) {
			mTitleView.setText("学历");
			mAdapter.setNames(educationNames);
			if (!TextUtils.isEmpty(mInfoDomain.getInfo_education_int())) {
				mCurClickPosition = Integer.parseInt(mInfoDomain
						.getInfo_education_int()) - 1;
				mAdapter.setmSelectPosition(mCurClickPosition);
			}
		} else if (mMode == 5) {
			mTitleView.setText("名族");
			mAdapter.setNames(nationNames);
			if (!TextUtils.isEmpty(mInfoDomain.getInfo_nation_int())) {
				// Nation codes start at 0, so no shift is applied.
				mCurClickPosition = Integer.parseInt(mInfoDomain
						.getInfo_nation_int());
				mAdapter.setmSelectPosition(mCurClickPosition);
			}
		} else if (mMode == 6) {
			mTitleView.setText("职业");
			mAdapter.setNames(occupationNames);
			if (!TextUtils.isEmpty(mInfoDomain.getInfo_occupation_int())) {
				mCurClickPosition = Integer.parseInt(mInfoDomain
						.getInfo_occupation_int()) - 1;
				mAdapter.setmSelectPosition(mCurClickPosition);
			}
		} else if (mMode == 7) {
			mTitleView.setText("月收入");
			mAdapter.setNames(salaryNames);
			if (!TextUtils.isEmpty(mInfoDomain.getInfo_salary_int())) {
				mCurClickPosition = Integer.parseInt(mInfoDomain
						.getInfo_salary_int()) - 1;
				mAdapter.setmSelectPosition(mCurClickPosition);
			}
		} else if (mMode == 8) {
			mTitleView.setText("婚姻状况");
			mAdapter.setNames(maritalNames);
			if (!TextUtils.isEmpty(mInfoDomain.getInfo_marital_int())) {
				mCurClickPosition = Integer.parseInt(mInfoDomain
						.getInfo_marital_int()) - 1;
				mAdapter.setmSelectPosition(mCurClickPosition);
			}
		} else if (mMode == 9) {
			mTitleView.setText("身高");
			mAdapter.setNames(hightNames);
			if (!TextUtils.isEmpty(mInfoDomain.getExpect_height_int())) {
				mCurClickPosition = Integer.parseInt(mInfoDomain
						.getExpect_height_int()) - 1;
				mAdapter.setmSelectPosition(mCurClickPosition);
			}
		} else if (mMode == 10) {
			mTitleView.setText("体重");
			mAdapter.setNames(weightNames);
			if (!TextUtils.isEmpty(mInfoDomain.getExpect_weight_int())) {
				mCurClickPosition = Integer.parseInt(mInfoDomain
						.getExpect_weight_int()) - 1;
				mAdapter.setmSelectPosition(mCurClickPosition);
			}
		} else if (mMode == 11) {
			mTitleView.setText("最低学历");
			mAdapter.setNames(educationNames);
			if (!TextUtils.isEmpty(mInfoDomain.getExpect_education_int())) {
				mCurClickPosition = Integer.parseInt(mInfoDomain
						.getExpect_education_int()) - 1;
				mAdapter.setmSelectPosition(mCurClickPosition);
			}
		} else if (mMode == 12) {
			mTitleView.setText("名族");
			mAdapter.setNames(nationNames);
			if (!TextUtils.isEmpty(mInfoDomain.getExpect_nation_int())) {
				mCurClickPosition = Integer.parseInt(mInfoDomain
						.getExpect_nation_int());
				mAdapter.setmSelectPosition(mCurClickPosition);
			}
		} else if (mMode == 13) {
			mTitleView.setText("月收入");
			mAdapter.setNames(salaryNames);
			if (!TextUtils.isEmpty(mInfoDomain.getExpect_salary_int())) {
				mCurClickPosition = Integer.parseInt(mInfoDomain
						.getExpect_salary_int()) - 1;
				mAdapter.setmSelectPosition(mCurClickPosition);
			}
		} else if (mMode == 14) {
			mTitleView.setText("婚姻状况");
			mAdapter.setNames(maritalNames);
			if (!TextUtils.isEmpty(mInfoDomain.getExpect_marital_int())) {
				mCurClickPosition = Integer.parseInt(mInfoDomain
						.getExpect_marital_int()) - 1;
				mAdapter.setmSelectPosition(mCurClickPosition);
			}
		} else if (mMode == 15) {
			mTitleView.setText("年龄");
			mAdapter.setNames(ageNames);
			if (!TextUtils.isEmpty(mInfoDomain.getExpect_ages_int())) {
				mCurClickPosition = Integer.parseInt(mInfoDomain
						.getExpect_ages_int()) - 1;
				mAdapter.setmSelectPosition(mCurClickPosition);
			}
		} else if (mMode == 16) {
			mTitleView.setText("年龄");
			mAdapter.setNames(ageNames);
			// The age is stored as a label here; the helper returns 1 for empty or unknown text,
			// so this mode always opens with row 0 selected and mCurClickPosition never stays -1.
			// Example: "31~35" returns 3, giving row 2.
			mCurClickPosition = getSelectAgePositon(mExpectDomain
					.getExpect_age()) - 1;
			mAdapter.setmSelectPosition(mCurClickPosition);
		} else if (mMode == 17) {
			mTitleView.setText("身高");
			mAdapter.setNames(hightNames);
			// Label lookup as in mode 16; "171~180cm" returns 6, giving row 5.
			mCurClickPosition = getSelectHightPositon(mExpectDomain
					.getExpect_height()) - 1;
			mAdapter.setmSelectPosition(mCurClickPosition);
		} else if (mMode == 18) {
			mTitleView.setText("体重");
			mAdapter.setNames(weightNames);
			mCurClickPosition = getSelectWeightPositon(mExpectDomain
					.getExpect_weight()) - 1;
			mAdapter.setmSelectPosition(mCurClickPosition);
		} else if (mMode == 19) {
			mTitleView.setText("最低学历");
			mAdapter.setNames(educationNames);
			if (!TextUtils.isEmpty(mExpectDomain.getExpect_education_num())) {
				mCurClickPosition = Integer.parseInt(mExpectDomain
						.getExpect_education_num()) - 1;
				mAdapter.setmSelectPosition(mCurClickPosition);
			}
		} else if (mMode == 20) {
			mTitleView.setText("名族");
			mAdapter.setNames(nationNames);
			if (!TextUtils.isEmpty(mExpectDomain.getExpect_nation_num())) {
				mCurClickPosition = Integer.parseInt(mExpectDomain
						.getExpect_nation_num());
				mAdapter.setmSelectPosition(mCurClickPosition);
			}
		} else if (mMode == 21) {
			mTitleView.setText("月收入");
			mAdapter.setNames(salaryNames);
			// Label lookup; "5001~8000" returns 3, giving row 2, and an empty salary falls back to
			// row 0.
			mCurClickPosition = getSelectSalaryPositon(mExpectDomain
					.getExpect_salary()) - 1;
			mAdapter.setmSelectPosition(mCurClickPosition);
		} else if (mMode == 22) {
			mTitleView.setText("婚姻状况");
			mAdapter.setNames(maritalNames);
			if (!TextUtils.isEmpty(mExpectDomain.getExpect_marital_num())) {
				mCurClickPosition = Integer.parseInt(mExpectDomain
						.getExpect_marital_num()) - 1;
				mAdapter.setmSelectPosition(mCurClickPosition);
			}

		} else if (mMode == 23) {
			mTitleView.setText("性别");
			mAdapter.setNames(sexNames);
			// The member gender code starts at 0 like sexNames, so it is used as the row directly.
			if (!TextUtils.isEmpty(mUserDomain.getMember_gender_num())) {
				mCurClickPosition = Integer.parseInt(mUserDomain
						.getMember_gender_num());
				mAdapter.setmSelectPosition(mCurClickPosition);
			}
		} else if (mMode == 24) {
			mTitleView.setText("身高");
			mAdapter.setNames(hightNames);
			// Member height is stored as a label, so it goes through the same lookup and fallback
			// as mode 17.
			mCurClickPosition = getSelectHightPositon(mUserDomain
					.getMember_height()) - 1;
			mAdapter.setmSelectPosition(mCurClickPosition);
		} else if (mMode == 25) {
			mTitleView.setText("体重");
			mAdapter.setNames(weightNames);
			mCurClickPosition = getSelectWeightPositon(mUserDomain
					.getMember_weight()) - 1;
			mAdapter.setmSelectPosition(mCurClickPosition);
		} else if (mMode == 26) {
			mTitleView.setText("名族");
			mAdapter.setNames(nationNames);
			if (!TextUtils.isEmpty(mUserDomain.getMember_nation_num())) {
				mCurClickPosition = Integer.parseInt(mUserDomain
						.getMember_nation_num());
				mAdapter.setmSelectPosition(mCurClickPosition);
			}
		} else if (mMode == 27) {
			mTitleView.setText("学历");
			mAdapter.setNames(educationNames);
			if (!TextUtils.isEmpty(mUserDomain.getMember_education_num())) {
				mCurClickPosition = Integer.parseInt(mUserDomain
						.getMember_education_num()) - 1;
				mAdapter.setmSelectPosition(mCurClickPosition);
			}
		} else if (mMode == 28) {
			mTitleView.setText("职业");
			mAdapter.setNames(occupationNames);
			if (!TextUtils.isEmpty(mUserDomain.getMember_occupation_num())) {
				mCurClickPosition = Integer.parseInt(mUserDomain
						.getMember_occupation_num()) - 1;
				mAdapter.setmSelectPosition(mCurClickPosition);
			}
		} else if (mMode == 29) {
			mTitleView.setText("月收入");
			mAdapter.setNames(salaryNames);
			// Monthly salary is a label too, resolved through getSelectSalaryPositon.
			mCurClickPosition = getSelectSalaryPositon(mUserDomain
					.getMonthly_salary()) - 1;
			mAdapter.setmSelectPosition(mCurClickPosition);
		} else if (mMode == 30) {
			mTitleView.setText("婚姻状况");
			mAdapter.setNames(maritalNames);

			if (!TextUtils.isEmpty(mUserDomain.getMarital_state_num())) {
				mCurClickPosition = Integer.parseInt(mUserDomain
						.getMarital_state_num()) - 1;
				mAdapter.setmSelectPosition(mCurClickPosition);
			}
		}else if(mMode == 31){
			// A fresh list each time the screen opens, so only the stored hobbies count as already
			// chosen.
			hobbyStringList = new ArrayList<String>();
			mTitleView.setText("兴趣爱好");
			mAdapter.setNames(hobbyNames);
			if(!TextUtils.isEmpty(mInfoDomain.getInfo_hobby())){
				// Stored hobbies are labels joined by "、"; splitting restores them, e.g. "音乐、读书"
				// becomes two entries that the adapter can compare with hobbyNames.
				String[] ss = mInfoDomain.getInfo_hobby().split("、");
				for(int i = 0; i < ss.length; i++){
					hobbyStringList.add(ss[i]);
				}
				mAdapter.setHobbyString(hobbyStringList);
				
			}
		}else if(mMode == 32){
			hobbyStringList = new ArrayList<String>();
			mTitleView.setText("兴趣爱好");
			mAdapter.setNames(hobbyNames);
			if(!TextUtils.isEmpty(mUserDomain.getMember_hobby())){
				String[] ss = mUserDomain.getMember_hobby().split("、");
				for(int i = 0; i < ss.length; i++){
					hobbyStringList.add(ss[i]);
				}
				mAdapter.setHobbyString(hobbyStringList);
				
			}
		}
		// Attached last so the first draw already has the names and the preselection set above.
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Maps a height label to its 1-based position in hightNames; empty or unmatched text returns
	 * 1, so callers fall back to the first row.
	 */
	private int getSelectHightPositon(String str) {
		if (!TextUtils.isEmpty(str)) {
			if (str.equals("150cm以下"))
				return 1;
			if (str.equals("151~155cm"))
				return 2;
			if (str.equals("156~160cm"))
				return 3;
			if (str.equals("161~165cm"))
				return 4;
			if (str.equals("166~170cm"))
				return 5;
			if (str.equals("171~180cm"))
				return 6;
			if (str.equals("180cm以上"))
				return 7;
			if (str.equals("不限"))
				return 8;
		}
		return 1;
	}

	/**
	 * Maps an age label to its 1-based position in ageNames, with the same fallback of 1 for empty
	 * or unmatched text.
	 */
	private int getSelectAgePositon(String str) {
		if (!TextUtils.isEmpty(str)) {
			if (str.equals("18~25"))
				return 1;
			if (str.equals("26~30"))
				return 2;
			if (str.equals("31~35"))
				return 3;
			if (str.equals("36~40"))
				return 4;
			if (str.equals("41~45"))
				return 5;
			if (str.equals("46~50"))
				return 6;
			if (str.equals("50以上"))
				return 7;
		}
		return 1;
	}

	/**
	 * This returns the 1-based position of a weight label in weightNames. Empty or unknown text
	 * falls back to 1, which selects "50kg以下".
	 */
	private int getSelectWeightPositon(String str) {
		if (!TextUtils.isEmpty(str)) {
			if (str.equals("50kg以下"))
				return 1;
			if (str.equals("50~60kg"))
				return 2;
			if (str.equals("60~70kg"))
				return 3;
			if (str.equals("70~80kg"))
				return 4;
			if (str.equals("80kg以上"))
				return 5;
			if (str.equals("不限"))
				return 6;
		}
		return 1;
	}

	/**
	 * Maps a salary label to its 1-based position in salaryNames; empty or unmatched text returns
	 * 1.
	 */
	private int getSelectSalaryPositon(String str) {
		if (!TextUtils.isEmpty(str)) {
			if (str.equals("3000以下"))
				return 1;
			if (str.equals("3001~5000"))
				return 2;
			if (str.equals("5001~8000"))
				return 3;
			if (str.equals("8001~10000"))
				return 4;
			if (str.equals("10000以上"))
				return 5;
			if (str.equals("不限"))
				return 6;
		}
		return 1;
	}

	/**
	 * Checks that something is chosen, copies the choice into the object the mode belongs to, then
	 * takes the mode's exit path. A single-select row is split on "," into label and code; e.g.
	 * row 3 in mode 2 gives "70~80kg" and "4". Modes 16 to 18, 21, 24, 25 and 29 store only the
	 * label.
	 */
	private void handleCompleteClick() {
		// In single-select modes -1 means no row was clicked or preselected. Hobby modes always
		// arrive with -1 and pass only when at least one hobby is chosen.
		if (mCurClickPosition == -1) {
			if(mMode == 31){
				// The empty branch lets a non-empty hobby list fall through to the write below.
				if(hobbyStringList.size() > 0){
					
				}else{
					ToastUtil.showShort(this, "请选择选项！");
					return;
				}
			}else if(mMode == 32){
				if(hobbyStringList.size() > 0){
					
				}else{
					ToastUtil.showShort(this, "请选择选项！");
					return;
				}
			}else{
				ToastUtil.showShort(this, "请选择选项！");
				return;
			}
		}
		if (mMode == 1) {
			String str = sexNames[mCurClickPosition];
			mInfoDomain.setInfo_gender(str.split(",")[0]);
			mInfoDomain.setInfo_gender_int(str.split(",")[1]);
		} else if (mMode == 2) {
			String str = weightNames[mCurClickPosition];
			mInfoDomain.setInfo_weight(str.split(",")[0]);
			mInfoDomain.setInfo_weight_int(str.split(",")[1]);
		} else if (mMode == 3) {
			String str = hightNames[mCurClickPosition];
			mInfoDomain.setInfo_height(str.split(",")[0]);
			mInfoDomain.setInfo_height_int(str.split(",")[1]);
		} else if (mMode == 4) {
			String str = educationNames[mCurClickPosition];
			mInfoDomain.setInfo_education(str.split(",")[0]);
			mInfoDomain.setInfo_education_int(str.split(",")[1]);
		} else if (mMode == 5) {
			String str = nationNames[mCurClickPosition];
			mInfoDomain.setInfo_nation(str.split(",")[0]);
			mInfoDomain.setInfo_nation_int(str.split(",")[1]);
		} else if (mMode == 6) {
			String str = occupationNames[mCurClickPosition];
			mInfoDomain.setInfo_occupation(str.split(",")[0]);
			mInfoDomain.setInfo_occupation_int(str.split(",")[1]);
		} else if (mMode == 7) {
			String str = salaryNames[mCurClickPosition];
			mInfoDomain.setInfo_salary(str.split(",")[0]);
			mInfoDomain.setInfo_salary_int(str.split(",")[1]);
		} else if (mMode == 8) {
			String str = maritalNames[mCurClickPosition];
			mInfoDomain.setInfo_marital(str.split(",")[0]);
			mInfoDomain.setInfo_marital_int(str.split(",")[1]);
		} else if (mMode == 9) {
			String str = hightNames[mCurClickPosition];
			mInfoDomain.setExpect_height(str.split(",")[0]);
			mInfoDomain.setExpect_height_int(str.split(",")[1]);
		} else if (mMode == 10) {
			String str = weightNames[mCurClickPosition];
			mInfoDomain.setExpect_weight(str.split(",")[0]);
			mInfoDomain.setExpect_weight_int(str.split(",")[1]);
		} else if (mMode == 11) {
			String str = educationNames[mCurClickPosition];
			mInfoDomain.setExpect_education(str.split(",")[0]);
			mInfoDomain.setExpect_education_int(str.split(",")[1]);
		} else if (mMode == 12) {
			String str = nationNames[mCurClickPosition];
			mInfoDomain.setExpect_nation(str.split(",")[0]);
			mInfoDomain.setExpect_nation_int(str.split(",")[1]);
		} else if (mMode == 13) {
			String str = salaryNames[mCurClickPosition];
			mInfoDomain.setExpect_salary(str.split(",")[0]);
			mInfoDomain.setExpect_salary_int(str.split(",")[1]);
		} else if (mMode == 14) {
			String str = maritalNames[mCurClickPosition];
			mInfoDomain.setExpect_marital(str.split(",")[0]);
			mInfoDomain.setExpect_marital_int(str.split(",")[1]);
		} else if (mMode == 15) {
			String str = ageNames[mCurClickPosition];
			mInfoDomain.setExpect_ages(str.split(",")[0]);
			mInfoDomain.setExpect_ages_int(str.split(",")[1]);
		} else if (mMode == 16) {
			String str = ageNames[mCurClickPosition];
			// Only the label is kept for the age expectation; the code after the comma is dropped.
			mExpectDomain.setExpect_age(str.split(",")[0]);
		} else if (mMode == 17) {
			String str = hightNames[mCurClickPosition];
			mExpectDomain.setExpect_height(str.split(",")[0]);
		} else if (mMode == 18) {
			String str = weightNames[mCurClickPosition];
			mExpectDomain.setExpect_weight(str.split(",")[0]);
		} else if (mMode == 19) {
			String str = educationNames[mCurClickPosition];
			mExpectDomain.setExpect_education(str.split(",")[0]);
			mExpectDomain.setExpect_education_num(str.split(",")[1]);
		} else if (mMode == 20) {
			String str = nationNames[mCurClickPosition];
			mExpectDomain.setExpect_nation(str.split(",")[0]);
			mExpectDomain.setExpect_nation_num(str.split(",")[1]);
		} else if (mMode == 21) {
			String str = salaryNames[mCurClickPosition];
			mExpectDomain.setExpect_salary(str.split(",")[0]);
		} else if (mMode == 22) {
			String str = maritalNames[mCurClickPosition];
			mExpectDomain.setExpect_marital(str.split(",")[0]);
			mExpectDomain.setExpect_marital_num(str.split(",")[1]);
		}else if (mMode == 23) {
			String str = sexNames[mCurClickPosition];
			mUserDomain.setMember_gender(str.split(",")[0]);
			mUserDomain.setMember_gender_num(str.split(",")[1]);
		}else if (mMode == 24) {
			String str = hightNames[mCurClickPosition];
			mUserDomain.setMember_height(str.split(",")[0]);
		}else if (mMode == 25) {
			String str = weightNames[mCurClickPosition];
			mUserDomain.setMember_weight(str.split(",")[0]);
		}else if (mMode == 26) {
			String str = nationNames[mCurClickPosition];
			mUserDomain.setMember_nation(str.split(",")[0]);
			mUserDomain.setMember_nation_num(str.split(",")[1]);
		}else if (mMode == 27) {
			String str = educationNames[mCurClickPosition];
			mUserDomain.setMember_education(str.split(",")[0]);
			mUserDomain.setMember_education_num(str.split(",")[1]);
		}else if (mMode == 28) {
			String str = occupationNames[mCurClickPosition];
			mUserDomain.setMember_occupation(str.split(",")[0]);
			mUserDomain.setMember_occupation_num(str.split(",")[1]);
		}else if (mMode == 29) {
			String str = salaryNames[mCurClickPosition];
			mUserDomain.setMonthly_salary(str.split(",")[0]);
		}else if (mMode == 30) {
			String str = maritalNames[mCurClickPosition];
			mUserDomain.setMarital_state(str.split(",")[0]);
			mUserDomain.setMarital_state_num(str.split(",")[1]);
		}else if(mMode == 31){
			// Adds a "、" after every label and then drops the last character; e.g. ["音乐","读书"]
			// becomes "音乐、读书、" and then "音乐、读书". The check at the top guarantees at least one
			// label here.
			StringBuilder sb = new StringBuilder();
			for(int i = 0; i < hobbyStringList.size(); i++){
				sb.append(hobbyStringList.get(i));
				sb.append("、");
			}
			
			String st = sb.toString().substring(0, sb.toString().length() - 1);
			mInfoDomain.setInfo_hobby(st);
		}else if(mMode == 32){
			StringBuilder sb = new StringBuilder();
			for(int i = 0; i < hobbyStringList.size(); i++){
				sb.append(hobbyStringList.get(i));
				sb.append("、");
			}
			
			String st = sb.toString().substring(0, sb.toString().length() - 1);
			mUserDomain.setMember_hobby(st);
		}

		// modes 1-15 and 31 only edit the local info, 16-22 post the expectations,
		// 23-30 and 32 submit the member's base info
		if (mMode == 1
				|| mMode == 2
				|| mMode == 3
				|| mMode == 4
				|| mMode == 5
				|| mMode == 6
				|| mMode == 7
				|| mMode == 8
				|| mMode == 9
				|| mMode == 10
				|| mMode == 11
				|| mMode == 12
				|| mMode == 13
				|| mMode == 14
				|| mMode == 15
				|| mMode == 31) {
			// No request is sent for these modes; closing the screen ends the edit.
			finish();
		}else if (mMode == 16
				|| mMode == 17
				|| mMode == 18
				|| mMode == 19
				|| mMode == 20
				|| mMode == 21
				|| mMode == 22) {
			// The screen stays open until the reply, and handlePerfectInfoResultString closes it
			// only on code 200.
			sendExpectInfoRequest();
		}else if(mMode == 23
				|| mMode == 24
				|| mMode == 25
				|| mMode == 26
				|| mMode == 27
				|| mMode == 28
				|| mMode == 29
				|| mMode == 30
				|| mMode == 32){
			// This branch does not close the screen itself; it passes the loading dialog along
			// with the member object.
			FriendApplication.getInstance().sendModifyBaseInfoRequest(
					mUserDomain, getmLoadingDialog());
		}

	}

	/**
	 * This posts the expectation form. Every field comes from mExpectDomain, which holds the
	 * choice made in this screen and the saved values of the others.
	 */
	private void sendExpectInfoRequest() {
		// The dialog is shown before the request; the success path and onFailure both cancel it.
		getmLoadingDialog().show();
		Map<String, String> map = new HashMap<String, String>();
		// The user id from preferences goes under the "info" key.
		map.put("info", PrefHelper.getUserUid(this));
		map.put("ages", mExpectDomain.getExpect_age());
		map.put("height", mExpectDomain.getExpect_height());
		map.put("weight", mExpectDomain.getExpect_weight());
		map.put("native", mExpectDomain.getExpect_native());
		// Marital status and education are sent as codes, while age, height, weight and salary are
		// sent as labels, matching what modes 16 to 22 write.
		map.put("marital", mExpectDomain.getExpect_marital_num());
		map.put("salary", mExpectDomain.getExpect_salary());
		map.put("education", mExpectDomain.getExpect_education_num());
		map.put("residence", mExpectDomain.getExpect_residence());

		FriendHttpClient.post("api/member/change",
				CommonUtils.setParams(this, map),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						handlePerfectInfoResultString(responseString);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// On failure only the dialog is closed; no message is shown and the screen
						// stays open for another try.
						getmLoadingDialog().cancel();
					}
				});
	}

	/**
	 * Logs the raw reply, closes the dialog and shows the server's message for every code; only
	 * code 200 closes the screen.
	 */
	private void handlePerfectInfoResultString(String response) {
		DLog.e(response);
		getmLoadingDialog().cancel();

		JSONObject jsonObject = (JSONObject) JSON.parse(response);
		int code = jsonObject.getIntValue("code");
		String message = jsonObject.getString("message");

		ToastUtil.showShort(this, message);

		if (code == 200) {
			finish();
		}
	}

	/**
	 * Handles the back and complete views registered in initWidget; back closes without writing
	 * any choice.
	 */
	@Override
	public void widgetClick(View view) {
		switch (view.getId()) {
		case R.id.prefect_info_back:
			finish();
			break;
		case R.id.prefect_info_complete:
			handleCompleteClick();
			break;

		default:
			break;
		}
	}

	/**
	 * Called by FriendApplication through the listener registered in initData: it puts this
	 * screen's mUserDomain into the application and closes.
	 */
	@Override
	public void notificationModifyInfo() {
		FriendApplication.getInstance().setmUserDomain(mUserDomain);
		finish();
	}
}
