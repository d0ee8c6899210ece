/*
 * Builds a full-screen help overlay for the call-history screen. The constructor creates a
 * background and then pairs of icon and label views, registering each on the parent at coordinates
 * passed through Common.ManualMarginLEFT and Common.ManualMarginTOP. Each label's text comes from
 * string resources. The call icon and its label move down when easy mode is on. The only behaviour
 * after construction is dismissal: any touch the base class passes in that ends with ACTION_UP
 * finishes the screen.
 */
package kr.co.evnoto.wallpadcall.manual;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.declare.Common;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadsupport.WpadImageView;
import kr.co.evnoto.wallpadsupport.WpadScreen;
import kr.co.evnoto.wallpadsupport.WpadTextView;

public class InquiryCallHistory_Manual extends WpadScreen{
    String TAG = "InquiryCallHistory_Manual"; 
    Context mContext;

    /*** VIMAGEVIEW ***/
    WpadImageView BACKGROUND,IMG_MANUAL_MENU, IMG_MANUAL_CALL, IMG_MANUAL_DELETE, IMG_MANUAL_ALLDELETE,IMG_MANUAL_PREV,IMG_MANUAL_NEXT;

    /*** VTEXTVIEW ***/
    WpadTextView TXT_MANUAL_MENU, TXT_MANUAL_CALL, TXT_MANUAL_DELETE, TXT_MANUAL_ALLDELETE,TXT_MANUAL_PREV,TXT_MANUAL_NEXT;

