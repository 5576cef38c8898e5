/*
 * Reads the phone's contacts into a name-to-number map and turns them into beans tagged with an
 * uppercase initial letter, or "#". It sorts them and shows them in an indexed list where the user
 * can pick at most five people to get an SMS invitation. contactName must be filled before
 * initView runs, because initView builds the list from it. The item click handler keeps mobiles
 * and selectedNames in step, and those two lists drive both the confirm button and the five name
 * slots. Confirm posts mobiles to the send-SMS endpoint. Scrolling and the side bar use the
 * SectionIndexer methods to find each letter's first row.
 */
package com.melrador.ui.activity.personal;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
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
import com.melrador.ui.helper.ToastHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ActivityAddFriends extends BaseActivity implements SectionIndexer {
    
    private ListView sortListView;

    private SideBar sideBar;

    private TextView dialog;

    private SortGroupMemberAdapter adapter;

    private PinyinComparator pinyinComparator;
    private LinearLayout titleLayout;
    private TextView title;
    /**
     * First visible row seen by the previous onScroll call; starting at -1 makes the first call
     * always set the header text.
     */
    private int lastFirstVisibleItem = -1;
    private TextView tvNofriends;
    private RelativeLayout noContactLayout;

    private HashMap<String, String> contactName;// 联系人信息 key:（姓名）value:（号码）
    /**
     * Sorted beans behind the adapter; click positions and both SectionIndexer methods index into
     * this list.
     */
    private List<GroupMemberBean> SourceDateList;
    /**
     * Kept parallel to mobiles: the click handler adds and removes a name and its number together,
     * and never lets either list grow past five.
     */
    private List<String> selectedNames;
    Cursor c;// 获取联系人的cursor
    private List<String> mobiles;
    private TextView chooseFriends;
    /**
     * Five slots at the top that show the chosen names in the order they were picked.
     */
    private TextView contactSelected5;
    private TextView contactSelected4;
    private TextView contactSelected3;
    private TextView contactSelected2;
    private TextView contactSelected1;

    /** List集合的中文转换成拼音的实例 **/
    private CharacterParser characterParser;
    private static final String TAG = "ActivityAddFriends";

    /**
     * Either outcome shows a toast and closes the screen, except that a null success result does
     * neither.
     */
    private HttpRequestCallBack<HttpSendSMSResponse> mSendSMSRequestCallBack = new HttpRequestCallBack<HttpSendSMSResponse>() {
        @Override
        public void onRequestFailed(Long failedCode, Object failedMsg) {
            ToastHelper.showToast(R.string.send_failed);
            finish();
        }

        @Override
        public void onRequestSuccess(HttpSendSMSResponse result, boolean isFromCache) {
            Log.d(TAG, "success");
            if (result != null) {
                ToastHelper.showToast(R.string.send_success);
                finish();
            }
        }
    };

    /*
     * (non-Javadoc)
     *
     * @see com.melrador.ui.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friends);

        // 获取联系人的Cursor
        c = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, null);

        // 读取所有联系人信息
        readAllContacts();
        // The contacts cursor is only needed by readAllContacts, so it is closed as soon as the
        // map is built.
        c.close();

        init();
        setTitleContent(R.string.recommend_friend);
        setRightText(R.string.confirm);
        setRightTextColor(getResources().getColor(R.color.text_gray));
        // Confirm starts gray and disabled; the click handler enables it once a contact is chosen.
        mRightText.setEnabled(false);

        mobiles = new ArrayList<String>();
        selectedNames = new ArrayList<String>();
    }

    /**
     * For each row of c, queries the phone table by contact id and stores only the first number
     * with spaces and hyphens removed, so "12 34-56" becomes "123456". An exception for one
     * contact is printed and only that contact is skipped. The map is keyed by display name, so
     * when two contacts share a name, the one read later keeps its number.
     */
    public void readAllContacts() {

        contactName = new HashMap<String, String>();
        int nameFieldColumnIndex = 0;
        int contactId = 0;
        String num = "";
        String name = "";
        Cursor c2 = null;

        // 游标中获取列
        if (c.getCount() > 0) {
            contactId = c.getColumnIndex(ContactsContract.Contacts._ID);

            nameFieldColumnIndex = c.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
        }

        /**
         * c.moveToNext():读取游标的下一行，游标默认是从-1开始的，如果执行成功，返回true；
         */
        while (c.moveToNext()) {
            try {

                name = c.getString(nameFieldColumnIndex);

                String id = c.getString(contactId);

                c2 = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        "contact_id=" + id, null, null);
                c2.moveToFirst();
                String num_1 = c2.getString(c2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                num = num_1.replaceAll(" ", "").replaceAll("-", "");

                contactName.put(name, num);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                c2.close();
            }
        }
    }

    @Override
    public void initView() {

        chooseFriends = (TextView) findViewById(R.id.tv_choose_your_friends);
        contactSelected1 = (TextView) findViewById(R.id.contact_selected_1);
        contactSelected2 = (TextView) findViewById(R.id.contact_selected_2);
        contactSelected3 = (TextView) findViewById(R.id.contact_selected_3);
        contactSelected4 = (TextView) findViewById(R.id.contact_selected_4);
        contactSelected5 = (TextView) findViewById(R.id.contact_selected_5);
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        noContactLayout = (RelativeLayout) findViewById(R.id.no_contact);
        title = (TextView) findViewById(R.id.title_layout_catalog);
        // Sends the current selection; the response is handled by mSendSMSRequestCallBack.
        mRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                requestSendSMSData(mobiles);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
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
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });

        sortListView = (ListView) findViewById(R.id.country_lvcountry);

        SourceDateList = filledData(contactName);

        // 如果SourceDateList不能为空或者为空则显示contact list为空，显示文字信息。
        if (SourceDateList == null || SourceDateList.isEmpty()) {

            noContactLayout.setVisibility(View.VISIBLE);
        }

        // 根据a-z进行排序源数据
        Collections.sort(SourceDateList, pinyinComparator);
        adapter = new SortGroupMemberAdapter(this, SourceDateList);
        sortListView.setAdapter(adapter);

        sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // section is the letter code of the top row and nextSection is the code of the row
                // below it. nextSecPosition is where that next letter begins; past the end it
                // becomes 0 and then -1, so no push happens.
                int section = getSectionForPosition(firstVisibleItem);
                int nextSection = getSectionForPosition(firstVisibleItem + 1);
                int nextSecPosition = getPositionForSection(+nextSection);
                // When a new row reaches the top, the header goes back to its resting place and
                // shows the letter of the current group.
                if (firstVisibleItem != lastFirstVisibleItem) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
                            .getLayoutParams();
                    params.topMargin = 0;
                    titleLayout.setLayoutParams(params);
                    if (SourceDateList != null && !SourceDateList.isEmpty()) {
                        title.setText(SourceDateList.get(getPositionForSection(section))
                                .getSortLetters());
                    }

                }
                // The next group starts right under the top row, so the pinned header has to be
                // pushed up as that row scrolls out.
                if (nextSecPosition == firstVisibleItem + 1) {
                    View childView = view.getChildAt(0);
                    if (childView != null) {
                        int titleHeight = titleLayout.getHeight();
                        int bottom = childView.getBottom();
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleLayout
                                .getLayoutParams();
                        // For example, a header 40 px tall and a top row ending at 25 px give
                        // topMargin -15. The header slides up by the part the next group's header
                        // now covers.
                        if (bottom < titleHeight) {
                            float pushedDistance = bottom - titleHeight;
                            layoutParams.topMargin = (int) pushedDistance;
                            titleLayout.setLayoutParams(layoutParams);
                        } else {
                            if (layoutParams.topMargin != 0) {
                                layoutParams.topMargin = 0;
                                titleLayout.setLayoutParams(layoutParams);
                            }
                        }
                    }
                }
                lastFirstVisibleItem = firstVisibleItem;
            }
        });

        adapter.setItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // The position indexes SourceDateList, the list the adapter was built with.
                GroupMemberBean bean = SourceDateList.get(position);
                // 最多选择5个联系人，已满时只能取消已选中的联系人
                if (mobiles.size() < 5) {
                    bean.setStatus(!bean.isStatus());
                    if (bean.isStatus()) {
                        mobiles.add(bean.getNumber());
                        selectedNames.add(bean.getName());
                    } else {
                        mobiles.remove(bean.getNumber());
                        selectedNames.remove(bean.getName());
                    }

                    // The button label becomes the confirm text followed by the count in
                    // parentheses, and it turns pink and enabled. With nothing chosen it goes back
                    // to plain, gray and disabled.
                    if (mobiles.size() != 0) {
                        // enable the confirm button when user choose a contact
                        // information.
                        mRightText.setText(getString(R.string.confirm) + "("
                                + selectedNames.size() + ")");
                        mRightText.setTextColor(getResources().getColor(R.color.pink));
                        mRightText.setEnabled(true);

                    } else {
                        mRightText.setText(R.string.confirm);
                        mRightText.setTextColor(getResources().getColor(R.color.text_gray));
                        mRightText.setEnabled(false);
                    }

                } else {

                    // Clearing at the cap always leaves four, so the button only needs its count
                    // updated and stays enabled.
                    if (mobiles.size() == 5 && mobiles.contains(bean.getNumber())) {
                        bean.setStatus(!bean.isStatus());
                        mobiles.remove(bean.getNumber());
                        selectedNames.remove(bean.getName());
                        mRightText.setText(getString(R.string.confirm) + "("
                                + selectedNames.size() + ")");
                    }

                }

                // Fills slots 1 to size from selectedNames in order and hides the slot just after
                // them. Each click changes the count by at most one, so hiding that single slot is
                // enough. For example, going from 3 to 2 hides slot 3 and rewrites slots 1 and 2.
                // With 0, slot 1 is hidden and the choose-friends prompt comes back.
                int size = selectedNames.size();
                switch (size) {
                    case 0: {
                        contactSelected1.setVisibility(View.INVISIBLE);
                        chooseFriends.setVisibility(View.VISIBLE);
                    }
                    break;
                    case 1: {
                        chooseFriends.setVisibility(View.GONE);
                        contactSelected2.setVisibility(View.INVISIBLE);
                        contactSelected1.setText(selectedNames.get(0));
                        contactSelected1.setVisibility(View.VISIBLE);
                    }
                    break;
                    case 2: {
                        chooseFriends.setVisibility(View.GONE);
                        contactSelected3.setVisibility(View.INVISIBLE);
                        contactSelected2.setText(selectedNames.get(1));
                        contactSelected2.setVisibility(View.VISIBLE);
                        contactSelected1.setText(selectedNames.get(0));
                        contactSelected1.setVisibility(View.VISIBLE);
                    }
                    break;
                    case 3: {
                        chooseFriends.setVisibility(View.GONE);
                        contactSelected4.setVisibility(View.INVISIBLE);
                        contactSelected3.setText(selectedNames.get(2));
                        contactSelected3.setVisibility(View.VISIBLE);
                        contactSelected2.setText(selectedNames.get(1));
                        contactSelected2.setVisibility(View.VISIBLE);
                        contactSelected1.setText(selectedNames.get(0));
                        contactSelected1.setVisibility(View.VISIBLE);
                    }
                    break;
                    case 4: {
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
                    }
                    break;
                    case 5: {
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
                    }
                    break;

                    default:

                        break;
                }

                SensorsDataAutoTrackHelper.trackListView(adapter, view, position);
            }
        });

    }

    @Override
    public void setOnClickListener() {

        // The left title text closes the screen without sending anything.
        mLeftText.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /** 为ListView填充数据 **/
    private List<GroupMemberBean> filledData(HashMap<String, String> contactName2) {
        List<GroupMemberBean> mSortList = new ArrayList<GroupMemberBean>();

        for (Iterator<String> it = contactName2.keySet().iterator(); it.hasNext();) {
            GroupMemberBean sortModel = new GroupMemberBean();
            String key = it.next();
            String value = contactName2.get(key);
            sortModel.setName(key);
            sortModel.setNumber(value);
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(key);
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

    /** 根据输入框中的值来过滤数据并更新ListView **/
    private void filterData(String filterStr) {
        List<GroupMemberBean> filterDateList = new ArrayList<GroupMemberBean>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
            tvNofriends.setVisibility(View.GONE);
        } else {
            filterDateList.clear();
            for (GroupMemberBean sortModel : SourceDateList) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1
                        || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
        if (filterDateList.size() == 0) {
            tvNofriends.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    @Override
    public int getSectionForPosition(int position) {
        if (SourceDateList == null || SourceDateList.isEmpty() || position >= SourceDateList.size())
            return 0;
        else
            return SourceDateList.get(position).getSortLetters().charAt(0);

    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < SourceDateList.size(); i++) {
            String sortStr = SourceDateList.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Wraps the given numbers in a send-SMS request; confirm passes the live mobiles field.
     */
    private void requestSendSMSData(List<String> mobiles) {
        HttpSendSMSRequest httpSendSMSRequest = new HttpSendSMSRequest();
        httpSendSMSRequest.setMobiles(mobiles);

        HttpRequestManager.sendRequest(HttpRequestURL.SEND_SMS, httpSendSMSRequest,
                mSendSMSRequestCallBack, HttpSendSMSResponse.class);
    }
}
