/*
 * Drives an expandable menu list whose group rows come from a list of names and whose child rows
 * come from a map keyed by those names. The constructor checks and stores the initially chosen
 * child, then moves two special child positions down for each call feature that MainActivity
 * reports as disabled. Releasing a group row asks MainActivity to expand or collapse it. Releasing
 * a child row records it as chosen, redraws the list and broadcasts a "MENU_EVENT" intent carrying
 * its group and child positions. Both row kinds show a pressed look on touch, which a Handler
 * message restores to normal 200 ms later.
 */
package kr.co.evnoto.wallpadcall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadsupport.WpadScale;

public class Menu_AdptMain extends BaseExpandableListAdapter {	
	private final static String TAG = "Menu_AdptMain";	
	
	private Context mContext = null;
	private LayoutInflater inflater = null;
	private ArrayList<String> mArrayGroup; 					// 부모 그룹 리스트
	private HashMap<String, ArrayList<String>> mArrayChild; // 자식 리스트
	/**
	 * Group and child positions of the highlighted child; they stay 0 if the constructor rejects
	 * its arguments.
	 */
	private int ChooseGroup; 
	private int ChooseChild;
	/**
	 * Child positions of the lobby and PSTN entries when every call feature is enabled; the
	 * constructor lowers them to match the shortened list.
	 */
	private int LOBBY_CALL_IDX = 1;
	private int PSTN_CALL_IDX = 4;	
	
	// 생성자
		public Menu_AdptMain(Context context,
	                           ArrayList<String> arrayGroup,
	                           HashMap<String, ArrayList<String>> arrayChild,
	                           int chooseGroup, int chooseChild) {
			Log.d(TAG, "Menu_AdptMain StartManal");
	        // If any argument is null nothing is stored, so the fields and inflater stay null.
	        if(context != null && arrayGroup != null && arrayChild != null)
	        {
	    		mContext = context;
	            mArrayGroup = arrayGroup;
	            mArrayChild = arrayChild;
	            inflater = LayoutInflater.from(mContext);
	            			
	            // An out-of-range group returns before the index adjustment, leaving both call
	            // positions at 1 and 4.
	            if(chooseGroup >= mArrayGroup.size())
	            {
	            	Log.e(TAG, "chooseGroup Error. chooseGroup: " + chooseGroup + ", mArrayGroup.size():" + mArrayGroup.size());
	            	return;
	            }
	            
	            // The child list is looked up by the group's name, so the map needs an entry for
	            // every group name.
	            if(chooseChild >= mArrayChild.get(mArrayGroup.get(chooseGroup)).size())
	            {
	            	Log.e(TAG, "chooseChild Error. chooseChild: " + chooseChild + ", mArrayChild.get(chooseGroup).size():" + mArrayChild.get(mArrayGroup.get(chooseGroup)).size());
	            	return;
	            }
	            
	            ChooseGroup = chooseGroup;
	            ChooseChild = chooseChild;
	            
	            // Each disabled entry before a special one shifts it down by one. Example: front
	            // call and guard call both off gives LOBBY_CALL_IDX 1-1=0 and PSTN_CALL_IDX
	            // 4-1-1=2.
	            if (!MainActivity.bFrontCallUse) {
	            	LOBBY_CALL_IDX--;
	            	PSTN_CALL_IDX--;
	            }
	            
	            if (!MainActivity.bLobbyCallUse) {
	            	PSTN_CALL_IDX--;
	            }
	            
	            if (!MainActivity.bGuardCallUse) {
	            	PSTN_CALL_IDX--;
	            }
	            
	            if (!MainActivity.bResiCallUse) {
	            	PSTN_CALL_IDX--;
	            }
	            
	            Log.d(TAG, "[" + "Menu_AdptMain" + "] " + "ChooseChild [" + ChooseChild + "], LOBBY_CALL_IDX [" + LOBBY_CALL_IDX + "], PSTN_CALL_IDX [" + PSTN_CALL_IDX + "]");
	        }
		}

