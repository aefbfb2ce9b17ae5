/*
 * Lists chat rooms behind two fixed rows. Position 0 is a search bar whose text drives the
 * adapter's filter, position 1 is an add-public-chat-room row, and each later position shows room
 * position minus 2. getCount, getItemViewType and getViewTypeCount all encode these three row
 * types, so the offset of 2 must change in all of them together.
 */
package com.easemob.chatui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatRoom;
import com.elvafen.rh.R;

import java.util.List;

public class ChatRoomAdapter extends ArrayAdapter<EMChatRoom> {
	private LayoutInflater mInflater;
	private String mAddChatRoomString;

	public ChatRoomAdapter(Context mContext, int textViewResourceId,
			List<EMChatRoom> mObjects) {
		super(mContext, textViewResourceId, mObjects);
		mInflater = LayoutInflater.from(mContext);
		// The add-row label is read once here so getView does not look it up on every bind.
		mAddChatRoomString = mContext.getResources().getString(R.string.add_public_chat_room);
	}

	@Override
	public View getView(int position, View mConvertView, ViewGroup parent) {
		// The search view is rebound on every call; the text watcher is added only when the
		// EditText is first inflated.
		if(getItemViewType(position) == 0){
			boolean isNewSearchView = mConvertView == null;
			if (isNewSearchView)
				mConvertView = mInflater.inflate(R.layout.search_bar_with_padding, null);
			final EditText query = (EditText) mConvertView.findViewById(R.id.query);
			final ImageButton clearSearch = (ImageButton) mConvertView.findViewById(R.id.search_clear);
			if (isNewSearchView) query.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// ArrayAdapter's filter narrows only the rooms; the two fixed rows stay
					// because getCount always adds 2. The clear button is visible only while there
					// is text.
					getFilter().filter(s);
					if (s.length() > 0) {
						clearSearch.setVisibility(View.VISIBLE);
					} else {
						clearSearch.setVisibility(View.INVISIBLE);
					}
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				public void afterTextChanged(Editable s) {}
			});
			// Clearing the text triggers onTextChanged with empty text, which resets the filter
			// and hides the button.
			clearSearch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					query.getText().clear();

				}
			});

		}else if(getItemViewType(position) == 1){

			if (mConvertView == null) 
				mConvertView = mInflater.inflate(R.layout.row_add_group, null);

			((ImageView)mConvertView.findViewById(R.id.avatar)).setImageResource(R.drawable.add_public_group);
			((TextView) mConvertView.findViewById(R.id.name)).setText(mAddChatRoomString);
			((TextView) mConvertView.findViewById(R.id.header)).setVisibility(View.VISIBLE);
		}else {
			if (mConvertView == null)
				mConvertView = mInflater.inflate(R.layout.row_group, null);
			((TextView) mConvertView.findViewById(R.id.name)).setText(
					getItem(position - 2).getName());
		}
		return mConvertView;
	}

	@Override
	public int getCount() {
		// Adds the search bar and the add row, so with no rooms the count is 2.
		return super.getCount() + 2;
	}

	@Override
	public int getItemViewType(int position) {
		if(position == 0){
			return 0;
		}else if(position == 1){
			return 1;
		}
		return 2;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}
}
