/*
 * Lets the user pick one contact and returns that contact's chat username as the "username" extra
 * with RESULT_OK. onCreate links the Sidebar to the ListView, starts an async load through
 * ContactService, and sets the adapter. A successful load reaches refresh, which replaces
 * mContactList and sorts it by the first character of nickNameSpell. The adapter shows a letter
 * header above the first row of each letter group and implements SectionIndexer over the same
 * first characters. Subclasses can override onListItemClick to handle a pick differently.
 */
package com.easemob.chatui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.easemob.chatui.widget.Sidebar;
import com.elvafen.rh.R;
import com.elvafen.rh.db.bean.User;
import com.elvafen.rh.http.CallbackHandler;
import com.elvafen.rh.http.HttpCallback;
import com.elvafen.rh.http.services.ContactService;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择一个联系人
 * 
 */
public class PickContactNoCheckboxActivity extends BaseActivity {
    private Sidebar mSidebar;
	private ListView mListView;
    protected ContactAdapter mContactAdapter;
    /**
     * Created in onCreate before the load starts, because both getContactList and refresh write
     * into it.
     */
    private List<User> mContactList;

    @Override
    protected int getContentRes() {
        return R.layout.activity_pick_contact_no_checkbox;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.select_contacts);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListView = (ListView) findViewById(R.id.list);
        mSidebar = (Sidebar) findViewById(R.id.sidebar);
        mSidebar.setListView(mListView);//设置ListView对象

        mContactList = new ArrayList<User>();

