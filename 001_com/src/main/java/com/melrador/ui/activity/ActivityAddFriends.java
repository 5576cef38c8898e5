/*
 * Lets the user pick up to five phone contacts and send them an SMS invitation through the server.
 * onCreate reads each contact's first phone number into a name-to-number map, and initView turns
 * that map into list rows tagged with an uppercase initial (or '#'), sorts them and binds them to
 * a list with a letter side bar and a sticky section header. Row taps toggle selection, kept in
 * two parallel lists of numbers and names that drive the confirm button and five name slots.
 * Confirm posts the numbers and closes the screen on failure or on a non-null success response.
 */
package com.melrador.ui.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.melrador.R;
import com.melrador.contact.CharacterParser;
import com.melrador.contact.GroupMemberBean;
import com.melrador.contact.PinyinComparator;
import com.melrador.contact.SideBar;
import com.melrador.contact.SortGroupMemberAdapter;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.sendsms.HttpSendSMSRequest;
import com.melrador.model.sendsms.HttpSendSMSResponse;
import com.melrador.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own section indexer, where a section is the char code of a row's sort letter rather
 * than an index into a section array.
 */
public class ActivityAddFriends extends BaseActivity implements SectionIndexer {
	
	private static final String TAG = "ActivityAddFriends";
	/**
	 * Contacts cursor, open only during onCreate: readAllContacts walks it and it is closed right
	 * after.
	 */
	Cursor c;
    // 显示字母
    private TextView dialog;
    private SortGroupMemberAdapter adapter;
    // 汉字转换成拼音的类
    private CharacterParser characterParser;
    /**
     * Contacts sorted by initial; positions from the adapter, the side bar and the scroll listener
     * all index into this list.
     */
    private List<GroupMemberBean> SourceDateList;
    // 根据拼音来排列ListView里面的数据类
    private PinyinComparator pinyinComparator;    
    // 字母索引栏的返回视图
    private SideBar sideBar;
    private RelativeLayout noContactLayout;
    private TextView tvNofriends;
    private ListView sortListView;
    /**
     * Starts at -1 so the first onScroll call always differs and sets the header text.
     */
    private int lastFirstVisibleItem = -1;
    private TextView title;
    private LinearLayout titleLayout;
    /**
     * Display name to stripped phone number; a later contact with the same display name replaces
     * an earlier one, so each name appears once in the list.
     */
    private HashMap<String, String> contactName;
    /**
     * Parallel to selectedNames: same order, at most five entries, filled and emptied together by
     * the row click listener.
     */
    private List<String> mobiles;
    private List<String> selectedNames;
    private TextView chooseFriends;
    private TextView contactSelected1,contactSelected2,contactSelected3,contactSelected4,contactSelected5;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friends);
		 // readAllContacts fills contactName from this cursor; initView reads contactName, so the
		 // map must exist before init runs.
		 c = getContentResolver().query(
		         ContactsContract.Contacts.CONTENT_URI,
		         null, null, null, null);
		 readAllContacts();
		 c.close();
		 init();
		 setTitleContent(R.string.recommend_friend);
		 setRightText(R.string.confirm);
		 setRightTextColor(getResources().getColor(R.color.text_gray));
		 // Confirm stays disabled until at least one contact is chosen.
		 mRightText.setEnabled(false);
		 mobiles = new ArrayList<String>();
		 selectedNames = new ArrayList<String>();
	}
	
    @Override
	public void initView() {
    	
    	chooseFriends = (TextView)findViewById(R.id.tv_choose_your_friends);
    	contactSelected1 = (TextView)findViewById(R.id.contact_selected_1);
    	contactSelected2 = (TextView)findViewById(R.id.contact_selected_2);
    	contactSelected3 = (TextView)findViewById(R.id.contact_selected_3);
    	contactSelected4 = (TextView)findViewById(R.id.contact_selected_4);
    	contactSelected5 = (TextView)findViewById(R.id.contact_selected_5);
    	titleLayout = (LinearLayout) findViewById(R.id.title_layout);
    	noContactLayout = (RelativeLayout) findViewById(R.id.no_contact);
    	title = (TextView) this.findViewById(R.id.title_layout_catalog);
    	mRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the currently selected numbers; the button is enabled only while mobiles
				// is non-empty.
				requestSendSMSData(mobiles);
			}
		});
		tvNofriends = (TextView) this.findViewById(R.id.title_layout_no_friends);
		
		
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means no contact has that initial, so the list stays where it is.
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		
		SourceDateList = filledData(contactName);
		// An empty map yields an empty list, which shows the no-contact layout; that empty list is
		// still sorted and bound below.
		if(SourceDateList!=null&&!SourceDateList.isEmpty()){
			
		}else{
			noContactLayout.setVisibility(View.VISIBLE);
		}
		// 根据a-z进行排序源数据
		Collections.sort(SourceDateList, pinyinComparator);
		adapter = new SortGroupMemberAdapter(this, SourceDateList);
		sortListView.setAdapter(adapter);

		sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {

		        public void onScrollStateChanged(AbsListView view, int scrollState) {

		        }

		        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		                // section is the char code of the top row's initial and nextSection that
		                // of the row below it; nextSecPosition is where that next initial first
		                // appears.
		                int section = getSectionForPosition(firstVisibleItem);
		                int nextSection = getSectionForPosition(firstVisibleItem + 1);
		                int nextSecPosition = getPositionForSection(+nextSection);
		                // Only when the top row changes: reset the header to its resting position
		                // and show the initial of the section the top row belongs to.
		                if (firstVisibleItem != lastFirstVisibleItem) {
		                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
		                                        .getLayoutParams();
		                        params.topMargin = 0;
		                        titleLayout.setLayoutParams(params);
		                        if(SourceDateList!=null&&!SourceDateList.isEmpty()){
		                        	title.setText(SourceDateList.get(
		                        			getPositionForSection(section)).getSortLetters());
		                        }
		                        
		                }
		                // The row right below the top row opens a new section, so the header is
		                // pushed up by however far the top row's bottom sits above the header's
		                // height. Example: header 40 px tall and top row bottom at 25 px gives
		                // topMargin -15.
		                if (nextSecPosition == firstVisibleItem + 1) {
		                        View childView = view.getChildAt(0);
		                        if (childView != null) {
		                                int titleHeight = titleLayout.getHeight();
		                                int bottom = childView.getBottom();
		                                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
		                                                .getLayoutParams();
		                                if (bottom < titleHeight) {
		                                        float pushedDistance = bottom - titleHeight;
		                                        params.topMargin = (int) pushedDistance;
		                                        titleLayout.setLayoutParams(params);
		                                } else {
		                                        // Restores the margin only when it was moved, so
		                                        // ordinary scrolling does not re-apply layout params
		                                        // on every event.
		                                        if (params.topMargin != 0) {
		                                                params.topMargin = 0;
		                                                titleLayout.setLayoutParams(params);
		                                        }
		                                }
		                        }
		                }
		                lastFirstVisibleItem = firstVisibleItem;
		                
		        }
		});
		adapter.setItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				GroupMemberBean mem = SourceDateList.get(pos);
				// Under five selected, a tap toggles the row. At exactly five, only an already
				// selected row can be toggled off; a tap on an unselected row changes nothing.
				if(mobiles.size()< 5){
					mem.setStatus(!mem.isStatus());
					if(mem.isStatus()){
						mobiles.add(mem.getNumber());
						selectedNames.add(mem.getName());
					}else{
						mobiles.remove(mem.getNumber());
						selectedNames.remove(mem.getName());
					}
					if(mobiles.size()!=0){
						// The label shows the count, e.g. two selections give the confirm text
						// followed by "(2)" in pink.
						mRightText.setText(getString(R.string.confirm)+"("+selectedNames.size()+")");
						mRightText.setTextColor(getResources().getColor(R.color.pink));
						mRightText.setEnabled(true);
					}else{
						mRightText.setText(R.string.confirm);
						mRightText.setTextColor(getResources().getColor(R.color.text_gray));
						mRightText.setEnabled(false);
					}
				}else if(mobiles.size()==5 && mobiles.contains(mem.getNumber())){
					mem.setStatus(!mem.isStatus());
					mobiles.remove(mem.getNumber());
					selectedNames.remove(mem.getName());
					mRightText.setText(getString(R.string.confirm)+"("+selectedNames.size()+")");
				}
				
				
				// Fills slots 1..n with the selected names in selection order and hides slot n+1,
				// which may still hold a name just removed; with none selected the choose prompt
				// returns. Example: going from 3 to 2 shows two names and hides slot 3.
				switch(selectedNames.size()){
				case 0:
					contactSelected1.setVisibility(View.INVISIBLE);
					chooseFriends.setVisibility(View.VISIBLE);
					break;
				case 1:
					chooseFriends.setVisibility(View.GONE);
					contactSelected2.setVisibility(View.INVISIBLE);
					contactSelected1.setText(selectedNames.get(0));
					contactSelected1.setVisibility(View.VISIBLE);
					break;
				case 2:
					chooseFriends.setVisibility(View.GONE);
					contactSelected3.setVisibility(View.INVISIBLE);
					contactSelected2.setText(selectedNames.get(1));
					contactSelected2.setVisibility(View.VISIBLE);
					contactSelected1.setText(selectedNames.get(0));
					contactSelected1.setVisibility(View.VISIBLE);
					break;
				case 3:
					chooseFriends.setVisibility(View.GONE);
					contactSelected4.setVisibility(View.INVISIBLE);
					contactSelected3.setText(selectedNames.get(2));
					contactSelected3.setVisibility(View.VISIBLE);
					contactSelected2.setText(selectedNames.get(1));
					contactSelected2.setVisibility(View.VISIBLE);
					contactSelected1.setText(selectedNames.get(0));
					contactSelected1.setVisibility(View.VISIBLE);
					break;
				case 4:
					chooseFriends.setVisibility(View.GONE);
					contactSelected5.setVisibility(View.INVISIBLE);
					contactSelected4.setText(selectedNames.get(3));
					contactSelected4.setVisibility(View.VISIBLE);
					contactSelected3.setText(selectedNames.get(2));
					contactSelected3.setVisibility(View.VISIBLE);
					contactSelected2.setText(selectedNames.get(1));
					contactSelected2.setVisibility(View.VISIBLE);
					contactSelected1.setText(selectedNames.get(0));
					contactSelected1.setVisibility(View.VISIBLE);
					break;
				case 5:
					chooseFriends.setVisibility(View.GONE);
					contactSelected5.setText(selectedNames.get(4));
					contactSelected5.setVisibility(View.VISIBLE);
					contactSelected4.setText(selectedNames.get(3));
					contactSelected4.setVisibility(View.VISIBLE);
					contactSelected3.setText(selectedNames.get(2));
					contactSelected3.setVisibility(View.VISIBLE);
					contactSelected2.setText(selectedNames.get(1));
					contactSelected2.setVisibility(View.VISIBLE);
					contactSelected1.setText(selectedNames.get(0));
					contactSelected1.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
				
			}
		});
	}

	@Override
	public void setOnClickListener() {
		mLeftText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
     * 为ListView填充数据
     * @param contactMap
     */
    private List<GroupMemberBean> filledData(HashMap<String, String> contactMap){
        List<GroupMemberBean> mSortList = new ArrayList<GroupMemberBean>();
        // HashMap key order is arbitrary, so the caller sorts the result with pinyinComparator.
        Iterator<String> iter = contactMap.keySet().iterator();
        while (iter.hasNext()) {
        	GroupMemberBean sortModel = new GroupMemberBean();
                String name = iter.next();
                String number = contactMap.get(name);
                sortModel.setName(name);
                sortModel.setNumber(number);
                
                // 汉字转换成拼音
                String pinyin = characterParser.getSelling(name);                
                // The first letter of the spelling decides the section; anything outside A-Z, such
                // as a leading digit, falls into the '#' section.
                String sortString = pinyin.substring(0, 1).toUpperCase();

                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                        sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                	sortModel.setSortLetters("#");
                }

                mSortList.add(sortModel);
        }
        return mSortList;

    }

    private void filterData(String filterStr){
        List<GroupMemberBean> filterDateList = new ArrayList<GroupMemberBean>();

        if(TextUtils.isEmpty(filterStr)){
                filterDateList = SourceDateList;
                tvNofriends.setVisibility(View.GONE);
        }else{
                filterDateList.clear();
                for(GroupMemberBean sortModel : SourceDateList){
                        String name = sortModel.getName();
                        if(name.indexOf(filterStr.toString()) !=-1 || characterParser.getSelling(name).startsWith(filterStr.toString())){
                                filterDateList.add(sortModel);
                        }
                }
        }
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
        if(filterDateList.size()==0){
                tvNofriends.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Object[] getSections() {
            return null;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
    	// Out-of-range positions, such as firstVisibleItem + 1 past the last row, return 0, which
    	// matches no initial.
    	if(SourceDateList!=null&&position>=0&&position<SourceDateList.size()){
    		// Example: an initial of 'B' returns 66.
    		return SourceDateList.get(position).getSortLetters().charAt(0);
    	}
            return 0;
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
            // Linear scan returning the first row whose uppercased initial equals the char code,
            // or -1 when none matches.
            for (int i = 0; i < SourceDateList.size(); i++) {
                    String sortStr = SourceDateList.get(i).getSortLetters();
                    char firstChar = sortStr.toUpperCase().charAt(0);
                    if (firstChar == section) {
                            return i;
                    }
            }
            return -1;
    }
    
    private void requestSendSMSData(List<String> mobiles) {
		
    	HttpSendSMSRequest sendSMSRequest = new HttpSendSMSRequest();
    	// The request carries the same list object that the click listener keeps editing.
    	sendSMSRequest.setMobiles(mobiles);
		HttpRequestManager.sendRequest(HttpRequestURL.SEND_SMS, sendSMSRequest,
				mSendSMSRequestCallBack, HttpSendSMSResponse.class);
	}
    
    private HttpRequestCallBack<HttpSendSMSResponse> mSendSMSRequestCallBack = new HttpRequestCallBack<HttpSendSMSResponse>() {
		@Override
		public void onRequestFailed(Long code, Object ext) {
			Toast.makeText(getApplicationContext(), R.string.send_failed, Toast.LENGTH_LONG).show();
			finish();
		}

		@Override
		public void onRequestSuccess(HttpSendSMSResponse response,
				boolean cached) {
			Log.d(TAG, "success");
			// A null response leaves the screen open with no message.
			if(response!=null){
				Toast.makeText(getApplicationContext(), R.string.send_success, Toast.LENGTH_LONG).show();
				finish();
			}
		}
	};
    
	public void readAllContacts() {
		contactName = new HashMap<String, String>();
		int indexId =0;
		int indexName = 0;
		// Column indices are looked up only when there are rows; with none, the loop below never
		// runs.
		if (c.getCount() > 0) {
			indexId = c.getColumnIndex(ContactsContract.Contacts._ID);
			indexName = c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
		}
		Cursor phone = null;
		while (c.moveToNext()) {
			try {
				String contactName = c.getString(indexName);
				String contactId = c.getString(indexId);
				// One phone query per contact, filtered by its id; only the first phone row is
				// used.
				phone = getContentResolver().query(Phone.CONTENT_URI, null,
						"contact_id=" + contactId, null, null);
				// A contact with no phone leaves this cursor empty, getString then throws, and the
				// catch skips that contact.
				phone.moveToFirst();

				String mobileName = phone.getString(phone
						.getColumnIndex(Phone.NUMBER));
				// Example: "138 0000-1111" becomes "13800001111".
				mobileName = mobileName.replaceAll(" ", "");
				mobileName = mobileName.replaceAll("-", "");
				this.contactName.put(contactName, mobileName);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				phone.close();
			}
		}
	}
}
