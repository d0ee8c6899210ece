/*
 * Builds a full-screen help overlay for the visitor-picture history screen, following the same
 * pattern as the call-history manual without the call entry or any easy-mode shift. The
 * constructor creates a background, a menu icon with its label, and delete, delete-all, previous
 * and next icons with labels. Each view is registered at margin-helper coordinates, and each label
 * reads its text from string resources. A touch that ends with ACTION_UP closes the screen.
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

public class InquiryVisitorPictureHistory_Manual extends WpadScreen{
    String TAG = "InquiryVisitorPictureHistory_Manual"; 
    Context mContext;

    /*** VIMAGEVIEW ***/
    WpadImageView BACKGROUND, IMG_MANUAL_MENU, IMG_MANUAL_DELETE, IMG_MANUAL_ALLDELETE,IMG_MANUAL_PREV,IMG_MANUAL_NEXT;

    /*** VTEXTVIEW ***/
    WpadTextView TXT_MANUAL_MENU, TXT_MANUAL_DELETE, TXT_MANUAL_ALLDELETE,TXT_MANUAL_PREV,TXT_MANUAL_NEXT;

    public InquiryVisitorPictureHistory_Manual(Context context, RelativeLayout parent){
        super(context, parent);
        // One try block covers every view. A failure part-way is logged, and the remaining views
        // are skipped.
        try{
            Log.d(TAG, "[InquiryVisitorPictureHistory_Manual] =============== START ===============");

            mContext = context;

            /*** DEFINE BACKGROUND  ***/
            BACKGROUND = new WpadImageView(context, 1, 1280, 800, 0, 0, 17100);
            // The background is registered first, at the raw origin without the margin helpers.
            ViewRegistration(parent, BACKGROUND, 0 , 0);
            
            /*** DEFINE OBJECTS AND POSITIONS  ***/
            IMG_MANUAL_MENU     = new WpadImageView(context, 1, 106, 75, R.drawable.cir_s_3, 0, 17105);
            // The menu icon and its label use the same raw positions as the call-history manual:
            // left 33 and 139, top 18.
            ViewRegistration(parent, IMG_MANUAL_MENU, Common.ManualMarginLEFT(33) , Common.ManualMarginTOP(18));
            TXT_MANUAL_MENU     = new WpadTextView(context, false, 270, 75, Gravity.LEFT, Color.WHITE, 20, false, 16300);
            ViewRegistration(parent, TXT_MANUAL_MENU, Common.ManualMarginLEFT(139), Common.ManualMarginTOP(18));
            TXT_MANUAL_MENU.setText(mContext.getString(R.string.manual_wallpadcall_menu));
            
            IMG_MANUAL_DELETE   = new WpadImageView(context, 1, 75, 106, R.drawable.cir_s_1, 0, 17101);
            // The delete and delete-all icons sit at raw column 1058, with tops 152 and 454. The
            // previous and next icons share top 658, at columns 285 and 648.
            ViewRegistration(parent, IMG_MANUAL_DELETE, Common.ManualMarginLEFT(1058) , Common.ManualMarginTOP(152));
            IMG_MANUAL_ALLDELETE= new WpadImageView(context, 1, 75, 106, R.drawable.cir_s_4, 0, 17102);
            ViewRegistration(parent, IMG_MANUAL_ALLDELETE, Common.ManualMarginLEFT(1058) , Common.ManualMarginTOP(454));
            IMG_MANUAL_PREV     = new WpadImageView(context, 1, 75, 106, R.drawable.cir_s_1, 0, 17103);
            ViewRegistration(parent, IMG_MANUAL_PREV, Common.ManualMarginLEFT(285) , Common.ManualMarginTOP(658));
            IMG_MANUAL_NEXT     = new WpadImageView(context, 1, 75, 106, R.drawable.cir_s_1, 0, 17104);
            ViewRegistration(parent, IMG_MANUAL_NEXT, Common.ManualMarginLEFT(648) , Common.ManualMarginTOP(658));
            
            TXT_MANUAL_DELETE   = new WpadTextView(context, false, 183, 87, Gravity.LEFT, Color.WHITE, 20, false, 17300);
            // The labels for the right-hand icons use column 1004. The delete label at top 72 is
            // above its icon, and the all-delete label at 551 is below its icon.
            ViewRegistration(parent, TXT_MANUAL_DELETE, Common.ManualMarginLEFT(1004), Common.ManualMarginTOP(72));
            TXT_MANUAL_DELETE.setText(mContext.getString(R.string.manual_inquiryvisit_del));
            TXT_MANUAL_ALLDELETE= new WpadTextView(context, false, 183, 87, Gravity.LEFT, Color.WHITE, 20, false, 17300);
            ViewRegistration(parent, TXT_MANUAL_ALLDELETE, Common.ManualMarginLEFT(1004), Common.ManualMarginTOP(551));
            TXT_MANUAL_ALLDELETE.setText(mContext.getString(R.string.manual_inquiryvisit_alldel));
            TXT_MANUAL_PREV     = new WpadTextView(context, false, 183, 87, Gravity.LEFT, Color.WHITE, 20, false, 17300);
            // The previous and next labels share top 581, at columns 231 and 594, just above their
            // icons at 658.
            ViewRegistration(parent, TXT_MANUAL_PREV, Common.ManualMarginLEFT(231), Common.ManualMarginTOP(581));
            TXT_MANUAL_PREV.setText(mContext.getString(R.string.manual_inquiryvisit_prev));
            TXT_MANUAL_NEXT     = new WpadTextView(context, false, 183, 87, Gravity.LEFT, Color.WHITE, 20, false, 17300);
            ViewRegistration(parent, TXT_MANUAL_NEXT, Common.ManualMarginLEFT(594), Common.ManualMarginTOP(581));
            TXT_MANUAL_NEXT.setText(mContext.getString(R.string.manual_inquiryvisit_next));
            
        }catch(Exception e){
            // The exception is only logged, and construction returns normally.
            Log.e(TAG, "[Exception] InquiryVisitorPictureHistory_Manual(Context context, RelativeLayout layout)");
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
        // The base class sees the event before the release check below.
        super.onTouchEvent(v, event);
        
        try{
            int nEvent = event.getAction();
            // The touched view's ID only feeds the log line.
            int nID     = v.getId();
            
            Log.v(TAG, "[onTouchEvent] nEvent [" + nEvent + "], nID [" + nID + "]");
            // Only a raw ACTION_UP action finishes the screen. Every other action is logged and
            // ignored.
            if(nEvent == event.ACTION_UP){
                
                super.finish();
            }  
        }catch(Exception e){
            Log.e(TAG, "[Exception] onTouchEvent(View v, MotionEvent event)");
            e.printStackTrace();
        }
        
    }

}