        // 获取设置contactlist
        getContactList();
        // refresh calls mContactAdapter.notifyDataSetChanged, so the adapter must exist before any
        // load result is delivered.
        mContactAdapter = new ContactAdapter(this);
        mListView.setAdapter(mContactAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(position);
            }
        });
    }

    /**
     * 选择联系人后执行，子类可重写
     *
     * @param position
     */
    protected void onListItemClick(int position) {
    	// The position indexes the sorted mContactList; the user id is converted to the chat
    	// username expected by the caller.
    	Long to_userId = mContactAdapter.getItem(position).getUserID();
        setResult(RESULT_OK, new Intent().putExtra("username", DensityUtils.toUsername(to_userId)));
        finish();
    }

    public void back(View view) {
        finish();
    }

    private void getContactList() {
        // Cleared before the request; a failed or null result leaves the list empty.
        mContactList.clear();
    	final Handler handler = new Handler();
    	ContactService.getInstance().loadAllUsers(new CallbackHandler(handler) {
			@Override
			public void callbackOnHandler(HttpCallback.HttpResponse2<?> result) {
		    	// If the activity is finishing, the result is dropped without touching the list or
		    	// adapter.
		    	if (isFinishing()) {
		    		return;
		    	}
	    		if (result != null && !result.error) {
	    			@SuppressWarnings("unchecked")
					List<User> contacts = (List<User>)result.data;
	    			refresh(contacts);
				}
			}
		});
    }

    /**
     * 刷新页面
     */
    public void refresh(List<User> contactList) {
        // Replaces the contents in place, so the adapter and section lookups keep reading the same
        // list object.
        mContactList.clear();        
        if (contactList != null) {
        	mContactList.addAll(contactList);
        }
        // Orders users by the first char of nickNameSpell, using '#' when it is empty. For
        // example, "zhang" vs "li" gives 'z'(122) - 'l'(108) = 14, so "li" sorts first. '#' (35)
        // is below digits and letters, so users without a spelling come first. Uppercase sorts
        // before lowercase. The sort is stable, so users with the same letter keep the service's
        // order. A null element compares equal to anything.
        Collections.sort(mContactList, new Comparator<User>() {
        	@Override
        	public int compare(User u1, User u2) {
        		if (u1 != null && u2 != null) {
        			char u1Start = TextUtils.isEmpty(u1.nickNameSpell) ? '#' : u1.nickNameSpell.charAt(0);
        			char u2Start = TextUtils.isEmpty(u2.nickNameSpell) ? '#' : u2.nickNameSpell.charAt(0);
        			return u1Start - u2Start;
        		}
        		return 0;
        	}
        });
        mContactAdapter.notifyDataSetChanged();
    }

    private static class ViewHolder {
        ImageView avatar;
        TextView nameTextview;
        User user;
        TextView tvHeader;
    }

    public class ContactAdapter extends BaseAdapter implements SectionIndexer {
    	private LayoutInflater layoutInflater;
        
        public ContactAdapter(Context context) {
        	layoutInflater = LayoutInflater.from(context);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.listitem_contact, null);
                holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                holder.nameTextview = (TextView) convertView.findViewById(R.id.tv_nickname);
                holder.tvHeader = (TextView) convertView.findViewById(R.id.tv_span);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            //获取当前联系人信息
            User user = getItem(position);
            // A null element produces a null row view.
            if (user == null) return null;
            
            holder.user = user;
            // Header text is the first char of nickNameSpell, or "#" when it is empty. It is set
            // on every row even when the header ends up hidden.
            holder.tvHeader.setText(TextUtils.isEmpty(user.nickNameSpell) ? "#" : "" + user.nickNameSpell.charAt(0));
            // The first row always shows its header, whatever its letter.
            if (position == 0) {
                holder.tvHeader.setVisibility(View.VISIBLE);
            } else {
            	//获取前一个元素，判断当前是否首字母相同
            	User pUser = getItem(position - 1);
            	if (pUser == null) return null;
            	String currentStr = user.nickNameSpell;
            	String previewStr = pUser.nickNameSpell;
            	// A header shows only when both spellings are non-empty and their first chars
            	// differ. If either is empty, the header is hidden. Because empty spellings sort
            	// first, the "#" header therefore appears only on row 0.
            	if(!TextUtils.isEmpty(previewStr) && !TextUtils.isEmpty(currentStr)) {
	                if(previewStr.charAt(0) == currentStr.charAt(0))
	                    holder.tvHeader.setVisibility(View.GONE);
	                else
	                    holder.tvHeader.setVisibility(View.VISIBLE);
            	} else {
            		holder.tvHeader.setVisibility(View.GONE);
            	}
            }

            holder.nameTextview.setText(TextUtils.isEmpty(user.getNickname()) ? user.getAccount() : user.getNickname());
            ImageLoaderUtils.displayImageWithPlaceholder(user.userPhoto, holder.avatar, R.drawable.ic_user_defaut);
            return convertView;
        }

        @Override
        public User getItem(int position) {
            return mContactList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public int getCount() {
            return mContactList == null ? 0 : mContactList.size();
        }

        @Override
        public int getPositionForSection(int section) {
            // Returns -1 for a section index past the end of the array. Otherwise it returns the
            // first list position whose first char equals that section. Contacts with empty
            // spellings are skipped, so no section maps to them.
            String[] sections = getSections();
            if (sections == null || sections.length < section + 1)
                return -1;
            String sectionStr = sections[section];
            if (mContactList != null) {
                final int size = mContactList.size();
                for (int i = 0; i < size; i++) {
                	User contact =mContactList.get(i);
                	if (contact != null) {
                		String nickNameSpell = contact.nickNameSpell;
                		if (TextUtils.isEmpty(nickNameSpell)) {
                			continue;
                		}
                	    if (String.valueOf(nickNameSpell.charAt(0)).equals(sectionStr)) {
                	       	return i;
                	    }
                	}
                }
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        @Override
        public String[] getSections() {
            // Rebuilt on each call from the current list: distinct first chars in list order,
            // skipping null users and empty spellings. Since the list is sorted, the sections come
            // out ascending. For example, spellings "an", "ai", "bo" give ["a", "b"].
            List<String> sections = new ArrayList<String>();
            if (mContactList != null) {
                final int size = mContactList.size();
                for (int i = 0; i < size; i++) {
                	User contact =mContactList.get(i);
                	if (contact == null) {
                		continue;
                	}
            		String nickNameSpell = contact.nickNameSpell;
                	if (TextUtils.isEmpty(nickNameSpell)) {
                		continue;
                	}
        		    String sectionName = String.valueOf(nickNameSpell.charAt(0));
            	    if (!sections.contains(sectionName)) {
            	       	sections.add(sectionName);
            	    }
                }
            }
            return sections.toArray(new String[0]);
        }
    }
}
