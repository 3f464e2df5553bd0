/*
 * Contact picker. onCreate reads every phone-number row from the contacts provider into a list of
 * maps keyed "Name" and "phoneNumber". A SimpleAdapter maps those keys onto the name and phone
 * views of each row. The ListView shows that same list in the same order, so a tapped position
 * indexes straight into it to build the result.
 */
package com.yhxu.contact;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.jallara.activity.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择联系人：点击一项以结果码20返回姓名(Name)和号码(phoneNumber)
 */
public class ContactsActivity extends Activity {
	@ViewInject(R.id.contact_list)
	private ListView contact_list;
	private List<Map<String, String>> contacts = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_list);
		ViewUtils.inject(this);
		// The provider gives one row per phone number, so a contact with two numbers appears
		// twice; no sort order is requested, so the provider's default order is used.
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
		while (cursor.moveToNext()) {
			Map<String, String> contact = new HashMap<String, String>();
			contact.put("Name", cursor.getString(0));
			contact.put("phoneNumber", cursor.getString(1));
			contacts.add(contact);
		}
		cursor.close();
		contact_list.setAdapter(new SimpleAdapter(this, contacts, R.layout.clist_item,
				new String[] { "Name", "phoneNumber" }, new int[] { R.id.name, R.id.phone }));
	}

	@OnItemClick(R.id.contact_list)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		data.putExtra("Name", contacts.get(position).get("Name"));
		data.putExtra("phoneNumber", contacts.get(position).get("phoneNumber"));
		setResult(20, data);
		finish();
	}
}
