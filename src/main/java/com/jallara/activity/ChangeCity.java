/*
 * Shows a city picker: the city passed in the intent's "city" extra is pinned as the first row,
 * and the cities fetched from the server are grouped by the first letter of each city's pinpin, a
 * to z. Within each group, types holds the row's index in that group, so "0" marks the row where
 * the adapter shows the letter header and where the side bar jumps. Typing in the search box
 * rebuilds the same layout from cities whose name contains the text, and clearing the box rebuilds
 * the full list. Tapping a city asks for confirmation, stores its name in Util.nowCity and closes
 * the screen.
 */
package com.jallara.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallara.bean.Citys;
import com.jallara.util.IAsynTask;
import com.jallara.util.JsonToObject;
import com.jallara.util.SendGETRequest;
import com.jallara.util.SideBar;
import com.jallara.util.Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeCity extends Activity {
	@ViewInject(R.id.city_list)
	private ListView city_list;  // 城市列表
	@ViewInject(R.id.search)
	private EditText search ; // 搜索框
   private SideBar sideBar;
   private TextView dialog;
   /**
    * Name of the located city from the launching intent; it is used again for the header row each
    * time a search result is built.
    */
   private String nowCity = "";
   /**
    * Section keys: index 0 is the header row's pinpin and indexes 1 to 26 are the letters the list
    * is grouped by, in that order; the grouping loops start at 1 so the header gets no letter
    * group.
    */
   private String [] zifus ={"GSP定位城市","a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","w","x","y","z"}; 
   /**
    * Holds only the header city at first; after loading, and after each clear of the search box,
    * it is replaced by the grouped list, whose element 0 stays the header row.
    */
   private  List<Citys> allCitys = new ArrayList<Citys>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list);
		ViewUtils.inject(this);
		// 当前的城市
	    nowCity = getIntent().getStringExtra("city");
	   sideBar = (SideBar)findViewById(R.id.sidrbar);
	    // Header row: it carries the located city and a pinpin equal to zifus[0], and its types
	    // stays unset.
	    Citys citys = new Citys();
	    citys.setCityname(nowCity);
	    citys.setPinpin("GSP定位城市");
 	    allCitys.add(citys);
		dialog = (TextView)findViewById(R.id. dialog);
		sideBar.setTextView(dialog);
		 //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
            	//该字母首次出现的位置
            	 if(s.equals("GSP定位城市")||s.equals("#")){
            		 // The header key and "#" both scroll to the top row.
            		 city_list.setSelection(0);
            	 }else{
            		 // 按当前显示的列表（可能已被搜索过滤）定位
            		 ListAdapter adapter = city_list.getAdapter();
            		 // Scans the adapter currently shown, so after a search the positions match
            		 // the filtered list; the null check covers touches before the city list has
            		 // loaded.
            		 for(int i = 0; adapter != null && i < adapter.getCount(); i++){
            			Citys shown = (Citys) adapter.getItem(i);
                 		// Only a group's first row (types "0") is a target, e.g. touching "C" with
                 		// rows header, beijing(b,0), chengdu(c,0), chongqing(c,1) selects position
                 		// 2.
                 		if(s.equalsIgnoreCase(shown.getPinpin().substring(0,1)) && shown.getTypes().equals("0")){
                 			city_list.setSelection(i);
                 		}
                 	}
            	 }
            }
        });
		search.addTextChangedListener(new TextWatcher() { // 搜索框输入监听
					@Override
					public void onTextChanged(CharSequence s, int start,int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						String key = s.toString();
						// An empty box restores the full list: the current element 0 (the header)
						// is kept in front, the other cities are regrouped by letter and types is
						// renumbered from 0 within each letter.
						if (Util.isNull(search.getText().toString())) {
							List<Citys> citylistCitys = new ArrayList<Citys>();
							citylistCitys.add(allCitys.get(0));
							   // Util.paixu runs before grouping, so rows inside each letter group
							   // follow the order it returns.
							   allCitys = Util.paixu(allCitys);
							    for (int j = 1; j < zifus.length ; j++) {
									List<Citys> letterCitys = new ArrayList<Citys>();
									int temp = 0;
									for (int i = 0; i < allCitys.size(); i++) {
										Citys citys = allCitys.get(i);
										if (citys.getPinpin().substring(0, 1).equalsIgnoreCase(zifus[j])) {
											// Example: pinpin baoding then beijing get types "0"
											// and "1", so only baoding shows the "B" header; a
											// city whose pinpin starts with a non-letter matches
											// no key and is left out.
											citys.setTypes(temp+"");
											letterCitys.add(citys);
											temp++;
										}
									}
									citylistCitys.addAll(letterCitys);
								}
								for (Citys citys2 : allCitys) {
									System.out.println( citys2.getCityname());
									
								}
								// Keeps allCitys in grouped form, with the header at 0, so the
								// next clear or search starts from it.
								allCitys = citylistCitys;
						city_list.setAdapter(new CityAdapter(ChangeCity.this, citylistCitys));
						return;
						}
						// Non-empty text: a case-sensitive substring test on the city name picks
						// matches from all loaded cities, and they are regrouped behind a fresh
						// header row built from nowCity.
						List<Citys> matchedCitys = new ArrayList<Citys>();
						List<Citys> citylistCitys = new ArrayList<Citys>();
						Citys citys = new Citys();
						citys.setCityname(nowCity);
						citys.setPinpin("GSP定位城市");
						citylistCitys.add(citys);
						for (int i = 0; i < allCitys.size(); i++) {
                    	   if (allCitys.get(i).getCityname().contains(key)) {
							matchedCitys.add(allCitys.get(i));
						}
						}
				   		 for (int j = 1; j < zifus.length ; j++) {
					    	List<Citys> letterCitys = new ArrayList<Citys>();
				            int temp = 0;
						    for (int i = 0; i < matchedCitys.size(); i++) {
							    Citys citys2 = matchedCitys.get(i);
							    if (citys2.getPinpin().substring(0, 1).equalsIgnoreCase(zifus[j])) {
								// types is renumbered within the filtered group, so a city that is
								// "1" in the full list becomes "0" when it is the first match for
								// its letter; these are the same objects, so the full list sees
								// the new numbers until the next clear rebuilds them.
								citys2.setTypes(temp+"");
								letterCitys.add(citys2);
								temp++;
								}
							    }
						  citylistCitys.addAll(letterCitys);
							}
						city_list.setAdapter(new CityAdapter(ChangeCity.this, citylistCitys));
					}
				});
		// Loading starts after the listeners are set; until it finishes the list has no adapter.
		getAllCitys();
	}

	/**
	 * Back button in the title bar closes the screen without changing the city.
	 */
	@OnClick({ R.id.top_back})
		public void topback(View v) {
			finish();
		}
	// 城市列表适配器
	class CityAdapter extends BaseAdapter {
       
		/**
		 * Rows to show; the constructor replaces this empty list with the caller's list itself,
		 * not a copy.
		 */
		private List<Citys> list = new ArrayList<Citys>();
		private LayoutInflater inflater;
		private Context c;

		public CityAdapter(Context c, List<Citys> list) {
			this.c = c;
			this.list = list;
			this.inflater = LayoutInflater.from(c);
		}

		public void setList(List<Citys> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		public List<Citys> getList() {
			return list;
		}

		public void clearList() {
			list.clear();
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final Citys cx = list.get(position);
			ViewHolder holder = null;
			// Rows are recycled: a view is inflated only when none is passed in, and its
			// ViewHolder is kept in the tag so later calls skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.city_item, null);
				holder = new ViewHolder();
				holder.city_name = (TextView) convertView.findViewById(R.id.city_name);
				holder.tvLetter = (TextView)convertView.findViewById(R.id. catalog);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			  // Row 0 is always the header slot; other rows show their group letter, upper-cased,
			  // only when types is "0", and the letter is hidden otherwise so a recycled view does
			  // not keep an old letter.
			  if(position == 0){
		            holder.tvLetter.setVisibility(View.VISIBLE);
		            holder.tvLetter.setText("GPS定位城市");
		        }else{
		        if(list.get(position).getTypes().equals("0")){
				holder.tvLetter.setVisibility(View.VISIBLE);
				holder.tvLetter.setText(list.get(position).getPinpin().substring(0, 1).toUpperCase());
		         }else{
	        	 holder.tvLetter.setVisibility(View.GONE);
		        }
		         } 
			 
			holder.city_name.setText(cx.getCityname());
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Each tap builds a new confirmation dialog with a custom layout.
					final LinearLayout layout = (LinearLayout) LayoutInflater.from(ChangeCity.this).inflate(R.layout.tuichu_lmsj_dialog, null);
					final Dialog dialog = new AlertDialog.Builder(
							ChangeCity.this).create();
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					int width = dm.widthPixels;
					// Width and content are applied to the window after show(); width is four
					// fifths of the screen, e.g. 1080 pixels gives 864.
					dialog.show();
					WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
					params.width = width * 4 / 5;
					dialog.getWindow().setAttributes(params);
					dialog.getWindow().setContentView(layout);
					TextView update_count = (TextView) layout
							.findViewById(R.id.update_count);
					TextView yihou_update = (TextView) layout
							.findViewById(R.id.no_change);
					TextView now_update = (TextView) layout
							.findViewById(R.id.now_change);
					update_count.setText("确定要更改公司的默认位置？");
					// Cancel only closes the dialog.
					yihou_update.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					now_update.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Confirm stores the tapped city's name in the shared Util.nowCity
							// field and closes the picker; nothing is returned through an intent.
							Util.nowCity = list.get(position).getCityname();
							finish();
						}
					});
					// A stray touch outside the dialog does not close it.
					dialog.setCanceledOnTouchOutside(false);
					}
			});
			return convertView;
		}
	 
	    /**
	     * Returns the character code of the row's first pinpin character, e.g. 98 for a pinpin
	     * starting with "b".
	     */
	    public int getSectionForPosition(int position) {
	        return list.get(position).getPinpin().charAt(0);
	    }
	 
	    /**
	     * Returns the index of a key in zifus, e.g. 0 for the header key and 1 for "a", or -1 when
	     * absent; the match is case-sensitive.
	     */
	    public int getPositionForSection(String zifu) {
	        for (int i = 0; i < zifus.length; i++) {
	            String sortStr = zifus[i];
	            if (zifu.equals(sortStr)) {
	                return i;
	            }
	        }
	        return -1;
	    }
	} // 内部类

	/**
	 * Cached views for one row, stored in the row view's tag.
	 */
	public class ViewHolder {
		TextView tvLetter;
		TextView  hotel_count, city_name;
	}

	
    // 获取所有的城市
	private void getAllCitys(){
		// run() does the GET and returns its map, or null when the request throws; updateUI reads
		// that map and treats null as a network error.
		Util.asynTask(this, "正在获取城市信息…", new IAsynTask() {
			@SuppressWarnings("unchecked")
			@Override
			public void updateUI(Serializable s) {
				if (s != null) {
					Map<String, String> citysMap = (HashMap<String, String>) s;
					// When type is anything but success, the screen stays without a list and shows
					// no message.
					if (citysMap.get("type").equals("success")) {
						Toast.makeText(ChangeCity.this, "获取城市信息成功", Toast.LENGTH_SHORT).show();
						try {
							// Loaded cities are appended after the header, which is still the only
							// element here, so get(0) below picks up the header.
							allCitys.addAll(JsonToObject.jsonToListCitys(citysMap.get("citys")));
							  List<Citys> citylistCitys = new ArrayList<Citys>();
							  citylistCitys.add(allCitys.get(0));
							   allCitys = Util.paixu(allCitys);
							    for (int j = 1; j < zifus.length ; j++) {
									List<Citys> letterCitys = new ArrayList<Citys>();
									int temp = 0;
									for (int i = 0; i < allCitys.size(); i++) {
										Citys citys = allCitys.get(i);
										if (citys.getPinpin().substring(0, 1).equalsIgnoreCase(zifus[j])) {
											citys.setTypes(temp+"");
											letterCitys.add(citys);
											temp++;
										}
									}
									citylistCitys.addAll(letterCitys);
								}
								for (Citys citys2 : allCitys) {
									System.out.println( citys2.getCityname());
									
								}
								// From here allCitys is the grouped list the search box works
								// from.
								allCitys = citylistCitys;
						city_list.setAdapter(new CityAdapter(ChangeCity.this, citylistCitys));
						} catch (Exception e) {
							e.printStackTrace();
						}
						}
				} else {
					Util.show(ChangeCity.this, "网络错误，请检查网络是否连接");
				}
			}
			@Override
			public Serializable run() {
				Map<String, String> citysMap = null;
				try {
					citysMap = SendGETRequest.sendGETRequest("http://203.0.113.10/JallaRa/app/user-getCitys");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return (Serializable) citysMap;
			}
		});
		
	}
}
