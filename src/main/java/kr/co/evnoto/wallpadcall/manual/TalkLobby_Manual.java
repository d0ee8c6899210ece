/*
 * Builds a full-screen help overlay for the talk lobby. It is made of a background plus highlight
 * images and white text labels, each registered on the given layout at a left and top value passed
 * through Common.ManualMarginLEFT and Common.ManualMarginTOP. Global.ConfigValues.bReliefCall is
 * read once, at construction, and picks one of two layouts; the volume hint is added in both. The
 * constructor switches the popup GUI on through MainActivity.mIOInterface, and onClose reads the
 * call controller's live state to decide whether to switch it back off, so the two must be changed
 * together. Releasing a touch calls finish().
 */
package kr.co.evnoto.wallpadcall.manual;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.artncore.wallpadapi.WallPadAPI;

import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.declare.Common;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadsupport.WpadImageView;
import kr.co.evnoto.wallpadsupport.WpadScreen;
import kr.co.evnoto.wallpadsupport.WpadTextView;

public class TalkLobby_Manual extends WpadScreen {

	String TAG = "TalkLobby_Manual";
	
	Context mContext;

	WpadImageView BACKGROUND;
	
	WpadImageView IMG_MANUAL_MENU;
	WpadTextView TXT_MANUAL_MENU ;

	WpadImageView IMG_MANUAL_CALL;
	WpadImageView IMG_MANUAL_END;
	WpadImageView IMG_MANUAL_PIC;
	WpadImageView IMG_MANUAL_DOOR;

	WpadTextView TXT_MANUAL_CALL;
	WpadTextView TXT_MANUAL_END;
	WpadTextView TXT_MANUAL_PIC;
	WpadTextView TXT_MANUAL_DOOR;
	
	/**
	 * The four relief fields are assigned only in the relief branch, so they stay null when
	 * bReliefCall is false; code touching them must allow for that.
	 */
	WpadImageView IMG_MANUAL_RELIEF_01;
	WpadImageView IMG_MANUAL_RELIEF_02;
	WpadImageView IMG_MANUAL_RELIEF_FILTER;
	WpadTextView TXT_MANUAL_RELIEF ;
	WpadTextView TXT_MANUAL_RELIEF_01 ;
	WpadTextView TXT_MANUAL_RELIEF_02 ;
	WpadTextView TXT_MANUAL_RELIEF_FILTER ;
	
	WpadImageView IMG_MANUAL_VOLUME;
	WpadTextView TXT_MANUAL_VOLUME;

	/**
	 * Starts as NONE but is overwritten from the call info at the top of every onClose before it
	 * is tested, so the close logic never sees this initial value.
	 */
	CallManager.CALLOWNER eCallOwner = CallManager.CALLOWNER.NONE;

