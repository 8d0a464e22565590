/*
 * Activity that shows the high-score table as exactly 50 rows. showTop loads entries from
 * Globals.db.getTop and adds a row with rank, name and score for each, up to 50. It then fills the
 * remaining rows with "---" placeholders. Rows are striped by rank using two semi-transparent
 * orange tones.
 */
package com.bradevio.games.Puzzle;

import android.app.Activity;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class Top extends Activity 
{
	public static final int TOP_MEMBERS_NUM = 50;
	int text_color = Color.WHITE;
	/**
	 * Alpha 50 of 255 keeps both stripe colours mostly transparent over the layout background.
	 */
	int bg_color_dark = Color.argb(50, 239, 152, 49);
	int bg_color_light = Color.argb(50, 244, 187, 121);
        
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top);
                showTop();
	}
        
	public void onStop() 
	{
		super.onStop();
	} 
        
	protected class GoBackListner implements View.OnClickListener 
	{
        	Top owner;
        	public GoBackListner(Top top) {owner = top;}        	
		public void onClick(View v) 
		{
			owner.finish();
		}		
	}
	
	protected TextView getTextView(String str, int number) 
	{
        	TextView tv = new TextView(this);
        	tv.setTextColor(text_color);
        	// Odd ranks get the darker tone and even ranks the lighter one, giving alternating
        	// stripes.
        	tv.setBackgroundColor((number % 2 == 1 ? bg_color_dark : bg_color_light));
        	tv.setText(str.toCharArray(), 0, str.length());
		return tv;
	}
	
	/**
	 * Builds an empty cell with default colours, placed at both ends of each row.
	 */
	protected TextView getTextView(int column) 
	{
        	TextView tv = new TextView(this);
        	tv.setText("".toCharArray(), 0, 0);
		return tv;
	}
	
	protected void showTop() {
            WrapperDB.TopData[] top_data;
            try {
                // On SQLException the list falls back to empty, so all 50 rows show placeholders.
                top_data = Globals.db.getTop();
            } catch(SQLException e) {
                Log.e("PUZZLE", "Can not get top data: " + e);
                top_data = new WrapperDB.TopData[0];
            }
            
            TableLayout tl = (TableLayout) this.findViewById(R.id.top_table);
            TextView tv = (TextView) this.findViewById(R.id.top_id_column);
            // The header cells from the layout use the light tone.
            tv.setBackgroundColor(bg_color_light);
            TextView tv1 = (TextView) this.findViewById(R.id.top_name_column);
            tv1.setBackgroundColor(bg_color_light);
            TextView tv2 = (TextView) this.findViewById(R.id.top_scores_column);
            tv2.setBackgroundColor(bg_color_light);
            // The counter is shared by both loops, so placeholders start right after the last real
            // entry, e.g. 3 entries give real rows 1 to 3 and placeholders 4 to 50.
            int i = 1;
            // Entries beyond TOP_MEMBERS_NUM are not shown even if the database returns more.
            for(; i <= top_data.length && i <= TOP_MEMBERS_NUM; i++)
            {
            	  TableRow tr = new TableRow (this);
                  tr.setLayoutParams (new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                  Log.i("PUZZLE", "INDEX: " + i);
                  tr.addView(getTextView(1));
                  tr.addView(getTextView(i + ".", i));
                  // Ranks are 1-based while the array is 0-based, hence i-1.
                  tr.addView(getTextView(top_data[i-1].getName(), i));
                  tr.addView(getTextView(top_data[i-1].getScores() + "", i));	
                  tr.addView(getTextView(5));
                  tl.addView(tr,new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            
            // Runs only when fewer than TOP_MEMBERS_NUM entries were shown, filling the table to a
            // fixed height.
            for(; i <= TOP_MEMBERS_NUM; i++)
            {
                Log.i("PUZZLE", "" + i + ".  ");
                TableRow tr = new TableRow (this);
                tr.setLayoutParams (new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                tr.addView(getTextView(1));
                tr.addView(getTextView(i + ".", i));
                tr.addView(getTextView("---", i));
                tr.addView(getTextView("---", i));	
                tr.addView(getTextView(5));
                tl.addView(tr,new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            
		
	}
	
	
}