	@Override
	public int getGroupCount() {
		return mArrayGroup.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mArrayChild.get(mArrayGroup.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mArrayGroup.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mArrayChild.get(mArrayGroup.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions; hasStableIds returns false to match, so they are not kept
		// across data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child id is only unique within its own group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	/**
	 * Swaps between the pressed bar with white text and the normal bar with grey text.
	 */
	public void SetGroupViewTouched(boolean bPressed, ImageView image, TextView textview) {
		if(bPressed == false)
		{		
			image.setImageResource(R.drawable.bar_title_normal);
			textview.setTextColor(Color.parseColor("#969696"));
		}
		else
		{
			image.setImageResource(R.drawable.bar_title_pressed);
			textview.setTextColor(Color.parseColor("#FFFFFF"));
		}
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
			ViewGroup parent) {
		
		String groupName = mArrayGroup.get(groupPosition);
		
		if (convertView == null)
			convertView = inflater.inflate(R.layout.lvi_group, parent, false);
		
		final ImageView imageView = (ImageView) convertView.findViewById(R.id.GroupBG);
		// Stretching is needed only when auto scaling is on and the screen differs from the
		// default size.
		if (WpadScale.getAutoScale() && (WpadScale.getWidthPixels() != WpadScale.DEFAULT_WIDTH_PIXELS || WpadScale.getHeightPixels() != WpadScale.DEFAULT_HEIGHT_PIXELS))
			imageView.setScaleType(ScaleType.FIT_XY);
		// Base size 460x83 is scaled for this screen. The same params object is given to the text
		// so the label covers the bar exactly.
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(WpadScale.getWidth(460), WpadScale.getHeight(83));
		imageView.setLayoutParams(imageParams);
		
		final TextView textGroup = (TextView) convertView.findViewById(R.id.textGroup);		
		textGroup.setLayoutParams(imageParams);
		textGroup.setX(WpadScale.getWidth(113));
		textGroup.setTextSize(TypedValue.COMPLEX_UNIT_PX, WpadScale.getWidth(35.0F));
		textGroup.setTypeface(null,Typeface.BOLD);
		textGroup.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		textGroup.setText("\u2022 "+groupName);
		// Each bind resets the row to normal, because a recycled view may still show the pressed
		// look.
		SetGroupViewTouched(false, imageView, textGroup);
		
		imageView.setClickable(true);
		imageView.setFocusable(true);
		
		// A new listener is attached on every bind, replacing the one left on a recycled view.
		imageView.setOnTouchListener(new OnTouchListener() 
		{
			// Restores the normal look shortly after a press
			Handler KeyHandler = new Handler() {	        	
	            public void handleMessage(Message msg) {  
	            	if (msg.what == 0)
	            	{
	            		SetGroupViewTouched(false, imageView, textGroup);
	            	}
	            }};
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final int action = event.getAction();
			if(action == MotionEvent.ACTION_DOWN)
			{
				SetGroupViewTouched(true, imageView, textGroup);
				// The pressed look lasts 200 ms after the finger goes down unless a move re-arms
				// the timer.
				KeyHandler.sendEmptyMessageDelayed(0, 200);
			}
			else if(action == MotionEvent.ACTION_MOVE)
			{
				// Each move cancels the pending reset and starts a new 200 ms one, so the row
				// stays pressed while the finger moves.
				KeyHandler.removeMessages(0);
				KeyHandler.sendEmptyMessageDelayed(0, 200);
			}
			else if(action == MotionEvent.ACTION_CANCEL)
			{
				KeyHandler.removeMessages(0);
				
				SetGroupViewTouched(false, imageView, textGroup);
			}
			else if (action==MotionEvent.ACTION_UP) 
			{
				KeyHandler.removeMessages(0);
				
					SetGroupViewTouched(false, imageView, textGroup);
					
	                // isExpanded is the state captured when the row was bound, so releasing the
	                // row requests the opposite state.
	                if( isExpanded == false )
	                	MainActivity.SetListViewGroupExpand_Collapse(groupPosition, true);
	                else
	                	MainActivity.SetListViewGroupExpand_Collapse(groupPosition, false);
			}
			// Every event is consumed, so the list's own click handling never receives touches on
			// the bar.
			return true;
		}});
		
		return convertView;
	}
	
	public void SetChildViewTouched(boolean bPressed, ImageView image, TextView textview) {
		if(bPressed == false)
		{		
			image.setImageResource(R.drawable.bar_sub_title_normal);
			textview.setTextColor(Color.parseColor("#969696"));
		}
		else
		{
			image.setImageResource(R.drawable.bar_sub_title_pressed);
			textview.setTextColor(Color.parseColor("#FFFFFF"));
		}
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		
		String childName = mArrayChild.get(mArrayGroup.get(groupPosition)).get(childPosition);
		
		if(convertView == null)
		{
		// Inflated without a parent, unlike group rows.
		LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = (RelativeLayout)vi.inflate(R.layout.lvi_child, null);
		}
		
		final ImageView imageView = (ImageView) convertView.findViewById(R.id.ChildBG);
		if (WpadScale.getAutoScale() && (WpadScale.getWidthPixels() != WpadScale.DEFAULT_WIDTH_PIXELS || WpadScale.getHeightPixels() != WpadScale.DEFAULT_HEIGHT_PIXELS))
			imageView.setScaleType(ScaleType.FIT_XY);
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(WpadScale.getWidth(460), WpadScale.getHeight(50));
		imageView.setLayoutParams(imageParams);

		final TextView textChild = (TextView) convertView.findViewById(R.id.textChild);
		textChild.setLayoutParams(imageParams);
		textChild.setX(WpadScale.getWidth(156));
		textChild.setTextSize(TypedValue.COMPLEX_UNIT_PX, WpadScale.getWidth(30.0F));
		textChild.setTypeface(null,Typeface.BOLD);
		textChild.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		textChild.setText(childName);

		// Disabled lobby / PSTN entries show no bar, also in a recycled view
		if ((MainActivity.bLobbyCallUse && childPosition == LOBBY_CALL_IDX) || 
				(MainActivity.bPSTNCallUse && childPosition == PSTN_CALL_IDX && Global.bEnablePSTN == false)) {
			imageView.setImageDrawable(null);
		}
		else {
			// Outside the hidden entries, only the chosen child is drawn pressed. This is set on
			// every bind, so recycled rows do not keep an old highlight.
			if(ChooseGroup == groupPosition && ChooseChild == childPosition)
			{
				imageView.setImageResource(R.drawable.bar_sub_title_pressed);
				textChild.setTextColor(Color.parseColor("#FFFFFF"));
			}
			else
			{
				imageView.setImageResource(R.drawable.bar_sub_title_normal);
				textChild.setTextColor(Color.parseColor("#969696"));
			}
		}
		
		imageView.setOnTouchListener(new OnTouchListener() 
		{
			// Restores the normal look shortly after a press
			Handler KeyHandler = new Handler() {	        	
	            public void handleMessage(Message msg) {  
	            	if (msg.what == 0)
	            	{
	            		SetChildViewTouched(false, imageView, textChild);
	            	}
	            }};
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Touches on the child that is already chosen are consumed and have no effect.
			if(ChooseGroup != groupPosition || ChooseChild != childPosition)
			{
			final int action = event.getAction();
			if(action == MotionEvent.ACTION_DOWN)
			{
				// A press on a hidden lobby or PSTN entry is swallowed without showing the pressed
				// look.
				if ((MainActivity.bLobbyCallUse && childPosition == LOBBY_CALL_IDX) || 
						(MainActivity.bPSTNCallUse && childPosition == PSTN_CALL_IDX && Global.bEnablePSTN == false))
					return true;
				
				SetChildViewTouched(true, imageView, textChild);
				KeyHandler.sendEmptyMessageDelayed(0, 200);
			}
			else if(action == MotionEvent.ACTION_MOVE)
			{
				KeyHandler.removeMessages(0);
				KeyHandler.sendEmptyMessageDelayed(0, 200);
			}
			else if(action == MotionEvent.ACTION_CANCEL)
			{
				KeyHandler.removeMessages(0);
				
				SetChildViewTouched(false, imageView, textChild);
			}
			else if (action==MotionEvent.ACTION_UP) 
			{
				KeyHandler.removeMessages(0);
				
					// The choice is stored before ChildEventSet, so the redraw it starts
					// highlights the new child.
					ChooseGroup = groupPosition;
					ChooseChild = childPosition;
					
					ChildEventSet(groupPosition, childPosition);
			}
			return true;
			}
			else
				return true;
		}});
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returns false because child rows handle selection through their touch listeners instead.
		return false;
	}
	
	public void ChildEventSet(int groupPosition, int childPosition)
	{
		// Rebinding all rows moves the highlight to the newly stored choice.
		super.notifyDataSetChanged();  
        
        Intent intent = new Intent();
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(mContext.getPackageName());
      	intent.setAction("MENU_EVENT");
      	intent.putExtra("groupPosition", groupPosition);
      	intent.putExtra("childPosition", childPosition);
      	mContext.sendBroadcast(intent);        
	}
}