	public TalkLobby_Manual(Context context, RelativeLayout layout, WallPadAPI wapi) {
		super(context, layout);
		
		// All setup shares one try block. If any view creation or string lookup throws, the views
		// registered up to that point stay on the layout, later fields stay null, and the popup
		// GUI has already been switched on.
		try {
			Log.d(TAG, "[" + TAG + "] =============== START ===============");

			mContext = context;
						
			// Done before any view is built. onClose turns it off again only in some call states;
			// in the others it stays on after this screen closes.
			MainActivity.mIOInterface.ctrlPopupGUI(true);

			// Background 화면
			BACKGROUND	= new WpadImageView (mContext, 1, 1280, 800,
					0, 0, 12100);
			this.ViewRegistration(layout, BACKGROUND, 0, 0);

			IMG_MANUAL_MENU = new WpadImageView (mContext, 1, 106, 75, 
					R.drawable.cir_s_3,
					0, 12107);
			this.ViewRegistration(layout, IMG_MANUAL_MENU, Common.ManualMarginLEFT(33), Common.ManualMarginTOP(18));

			TXT_MANUAL_MENU = new WpadTextView (mContext, false, 270, 75, 3, Color.WHITE, 20, false, 12300);
			this.ViewRegistration(layout, TXT_MANUAL_MENU, Common.ManualMarginLEFT(139), Common.ManualMarginTOP(18));
			TXT_MANUAL_MENU.setText(mContext.getString(R.string.manual_wallpadcall_menu));
			
			{ 
				// Relief-call mode shifts the buttons up and adds the filter explanation
				if (Global.ConfigValues.bReliefCall == false)
				{
					// In the normal layout the call and picture images sit at top 143 and the end
					// and door images at 444. The call and picture labels go above their images
					// (tops 88 and 38), and the end and door labels go below (550).
					IMG_MANUAL_CALL = new WpadImageView (mContext, 0, 75, 106,
							R.drawable.cir_s_1,
							0, 12101);
					this.ViewRegistration(layout, IMG_MANUAL_CALL, Common.ManualMarginLEFT(871), Common.ManualMarginTOP(143));			

					IMG_MANUAL_END = new WpadImageView (mContext, 0, 75, 106,
							R.drawable.cir_s_4,
							0, 12102);
					this.ViewRegistration(layout, IMG_MANUAL_END, Common.ManualMarginLEFT(871), Common.ManualMarginTOP(444));			

					IMG_MANUAL_PIC = new WpadImageView (mContext, 0, 75, 106,
							R.drawable.cir_s_1,
							0, 12103);
					this.ViewRegistration(layout, IMG_MANUAL_PIC, Common.ManualMarginLEFT(1061), Common.ManualMarginTOP(143));			

					IMG_MANUAL_DOOR = new WpadImageView (mContext, 0, 75, 106,
							R.drawable.cir_s_4,
							0, 12104);
					this.ViewRegistration(layout, IMG_MANUAL_DOOR, Common.ManualMarginLEFT(1061), Common.ManualMarginTOP(444));			
					

					TXT_MANUAL_CALL = new WpadTextView (mContext, false, 130, 51, 3, Color.WHITE, 20, false, 12300);
					this.ViewRegistration(layout, TXT_MANUAL_CALL, Common.ManualMarginLEFT(860), Common.ManualMarginTOP(88));
					TXT_MANUAL_CALL.setText(mContext.getString(R.string.manual_talklobby_call));

					TXT_MANUAL_END = new WpadTextView (mContext, false, 130, 51, 3, Color.WHITE, 20, false, 12300);
					this.ViewRegistration(layout, TXT_MANUAL_END, Common.ManualMarginLEFT(860), Common.ManualMarginTOP(550));
					TXT_MANUAL_END.setText(mContext.getString(R.string.manual_talklobby_end));
					
					TXT_MANUAL_PIC = new WpadTextView (mContext, false, 200, 105, 3, Color.WHITE, 20, false, 12300);
					this.ViewRegistration(layout, TXT_MANUAL_PIC, Common.ManualMarginLEFT(1014), Common.ManualMarginTOP(38));
					TXT_MANUAL_PIC.setText(mContext.getString(R.string.manual_talklobby_pic));

					TXT_MANUAL_DOOR = new WpadTextView (mContext, false, 200, 60, 3, Color.WHITE, 20, false, 12300);
					this.ViewRegistration(layout, TXT_MANUAL_DOOR, Common.ManualMarginLEFT(1026), Common.ManualMarginTOP(550));
					TXT_MANUAL_DOOR.setText(mContext.getString(R.string.manual_talklobby_door));

				}
				else
				{
					// The relief layout builds the same eight views raised to tops 130 and 370.
					// For example, the end label moves from 550 to 474 and the picture label from
					// 38 to 25. The door label's second size argument also drops from 200 to 150.
					IMG_MANUAL_CALL = new WpadImageView (mContext, 0, 75, 106,
							R.drawable.cir_s_1,
							0, 12101);
					this.ViewRegistration(layout, IMG_MANUAL_CALL, Common.ManualMarginLEFT(871), Common.ManualMarginTOP(130));			

					IMG_MANUAL_END = new WpadImageView (mContext, 0, 75, 106,
							R.drawable.cir_s_4,
							0, 12102);
					this.ViewRegistration(layout, IMG_MANUAL_END, Common.ManualMarginLEFT(871), Common.ManualMarginTOP(370));			

					IMG_MANUAL_PIC = new WpadImageView (mContext, 0, 75, 106,
							R.drawable.cir_s_1,
							0, 12103);
					this.ViewRegistration(layout, IMG_MANUAL_PIC, Common.ManualMarginLEFT(1061), Common.ManualMarginTOP(130));			

					IMG_MANUAL_DOOR = new WpadImageView (mContext, 0, 75, 106,
							R.drawable.cir_s_4,
							0, 12104);
					this.ViewRegistration(layout, IMG_MANUAL_DOOR, Common.ManualMarginLEFT(1061), Common.ManualMarginTOP(370));			
					

					TXT_MANUAL_CALL = new WpadTextView (mContext, false, 130, 51, 3, Color.WHITE, 20, false, 12300);
					this.ViewRegistration(layout, TXT_MANUAL_CALL, Common.ManualMarginLEFT(860), Common.ManualMarginTOP(75));
					TXT_MANUAL_CALL.setText(mContext.getString(R.string.manual_talklobby_call));

					TXT_MANUAL_END = new WpadTextView (mContext, false, 130, 51, 3, Color.WHITE, 20, false, 12300);
					this.ViewRegistration(layout, TXT_MANUAL_END, Common.ManualMarginLEFT(860), Common.ManualMarginTOP(474));
					TXT_MANUAL_END.setText(mContext.getString(R.string.manual_talklobby_end));

					TXT_MANUAL_PIC = new WpadTextView (mContext, false, 200, 105, 3, Color.WHITE, 20, false, 12300);
					this.ViewRegistration(layout, TXT_MANUAL_PIC, Common.ManualMarginLEFT(1014), Common.ManualMarginTOP(25));
					TXT_MANUAL_PIC.setText(mContext.getString(R.string.manual_talklobby_pic));

					TXT_MANUAL_DOOR = new WpadTextView (mContext, false, 150, 60, 3, Color.WHITE, 20, false, 12300);
					this.ViewRegistration(layout, TXT_MANUAL_DOOR, Common.ManualMarginLEFT(1026), Common.ManualMarginTOP(476));
					TXT_MANUAL_DOOR.setText(mContext.getString(R.string.manual_talklobby_door));

					
					// The normal and pressed filter drawables share left 135 and stack at tops 286
					// and 371. Each is paired with a text at left 200 on the same top.
					IMG_MANUAL_RELIEF_01 = new WpadImageView	( 	mContext, 
																0,
																45,
																60,
																R.drawable.image_filter_normal,
																0, 12106);
					this.ViewRegistration(layout, IMG_MANUAL_RELIEF_01, Common.ManualMarginLEFT(135), Common.ManualMarginTOP(286));

					IMG_MANUAL_RELIEF_02 = new WpadImageView	( 	mContext, 
																0,
																45,
																60,
																R.drawable.image_filter_pressed,
																0, 12106);
					this.ViewRegistration(layout, IMG_MANUAL_RELIEF_02, Common.ManualMarginLEFT(135), Common.ManualMarginTOP(371));


					// The filter highlight sits at left 760, top 530, and its explanation text is
					// placed to its left at 412 on the same top.
					IMG_MANUAL_RELIEF_FILTER = new WpadImageView(	mContext, 
																	0,
																	453,
																	123,
																	R.drawable.main_cir_5,
																	0, 12106);
					this.ViewRegistration(layout, IMG_MANUAL_RELIEF_FILTER, Common.ManualMarginLEFT(760), Common.ManualMarginTOP(530));

					TXT_MANUAL_RELIEF = new WpadTextView(	mContext,
															false,
															800,
															130,
															3,
															Color.WHITE,
															20,
															false, 12300);
					// Placed at top 128, above both filter rows (286 and 371), as the heading text
					// of the relief area.
					this.ViewRegistration(layout, TXT_MANUAL_RELIEF, Common.ManualMarginLEFT(111), Common.ManualMarginTOP(128));
					TXT_MANUAL_RELIEF.setText(mContext.getString(R.string.manual_talklobby_reliefcall));

					TXT_MANUAL_RELIEF_01 = new WpadTextView(	mContext,
																false,
																260,
																60,
																3,
																Color.WHITE,
																20,
																false, 12300);
					this.ViewRegistration(layout, TXT_MANUAL_RELIEF_01, Common.ManualMarginLEFT(200), Common.ManualMarginTOP(286));
					TXT_MANUAL_RELIEF_01.setText(mContext.getString(R.string.manual_talklobby_reliefcall_01));

					TXT_MANUAL_RELIEF_02 = new WpadTextView(	mContext,
																false,
																260,
																60,
																3,
																Color.WHITE,
																20,
																false, 12300);
					this.ViewRegistration(layout, TXT_MANUAL_RELIEF_02, Common.ManualMarginLEFT(200), Common.ManualMarginTOP(371));
					TXT_MANUAL_RELIEF_02.setText(mContext.getString(R.string.manual_talklobby_reliefcall_02));

					TXT_MANUAL_RELIEF_FILTER = new WpadTextView(	mContext,
																	false,
																	340,
																	123,
																	5,
																	Color.WHITE,
																	20,
																	false, 12300);
					this.ViewRegistration(layout, TXT_MANUAL_RELIEF_FILTER, Common.ManualMarginLEFT(412), Common.ManualMarginTOP(530));
					TXT_MANUAL_RELIEF_FILTER.setText(mContext.getString(R.string.manual_talklobby_filter));
				}				
				
				// 음량 버튼
				IMG_MANUAL_VOLUME = new WpadImageView (mContext, 0, 106, 75,
						R.drawable.cir_s_3,
						0, 12105);
				// Created after the if/else, so the volume hint appears at the same place in both
				// layouts.
				this.ViewRegistration(layout, IMG_MANUAL_VOLUME, Common.ManualMarginLEFT(579), Common.ManualMarginTOP(689));
				
				TXT_MANUAL_VOLUME = new WpadTextView (mContext, false, 280, 66, 3, Color.WHITE, 20, false, 12300);
				this.ViewRegistration(layout, TXT_MANUAL_VOLUME, Common.ManualMarginLEFT(703), Common.ManualMarginTOP(694));
				TXT_MANUAL_VOLUME.setText(mContext.getString(R.string.manual_talklobby_volume));
			}
		} 
		catch (Exception e) {
			// The exception is only printed and the constructor still returns normally, leaving a
			// partly built screen registered.
			e.printStackTrace();
		}
	}

	
	/**
	 * Runs the base close first, then reads call state from MainActivity.mCallController to decide
	 * whether the popup GUI is switched off. With multi-call it goes off if the lobby status is
	 * CALLED, or otherwise if the owner is WALLPAD. With a single call it goes off if the owner is
	 * WALLPAD or NONE. In every other case it is left on.
	 */
	@Override
	protected void onClose() {
		Log.d(TAG, "[" + "onClose" + "]");
		super.onClose();

		eCallOwner = MainActivity.mCallController.mCallInfo.getCallOwner();
		
		Log.d(TAG, "[" + "onClose" + "]" + " eCallOwner [" + eCallOwner + "]");
		
		Log.d(TAG, "[" + "onClose" + "]" + " bMultiCall [" + MainActivity.mCallController.bMultiCall + "]");
    	// For example, with bMultiCall false and owner NONE the popup goes off. With bMultiCall
    	// true, a status other than CALLED and owner NONE, it stays on.
    	if (MainActivity.mCallController.bMultiCall)
    	{
        	CallManager.CALLSTATUS	eCallStatus	= MainActivity.mCallController.mCallInfo.getLOBBY();
    		Log.d(TAG, "[" + "onClose" + "]" + " eCallStatus [" + eCallStatus + "]");
        	if (eCallStatus == CallManager.CALLSTATUS.CALLED)
        	{
        		MainActivity.mIOInterface.ctrlPopupGUI(false);
        	}
        	else
        	{
        		Log.d(TAG, "[" + "onClose" + "]" + " eCallOwner [" + eCallOwner + "]");
        		if (eCallOwner.equals(CallManager.CALLOWNER.WALLPAD))
        		{
					MainActivity.mIOInterface.ctrlPopupGUI(false);
            	}
        	}
        }
    	else
    	{
	    	if (	eCallOwner.equals(CallManager.CALLOWNER.WALLPAD) ||
	    			eCallOwner.equals(CallManager.CALLOWNER.NONE))
	    	{
	    		MainActivity.mIOInterface.ctrlPopupGUI(false);
	    	}
    	}
	}

	/**
	 * The base handler runs first. After that only ACTION_UP has an effect, and nID is only
	 * logged, so a release closes the screen whichever registered view received it.
	 */
	@Override
	protected void onTouchEvent(View view, MotionEvent event) {
		super.onTouchEvent(view, event);
		try {
			// getAction() keeps pointer-index bits, so a secondary finger's pointer-up value never
			// equals ACTION_UP. Only the final finger lifting matches.
			int 	nEvent	= event.getAction();
			int		nID		= view.getId();
			
			Log.v(TAG, "[" + "onTouchEvent" + "] nEvent [" + nEvent + "], nID [" + nID + "]");

			// Any touch release closes the manual screen
			switch(nEvent)
			{
			// Down and move do nothing, so dragging across the overlay does not close it until the
			// release.
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				super.finish();
				break;
			}
		}
		catch (Exception e) {
			Log.e(TAG, "[Exception] onTouchEvent(View v, MotionEvent event)");
			e.printStackTrace();
		}
	}
	
}
