/*
 * Lets the user pick a textbook, a grade and a subject from three grids. Each tap stores the
 * chosen name, recolors that step's numbered badge, and marks the item in its adapter. OK checks
 * that all three are chosen and opens VideoListActivity with them joined by "-" as the title,
 * which VideoListActivity splits again to build its request.
 */
package com.jaltania.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.jaltania.R;
import com.jaltania.util.MyToast;

public class SelectVideoActivity extends Activity implements OnItemClickListener,OnClickListener {
	/**
	 * A grid position indexes straight into its array, so each adapter must be built from the same
	 * array used in onItemClick.
	 */
	private static String[] names1 = {"人教版"};
	private static String[] names2 = {"小学一年级","小学二年级","小学三年级","小学四年级","小学五年级","小学六年级","初中一年级","初中二年级","初中三年级"};
	private static String[] names3 = {"语文","数学","英语","物理","化学","地理","历史"};  
	private GridView gridView1;
	private GridView gridView2;
	private GridView gridView3;
	private MyAdapter myAdapter1;
	private MyAdapter myAdapter2;
	private MyAdapter myAdapter3;
	private TextView tvBack;
	private TextView tvOk;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private BadgeView badgeView1;
	private BadgeView badgeView2;
	private BadgeView badgeView3;
	private TextView tv_info;
	/**
	 * "" means not chosen yet. A choice can be replaced by another tap but never cleared.
	 */
	private String chooseOfFirst = "";
	private String chooseOfSecond = "";
	private String chooseOfThrid = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_video);
		tv1 = (TextView) findViewById(R.id.tv_first);
		tv2 = (TextView) findViewById(R.id.tv_second);
		tv3 = (TextView) findViewById(R.id.tv_thrid);
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvOk = (TextView) findViewById(R.id.tv_ok);
		tvBack.setOnClickListener(this);
		tvOk.setOnClickListener(this);
		myAdapter1 = new MyAdapter(SelectVideoActivity.this, names1);
		myAdapter2 = new MyAdapter(SelectVideoActivity.this, names2);
		myAdapter3 = new MyAdapter(SelectVideoActivity.this, names3);
		gridView1 = (GridView)this.findViewById(R.id.gridView1);
		gridView1.setAdapter(myAdapter1);
		gridView1.setOnItemClickListener(this);
	    gridView2 = (GridView)this.findViewById(R.id.gridView2);
	    gridView2.setAdapter(myAdapter2);
	    gridView2.setOnItemClickListener(this);
	    gridView3 = (GridView)this.findViewById(R.id.gridView3);
	    gridView3.setAdapter(myAdapter3);
	    gridView3.setOnItemClickListener(this);
		// Each badge shows its step number (1, 2 or 3) on #eeeeee until a pick in its grid
		// switches it to #569adc.
		badgeView1 = new BadgeView(SelectVideoActivity.this);
		badgeView1.setTargetView(tv1);
		badgeView1.setBackground(12, Color.parseColor("#eeeeee"));
		badgeView1.setBadgeGravity(Gravity.LEFT | Gravity.TOP);
		badgeView1.setBadgeCount(1);
		badgeView2 = new BadgeView(SelectVideoActivity.this);
		badgeView2.setTargetView(tv2);
		badgeView2.setBackground(12, Color.parseColor("#eeeeee"));
		badgeView2.setBadgeGravity(Gravity.LEFT | Gravity.TOP);
		badgeView2.setBadgeCount(2);
		badgeView3 = new BadgeView(SelectVideoActivity.this);
		badgeView3.setTargetView(tv3);
		badgeView3.setBackground(12, Color.parseColor("#eeeeee"));
		badgeView3.setBadgeGravity(Gravity.LEFT | Gravity.TOP);
		badgeView3.setBadgeCount(3);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_ok:
			// Checks run in grid order, so only the first missing choice is reported.
			if("".equals(chooseOfFirst)){
				MyToast.showToast(SelectVideoActivity.this, "请选择教材");
			}else if("".equals(chooseOfSecond)){
				MyToast.showToast(SelectVideoActivity.this, "请选择年级");
			}else if("".equals(chooseOfThrid)){
				MyToast.showToast(SelectVideoActivity.this, "请选择科目");
			}else{
				Intent intent = new Intent(SelectVideoActivity.this, VideoListActivity.class);
				// For example, the first item in each grid gives "人教版-小学一年级-语文".
				intent.putExtra("title", chooseOfFirst+"-"+chooseOfSecond+"-"+chooseOfThrid);
				startActivity(intent);
			}
			break;
		}
	}
	  
    @Override  
    public void onItemClick(AdapterView<?> parent, View view, int position,  
            long id) {  
        //针对不同的gridview分别处理  
        switch (parent.getId()) {  
        case R.id.gridView1:  
            //第一个gridview  
        	chooseOfFirst = names1[position];
        	badgeView1.setBackground(12, Color.parseColor("#569adc"));
            // changeTextColor only records the position. notifyDataSetChanged makes getView redraw
            // the grid with the new highlight.
            myAdapter1.changeTextColor(position);  
            myAdapter1.notifyDataSetChanged();  
            break;
        case R.id.gridView2:  
            //第二个gridview  
        	chooseOfSecond = names2[position];
        	badgeView2.setBackground(12, Color.parseColor("#569adc"));
            myAdapter2.changeTextColor(position);  
            myAdapter2.notifyDataSetChanged();  
            break;
        case R.id.gridView3:  
            //第三个gridview 
        	chooseOfThrid = names3[position];
        	badgeView3.setBackground(12, Color.parseColor("#569adc"));
        	myAdapter3.changeTextColor(position);  
        	myAdapter3.notifyDataSetChanged();  
        	break;
        default:  
            break;  
        }  
    }
    
	/**
	 * Keeps one selected position per grid, where -1 means nothing is selected yet.
	 */
	private class MyAdapter extends BaseAdapter {
	
		private Context context;
		private String[] names;
		private int selectedPosition = -1;// 选中的位置  
	
		public MyAdapter(Context context,String[] names) {
			this.context = context;
			this.names = names;
		}
	
		@Override
		public int getCount() {
			return names.length;
		}
	
		@Override
		public Object getItem(int position) {
			// Nothing reads items through the adapter. Choices are read from the static arrays by
			// position.
			return null;
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public void changeTextColor(int position){  
            selectedPosition = position;  
        } 
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {  
	        // Inflates a fresh view on every call without reusing convertView. tv_info is an
	        // activity field shared by all three adapters and is used only within this call.
	        View view = View.inflate(context, R.layout.gridview_item_condition, null);  
	        tv_info = (TextView) view.findViewById(R.id.gr_item);  
	        tv_info.setText(names[position]);  
	        // The selected cell gets light text on the click background. Every other cell gets
	        // dark text on the normal background.
	        if(selectedPosition==position){  
	            tv_info.setTextColor(Color.parseColor("#f6f6f6")); 
	            view.setBackgroundResource(R.drawable.gridview_item_click);
	        }else{  
	            tv_info.setTextColor(Color.parseColor("#333333"));
	            view.setBackgroundResource(R.drawable.gridview_item_normal);
	        }  
	        return view;  
	    }
	
	}

}
