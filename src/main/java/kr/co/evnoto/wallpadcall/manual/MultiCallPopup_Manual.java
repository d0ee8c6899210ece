/*
 * Shows a full-screen help overlay for the multi-call popup. Two icons mark accept and decline,
 * each with a white left-aligned label read from string resources. All views are placed through
 * Common.ManualMarginLEFT and Common.ManualMarginTOP on top of a background registered at the
 * origin. A touch that ends with ACTION_UP closes the overlay.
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

public class MultiCallPopup_Manual extends WpadScreen{
    String TAG = "MultiCallPopup_Manual"; 
    Context mContext;

    /*** VIMAGEVIEW ***/
    WpadImageView BACKGROUND, IMG_MANUAL_ACCEPT, IMG_MANUAL_DECLINE;

    /*** VTEXTVIEW ***/
    WpadTextView TXT_MANUAL_ACCEPT, TXT_MANUAL_DECLINE;

    public MultiCallPopup_Manual(Context context, RelativeLayout parent){
        super(context, parent);
        // A single try block wraps all view creation. If one step throws, it is logged and the
        // views after it are not added.
        try{
            Log.d(TAG, "[MultiCallPopup_Manual] =============== START ===============");

            mContext = context;

            /*** DEFINE BACKGROUND  ***/
            BACKGROUND = new WpadImageView(context, 1, 1280, 800, 0, 0, 19100);
            ViewRegistration(parent, BACKGROUND, 0 , 0);
            
            /*** DEFINE OBJECTS AND POSITIONS  ***/
            IMG_MANUAL_ACCEPT   = new WpadImageView(context, 0, 75, 106, R.drawable.cir_s_1, 0, 19101);
            // Both icons share raw top 554, with accept at column 418 and decline at 788.
            ViewRegistration(parent, IMG_MANUAL_ACCEPT, Common.ManualMarginLEFT(418) , Common.ManualMarginTOP(554));
            IMG_MANUAL_DECLINE  = new WpadImageView(context, 0, 75, 106, R.drawable.cir_s_1, 0, 19102);
            ViewRegistration(parent, IMG_MANUAL_DECLINE, Common.ManualMarginLEFT(788) , Common.ManualMarginTOP(554));
            
            TXT_MANUAL_ACCEPT   = new WpadTextView(context, false, 270, 84, Gravity.LEFT, Color.WHITE, 20, false, 19300);
            // Each label sits 85 raw units left of its icon (333 against 418, 703 against 788) and
            // at top 482, above the icons' 554.
            ViewRegistration(parent, TXT_MANUAL_ACCEPT, Common.ManualMarginLEFT(333), Common.ManualMarginTOP(482));
            TXT_MANUAL_ACCEPT.setText(mContext.getString(R.string.manual_popup_multicall_accept));
            TXT_MANUAL_DECLINE  = new WpadTextView(context, false, 270, 84, Gravity.LEFT, Color.WHITE, 20, false, 19300);
            ViewRegistration(parent, TXT_MANUAL_DECLINE, Common.ManualMarginLEFT(703), Common.ManualMarginTOP(482));
            TXT_MANUAL_DECLINE.setText(mContext.getString(R.string.manual_popup_multicall_decline));
            
        }catch(Exception e){
            // The exception is only logged, and the caller still gets the screen object.
            Log.e(TAG, "[Exception] MultiCallPopup_Manual(Context context, RelativeLayout layout)");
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
        // The base handler runs before the release check.
        super.onTouchEvent(v, event);
        
        try{
            int nEvent = event.getAction();
            int nID     = v.getId();
            
            Log.v(TAG, "[onTouchEvent] nEvent [" + nEvent + "], nID [" + nID + "]");
            // Only a raw ACTION_UP ends the overlay. The touched view's ID plays no part.
            if(nEvent == event.ACTION_UP){
                
                super.finish();
            }  
        }catch(Exception e){
            Log.e(TAG, "[Exception] onTouchEvent(View v, MotionEvent event)");
            e.printStackTrace();
        }
        
    }

}
