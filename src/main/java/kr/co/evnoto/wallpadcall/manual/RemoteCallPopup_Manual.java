/*
 * Shows a full-screen help overlay for the remote-call popup. It consists of a background at the
 * origin and one white, left-aligned text block read from string resources and placed through the
 * margin helpers. A touch that ends with ACTION_UP closes it.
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
import kr.co.evnoto.wallpadsupport.WpadImageView;
import kr.co.evnoto.wallpadsupport.WpadScreen;
import kr.co.evnoto.wallpadsupport.WpadTextView;

public class RemoteCallPopup_Manual extends WpadScreen{
    String TAG = "RemoteCallPopup_Manual"; 
    Context mContext;

    /*** VIMAGEVIEW ***/
    WpadImageView BACKGROUND;

    /*** VTEXTVIEW ***/
    WpadTextView TXT_MANUAL;

    public RemoteCallPopup_Manual(Context context, RelativeLayout parent){
        super(context, parent);
        // Any failure while building the two views is logged in the catch below and leaves the
        // overlay incomplete. Unlike the other manual constructors, no start line is logged here.
        try{

            mContext = context;

            /*** DEFINE BACKGROUND  ***/
            BACKGROUND = new WpadImageView(context, 1, 1280, 800, 0, 0, 20100);
            ViewRegistration(parent, BACKGROUND, 0 , 0);
            
            /*** DEFINE OBJECTS AND POSITIONS  ***/
            TXT_MANUAL         = new WpadTextView(context, false, 840, 150, Gravity.LEFT, Color.WHITE, 20, false, 20300);
            // The only content is this text block, at raw left 163 and top 130, with no icon
            // paired to it.
            ViewRegistration(parent, TXT_MANUAL, Common.ManualMarginLEFT(163), Common.ManualMarginTOP(130));
            TXT_MANUAL.setText(mContext.getString(R.string.manual_popup_remotecall));
            
        }catch(Exception e){
            // The exception is only logged, and construction returns normally.
            Log.e(TAG, "[Exception] RemoteCallPopup_Manual(Context context, RelativeLayout layout)");
            e.printStackTrace();
        }
    }


    @Override
    protected void onClose() {
        Log.d(TAG, "[onClose]");
        super.onClose();
    }


    @Override
    protected void onTouchEvent(View v, MotionEvent event) {
        super.onTouchEvent(v, event);
        
        try{
            int nEvent = event.getAction();
            int nID     = v.getId();
            
            Log.v(TAG, "[onTouchEvent] nEvent [" + nEvent + "], nID [" + nID + "]");
            // The touched view's ID is only logged. A raw ACTION_UP on any view finishes the
            // screen.
            if(nEvent == event.ACTION_UP){
                
                super.finish();
            }  
        }catch(Exception e){
            Log.e(TAG, "[Exception] onTouchEvent(View v, MotionEvent event)");
            e.printStackTrace();
        }
        
    }

}
