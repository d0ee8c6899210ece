/*
 * Shows a full-screen help overlay for the camera settings popup. Four setting icons are stacked
 * in one column with labels beside them, and OK and cancel icons are flanked by their labels.
 * Unlike the other manuals, every view is registered at raw coordinates with no Common margin
 * helpers, so positions here are not adjusted by them. A touch that ends with ACTION_UP closes the
 * overlay.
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
import kr.co.evnoto.wallpadsupport.WpadImageView;
import kr.co.evnoto.wallpadsupport.WpadScreen;
import kr.co.evnoto.wallpadsupport.WpadTextView;

public class SmartIOTCamSetPopup_Manual extends WpadScreen{
    String TAG = "SmartIOTCamSetPopup_Manual"; 
    Context mContext;

    /*** VIMAGEVIEW ***/
    WpadImageView BACKGROUND, IMG_SETTING_01, IMG_SETTING_02, IMG_SETTING_03,IMG_SETTING_04,IMG_OK,IMG_CANCEL;

    /*** VTEXTVIEW ***/
    WpadTextView TXT_SETTING_01, TXT_SETTING_02, TXT_SETTING_03, TXT_SETTING_04;
    WpadTextView TXT_OK, TXT_CANCEL;

    public SmartIOTCamSetPopup_Manual(Context context, RelativeLayout parent){
        super(context, parent);
        // All view creation sits in one try block. A failure is logged, and the views after it are
        // skipped.
        try{
            mContext = context;
            /*** DEFINE BACKGROUND  ***/
            BACKGROUND = new WpadImageView(context, 1, 1280, 800, 0, 0, 21101);
            ViewRegistration(parent, BACKGROUND, 0 , 0);
            
            /*** DEFINE OBJECTS AND POSITIONS  ***/
            IMG_SETTING_01     = new WpadImageView(context, 0, 396, 76, R.drawable.cir_l_6, 0, 21101);
            ViewRegistration(parent, IMG_SETTING_01, 215 , 177);
            IMG_SETTING_02     = new WpadImageView(context, 0, 396, 76, R.drawable.cir_l_6, 0, 21102);
            ViewRegistration(parent, IMG_SETTING_02, 215 , 267);
            IMG_SETTING_03     = new WpadImageView(context, 0, 396, 76, R.drawable.cir_l_6, 0, 21103);
            ViewRegistration(parent, IMG_SETTING_03, 215 , 357);
            IMG_SETTING_04     = new WpadImageView(context, 0, 396, 76, R.drawable.cir_l_6, 0, 21104);
            ViewRegistration(parent, IMG_SETTING_04, 215 , 447);
            
            // The first label sits at top 152 with height argument 101, while the other three use
            // 76 at their icons' tops. This keeps each label's row aligned with the 90-unit icon
            // step.
            TXT_SETTING_01     = new WpadTextView(context, false, 540, 101, Gravity.LEFT, Color.WHITE, 20, false, 21300);
            ViewRegistration(parent, TXT_SETTING_01, 618 , 152);
            TXT_SETTING_01.setText(mContext.getString(R.string.manual_smartiotset_takingpicset));
            TXT_SETTING_02     = new WpadTextView(context, false, 540, 76, Gravity.LEFT, Color.WHITE, 20, false, 21300);
            ViewRegistration(parent, TXT_SETTING_02, 618 , 267);
            TXT_SETTING_02.setText(mContext.getString(R.string.manual_smartiotset_sensitivity));
            TXT_SETTING_03     = new WpadTextView(context, false, 540, 76, Gravity.LEFT, Color.WHITE, 20, false, 21300);
            ViewRegistration(parent, TXT_SETTING_03, 618 , 357);
            TXT_SETTING_03.setText(mContext.getString(R.string.manual_smartiotset_period));
            TXT_SETTING_04     = new WpadTextView(context, false, 540, 76, Gravity.LEFT, Color.WHITE, 20, false, 21300);
            ViewRegistration(parent, TXT_SETTING_04, 618 , 447);
            TXT_SETTING_04.setText(mContext.getString(R.string.manual_smartiotset_brightness));
            
            IMG_OK     = new WpadImageView(context, 0, 106, 75, R.drawable.cir_s_2, 0, 21105);
            // The OK and cancel icons share top 640, at columns 389 and 785.
            ViewRegistration(parent, IMG_OK, 389 , 640);
            IMG_CANCEL     = new WpadImageView(context, 0, 106, 75, R.drawable.cir_s_3, 0, 21106);
            ViewRegistration(parent, IMG_CANCEL, 785 , 640);
            
            // Right gravity and left 35 place the OK text to the left of its icon at 389, with the
            // text pushed toward the icon.
            TXT_OK     = new WpadTextView(context, false, 350, 80, Gravity.RIGHT, Color.WHITE, 20, false, 21300);
            ViewRegistration(parent, TXT_OK, 35 , 640);
            TXT_OK.setText(mContext.getString(R.string.manual_smartiotset_ok));
            TXT_CANCEL     = new WpadTextView(context, false, 350, 75, Gravity.LEFT, Color.WHITE, 20, false, 21300);
            // The cancel label is left-aligned at 896, to the right of its icon at 785, which
            // mirrors the OK side.
            ViewRegistration(parent, TXT_CANCEL, 896 , 640);
            TXT_CANCEL.setText(mContext.getString(R.string.manual_smartiotset_cancel));
            
        }catch(Exception e){
            // The exception is only logged, and the screen object is still returned.
            Log.e(TAG, "[Exception] SmartIOTCamSetPopup_Manual(Context context, RelativeLayout layout)");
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
            // Only a raw ACTION_UP action finishes the screen. The touched view's ID is just
            // logged.
            if(nEvent == event.ACTION_UP){
                
                super.finish();
            }  
        }catch(Exception e){
            Log.e(TAG, "[Exception] onTouchEvent(View v, MotionEvent event)");
            e.printStackTrace();
        }
        
    }

}