    /**
     * super(context, parent) must run first. Every later step sits in one try block, so if
     * building any view throws, the error is logged and the views after it are never created or
     * registered, which leaves a partly drawn overlay.
     */
    public InquiryCallHistory_Manual(Context context, RelativeLayout parent){
        super(context, parent);
        try{
            Log.d(TAG, "[InquiryCallHistory_Manual] =============== START ===============");

            mContext = context;

            /*** DEFINE BACKGROUND  ***/
            BACKGROUND = new WpadImageView(context, 1, 1280, 800, 0, 0, 16100);
            // The background is registered before any other view, at the raw origin without the
            // margin helpers.
            ViewRegistration(parent, BACKGROUND, 0 , 0);
            
            /*** DEFINE OBJECTS AND POSITIONS  ***/
            IMG_MANUAL_MENU     = new WpadImageView(context, 1, 106, 75, R.drawable.cir_s_3, 0, 16106);
            ViewRegistration(parent, IMG_MANUAL_MENU, Common.ManualMarginLEFT(33) , Common.ManualMarginTOP(18));
            /* LOCAL VARIABLE */
            Boolean nInter = Global.ConfigValues.bEasyModeUse;
            int idx = 0;
            if(nInter){
                idx = 1;
            }
            Log.d(TAG, "[InquiryCallHistory_Manual] idx [" + idx + "]");
            IMG_MANUAL_CALL     = new WpadImageView(context, 1, 75, 106, R.drawable.cir_s_4, 0, 16101);
            // With idx 1, the icon lands at ManualMarginLEFT(878)+3 and ManualMarginTOP(120)+90.
            // The offsets are added after the helpers return, so they bypass whatever the helpers
            // apply.
            ViewRegistration(parent, IMG_MANUAL_CALL, Common.ManualMarginLEFT(878) + (3*idx) , Common.ManualMarginTOP(120)+(90*idx));
               
            
            // The delete and delete-all icons share raw column 1080, at tops 152 and 454. The
            // previous and next icons further down share top 658, at columns 285 and 648.
            IMG_MANUAL_DELETE   = new WpadImageView(context, 1, 75, 106, R.drawable.cir_s_1, 0, 16102);
            ViewRegistration(parent, IMG_MANUAL_DELETE, Common.ManualMarginLEFT(1080) , Common.ManualMarginTOP(152));
            IMG_MANUAL_ALLDELETE= new WpadImageView(context, 1, 75, 106, R.drawable.cir_s_4, 0, 16103);
            ViewRegistration(parent, IMG_MANUAL_ALLDELETE, Common.ManualMarginLEFT(1080) , Common.ManualMarginTOP(454));
            IMG_MANUAL_PREV     = new WpadImageView(context, 1, 75, 106, R.drawable.cir_s_1, 0, 16104);
            ViewRegistration(parent, IMG_MANUAL_PREV, Common.ManualMarginLEFT(285) , Common.ManualMarginTOP(658));
            IMG_MANUAL_NEXT     = new WpadImageView(context, 1, 75, 106, R.drawable.cir_s_1, 0, 16105);
            ViewRegistration(parent, IMG_MANUAL_NEXT, Common.ManualMarginLEFT(648) , Common.ManualMarginTOP(658));
            
            // Each label is created, registered and then given its text, in that order. Every
            // label uses left gravity and white text.
            TXT_MANUAL_MENU     = new WpadTextView(context, false, 220, 75, Gravity.LEFT, Color.WHITE, 20, false, 16300);
            ViewRegistration(parent, TXT_MANUAL_MENU, Common.ManualMarginLEFT(139), Common.ManualMarginTOP(18));
            TXT_MANUAL_MENU.setText(mContext.getString(R.string.manual_wallpadcall_menu));
            TXT_MANUAL_CALL     = new WpadTextView(context, false, 220, 108, Gravity.LEFT, Color.WHITE, 20, false, 16300);
            // Gets the same easy-mode offset as the call icon (+3 left, +90 on TOP(226)), so the
            // icon and its label move together.
            ViewRegistration(parent, TXT_MANUAL_CALL, Common.ManualMarginLEFT(817)+(3*idx), Common.ManualMarginTOP(226)+ (90*idx));
            TXT_MANUAL_CALL.setText(mContext.getString(R.string.manual_inquirycall_call));
            TXT_MANUAL_DELETE   = new WpadTextView(context, false, 183, 87, Gravity.LEFT, Color.WHITE, 20, false, 16300);
            // The delete label's raw top of 75 is above its icon's 152, while the all-delete label
            // at 551 is below its icon at 454.
            ViewRegistration(parent, TXT_MANUAL_DELETE, Common.ManualMarginLEFT(1026), Common.ManualMarginTOP(75));
            TXT_MANUAL_DELETE.setText(mContext.getString(R.string.manual_inquirycall_del));
            TXT_MANUAL_ALLDELETE= new WpadTextView(context, false, 200, 87, Gravity.LEFT, Color.WHITE, 20, false, 16300);
            ViewRegistration(parent, TXT_MANUAL_ALLDELETE, Common.ManualMarginLEFT(1026), Common.ManualMarginTOP(551));
            TXT_MANUAL_ALLDELETE.setText(mContext.getString(R.string.manual_inquirycall_alldel));
            TXT_MANUAL_PREV     = new WpadTextView(context, false, 183, 87, Gravity.LEFT, Color.WHITE, 20, false, 16300);
            ViewRegistration(parent, TXT_MANUAL_PREV, Common.ManualMarginLEFT(231), Common.ManualMarginTOP(581));
            TXT_MANUAL_PREV.setText(mContext.getString(R.string.manual_inquirycall_prev));
            TXT_MANUAL_NEXT     = new WpadTextView(context, false, 183, 87, Gravity.LEFT, Color.WHITE, 20, false, 16300);
            ViewRegistration(parent, TXT_MANUAL_NEXT, Common.ManualMarginLEFT(594), Common.ManualMarginTOP(581));
            TXT_MANUAL_NEXT.setText(mContext.getString(R.string.manual_inquirycall_next));   

        }catch(Exception e){
            // The exception is only logged. The constructor still returns normally, so the caller
            // gets a screen object either way.
            Log.e(TAG, "[Exception] InquiryCallHistory_Manual(Context context, RelativeLayout layout)");
            e.printStackTrace();
        }
    }


    @Override
    protected void onClose() {
        Log.d(TAG, "[onClose]");
        // Only logs, then defers to the base class. Nothing built here is released locally.
        super.onClose();
    }


    @Override
    protected void onTouchEvent(View v, MotionEvent event) {
        // The base handler runs first, before the release check below.
        super.onTouchEvent(v, event);
        
        try{
            int nEvent = event.getAction();
            // nID is used only in the log line, so which view was touched makes no difference to
            // the outcome.
            int nID     = v.getId();
            
            Log.v(TAG, "[onTouchEvent] nEvent [" + nEvent + "], nID [" + nID + "]");
            
            // The check compares the raw getAction() value, so only a plain ACTION_UP closes the
            // overlay. Down and move events are just logged.
            if(nEvent == event.ACTION_UP){
                
                // Calls the base finish directly, so the first finger release dismisses the
                // manual.
                super.finish();
            }  
        }catch(Exception e){
            Log.e(TAG, "[Exception] onTouchEvent(View v, MotionEvent event)");
            e.printStackTrace();
        }
        
    }

}
