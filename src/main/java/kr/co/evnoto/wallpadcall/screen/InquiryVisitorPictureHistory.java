/*
 * Shows the stored visitor pictures as a paged grid and lets the user open one, delete checked
 * ones or delete them all. Normal mode has six slots in two rows of three, and easy mode has two
 * larger slots side by side. The constructor runs Initialize first, which fixes LIST_CNT and
 * counts the history, then builds each slot's views and loads page 1 through getHistoryFromDB.
 * Every page load hides all slots, fetches one page of records into mLIST_VALUE and shows only the
 * filled slots. A tap on a slot's check button either toggles its check in select mode or opens
 * the viewer screen. Deletions go through a confirmation popup whose answer comes back in
 * onPopupResult, which deletes, resets the checks and reloads.
 */
package kr.co.evnoto.wallpadcall.screen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;

import kr.co.evnoto.callengine.engine.CallController;
import kr.co.evnoto.callengine.engine.CallManager;
import kr.co.evnoto.wallpadcall.MainActivity;
import kr.co.evnoto.wallpadcall.R;
import kr.co.evnoto.wallpadcall.declare.Common;
import kr.co.evnoto.wallpadcall.declare.DataClasses;
import kr.co.evnoto.wallpadcall.declare.Declare;
import kr.co.evnoto.wallpadcall.declare.Global;
import kr.co.evnoto.wallpadsupport.WpadImageView;
import kr.co.evnoto.wallpadsupport.WpadScreen;
import kr.co.evnoto.wallpadsupport.WpadTextView;

/**
 * Listens for main-screen events, registered in Initialize and released in onClose, and for call
 * events, of which only CALLED changes anything here.
 */
public class InquiryVisitorPictureHistory extends WpadScreen implements CallController.CallEventListener, MainActivity.MainEventListener {
    private final String TAG = "InquiryVisitorPicture";
    /**
     * Each flag gates one of the LOG helpers below; the direct Log calls elsewhere in the class
     * ignore them.
     */
    boolean bLOG = true;
    boolean bLOG_DEBUG = true;
    boolean bLOG_INFO = true;
    boolean bLOG_WARN = true;
    /**
     * Static. Initialize uses PICTURE_CNT_EASYMODE instead for LIST_CNT when easy mode is on,
     * without changing this value. Six is the most the view id ranges allow:
     * IMG_UNIT (20103+i) would reach IMG_VISITORPICTURE's 20109, and check ids past 20209 fall
     * outside the touch range.
     */
    static int PICTURE_CNT = 6;
    /**
     * Slot count Initialize uses when easy mode is on; index 1 of the constructor's layout tables
     * sizes these two larger slots.
     */
    static int PICTURE_CNT_EASYMODE = 2;
    /**
     * Slots per page. It starts at PICTURE_CNT and Initialize may lower it, so it must be final
     * before the paging maths or any slot loop runs.
     */
    int LIST_CNT = PICTURE_CNT;
    /**
     * Allocated at object creation from LIST_CNT's starting value, so in easy mode the arrays are
     * longer than the slots actually built; entries past LIST_CNT stay null, which is why
     * slot-view loops stop at LIST_CNT or nActivatedListCnt.
     */
    LIST mLIST[] = new LIST[LIST_CNT];
    /**
     * Entries are created in getHistoryFromDB only for the filled slots, so entries at or past
     * nActivatedListCnt can be null or still hold an earlier page's data.
     */
    LIST_VALUE mLIST_VALUE[] = new LIST_VALUE[LIST_CNT];
    /**
     * Ceiling of nHistoryCnt / LIST_CNT, set in initHistoryPageInfo; 0 when the history is empty.
     */
    int nTotalPage = 0;
    /**
     * One-based page shown now; prevPage and nextPage wrap it between 1 and nTotalPage.
     */
    int nCurrentPage = 0;
    /**
     * Record count of the history table, refreshed only by initHistoryPageInfo.
     */
    int nHistoryCnt = 0;
    /**
     * Page label as "current/total"; set to "0/0" when the manager returns no table.
     */
    String strText_PageNo = "1/1";
    DataClasses.VisitorPictureHistoryInfoTable mVisitorPictureHistoryInfoTable = new DataClasses.VisitorPictureHistoryInfoTable();
    /**
     * True after the first delete-button press: slot taps then toggle checks instead of opening
     * the viewer.
     */
    boolean bSelectMode = false;
    /**
     * Number of filled slots on the current page; the check, select and delete loops stop here.
     */
    int nActivatedListCnt = 0;
    /**
     * Set only inside deleteCheckedItems and cleared again before it returns; resetCheckBox reads
     * it to choose the check images.
     */
    boolean bChecked = false;

    Context mContext;
    RelativeLayout ParentLayout;

    WpadImageView SCREEN_BG;

    WpadImageView IMG_BOX_BACKGROUND;

    WpadTextView TXT_INSTRUCTION;

    WpadImageView BTN_PAGE_PREV;
    WpadImageView BTN_PAGE_NEXT;
    WpadTextView TXT_PAGE;

    WpadImageView BTN_DELETE;
    WpadImageView BTN_DELETE_ALL;


    public InquiryVisitorPictureHistory(Context context, RelativeLayout parent) {
        super(context, parent);
        try {
            mContext = context;
            ParentLayout = parent;
            // Initialize must run before the views are built, because it sets LIST_CNT, which
            // bounds the slot loop, and computes the page counts that getHistoryFromDB uses at the
            // end.
            Initialize();

            SCREEN_BG = new WpadImageView(mContext, 0, 1280, 690, R.drawable.bg_body, R.drawable.bg_body, 20100);
            ViewRegistration(ParentLayout, SCREEN_BG, 0, 0);

            // 0: normal mode, 1: easy mode
            int idx = Global.ConfigValues.bEasyModeUse ? 1 : 0;
            Log.d(TAG, "[InquiryVisitorPictureHistory] idx [" + idx + "]");

            int x, y;
            // Top-left corner of the first slot; x moves right after each slot and y changes only
            // at the row break.
            x = Common.ImgPosition.GetX(72);
            y = Common.ImgPosition.GetY(112);

            // Y of the info-text row for each mode, indexed by idx; only ty[idx] is ever changed.
            int ty[] = {Common.ImgPosition.GetY(328), Common.ImgPosition.GetY(436)};
            // Horizontal step per slot: 290 is the 288-wide picture plus 2, and 436 is the
            // 432-wide picture plus 4.
            int x_inc[] = {290, 436};

            int[] imgIDs = {R.drawable.bg_box, R.drawable.bg_box_easymode};

            IMG_BOX_BACKGROUND = new WpadImageView(mContext, 0, 872, 544, imgIDs[idx], 0, 20101);
            ViewRegistration(ParentLayout, IMG_BOX_BACKGROUND, (int) Common.ImgPosition.GetX(70), (int) Common.ImgPosition.GetY(110));

            for (int i = 0; i < LIST_CNT; i++) {
                if (!Global.ConfigValues.bEasyModeUse) {
                    // second row starts at the fourth picture
                    if (i == 3) {
                        x = Common.ImgPosition.GetX(72);
                        // The second row sits 271 lower, and ty moves by the same amount so the
                        // info text stays under its pictures.
                        y += 271;
                        ty[idx] += 271;
                    }
                }

                mLIST[i] = new LIST();

                // 		 촬영 이미지 배경 UNIT
                int[] ninagid = {R.drawable.photo_blank, R.drawable.photo_blank_easymode};
                int[][] imd = {{288, 53}, {432, 216}};
                // The blank frame is shown for every filled slot, even when its picture file is
                // missing.
                mLIST[i].IMG_UNIT = new WpadImageView(mContext, 0, imd[idx][0], imd[idx][1], ninagid[idx], 0, 20103 + i);

                ViewRegistration(ParentLayout, mLIST[i].IMG_UNIT, x, y);
                mLIST[i].IMG_UNIT.setVisibility(View.INVISIBLE);

                // 		 	촬영 이미지
                int[][] nListVisitorPictureSize = {{288, 216}, {432, 324}};

                // Created without an image; drawVisitorPicture sets one later, and FIT_XY
                // stretches it to 288x216 or 432x324.
                mLIST[i].IMG_VISITORPICTURE = new WpadImageView(mContext, 0, nListVisitorPictureSize[idx][0], nListVisitorPictureSize[idx][1], 0, 0, 20109 + i);
                ViewRegistration(ParentLayout, mLIST[i].IMG_VISITORPICTURE, x, y);
                mLIST[i].IMG_VISITORPICTURE.setScaleType(ImageView.ScaleType.FIT_XY);
                mLIST[i].IMG_VISITORPICTURE.setVisibility(View.INVISIBLE);

                // 		 	촬영 이미지 설명 텍스트
                int nListTextViewHeight[] = {21, 44};
                int[][] tvd = {{285, 53}, {432, 216}};
                int nFontSize[] = {17, 3};
                mLIST[i].TXT_INFO = new WpadTextView(mContext, false, tvd[idx][0], tvd[idx][1], nFontSize[idx], Color.WHITE, nListTextViewHeight[idx], false, 20302 + i);
                // In easy mode the text shifts 12 right and 15 up (x + 12, ty[1] - 15); in normal
                // mode both offsets are zero.
                ViewRegistration(ParentLayout, mLIST[i].TXT_INFO, x + (idx * 12), ty[idx] - (idx * 15));
                mLIST[i].TXT_INFO.setVisibility(View.INVISIBLE);

                // 		 	체크 버튼 
                int[] nListBtnCheckWidthNormal = {R.drawable.photo_check_normal, R.drawable.photo_check_normal_easymode};
                int[] nListBtnCheckWidthSelected = {R.drawable.photo_check_selected, R.drawable.photo_check_selected_easymode};
                int[][] lbck = {{288, 216}, {432, 324}};

                // Same size and position as the picture, so it covers it and acts as the slot's
                // touch target; id 20204 + i maps back to slot i in onTouchEvent.
                mLIST[i].BTN_CHECK = new WpadImageView(mContext, 1, lbck[idx][0], lbck[idx][1], nListBtnCheckWidthNormal[idx], nListBtnCheckWidthSelected[idx], 20204 + i);
                ViewRegistration(ParentLayout, mLIST[i].BTN_CHECK, x, y);
                mLIST[i].BTN_CHECK.setVisibility(View.INVISIBLE);

                // 		 	new icon
                mLIST[i].IMG_NEW = new WpadImageView(mContext, 0, 30, 30, R.drawable.icon_new, 0, 20115 + i);
                ViewRegistration(ParentLayout, mLIST[i].IMG_NEW, x, y);
                mLIST[i].IMG_NEW.setVisibility(View.INVISIBLE);

                // 		 	thief icon
                int x_off[] = {200, 346};

                // Normal mode puts the 88-wide icon at x + 200, so its right edge meets the
                // picture's right edge at 288.
                mLIST[i].IMG_THIEF = new WpadImageView(mContext, 0, 88, 88, R.drawable.icon_thief, 0, 20121 + i);
                ViewRegistration(ParentLayout, mLIST[i].IMG_THIEF, x + x_off[idx], y);
                mLIST[i].IMG_THIEF.setVisibility(View.INVISIBLE);

                // Step to the next slot's column; the row break for i == 3 resets x first.
                x += x_inc[idx];
            }

            int ViewTextViewHeight[] = {36, 44};
            TXT_INSTRUCTION = new WpadTextView(mContext, false, 872, 88, 17, Color.WHITE, ViewTextViewHeight[idx], false, 20301);

            ViewRegistration(ParentLayout, TXT_INSTRUCTION, Common.ImgPosition.GetX(68), Common.ImgPosition.GetY(300) + (idx * 30));

            BTN_PAGE_PREV = new WpadImageView(mContext, 1, 110, 110, R.drawable.btn_back_normal, R.drawable.btn_back_pressed, 20202);
            ViewRegistration(ParentLayout, BTN_PAGE_PREV, Common.ImgPosition.GetX(264), Common.ImgPosition.GetY(670));

            BTN_PAGE_NEXT = new WpadImageView(mContext, 1, 110, 110, R.drawable.btn_next_normal, R.drawable.btn_next_pressed, 20203);
            ViewRegistration(ParentLayout, BTN_PAGE_NEXT, Common.ImgPosition.GetX(638), Common.ImgPosition.GetY(670));

            TXT_PAGE = new WpadTextView(mContext, false, 264, 110, 17, Color.WHITE, ViewTextViewHeight[idx], false, 20300);
            ViewRegistration(ParentLayout, TXT_PAGE, Common.ImgPosition.GetX(374), Common.ImgPosition.GetY(670));

            BTN_DELETE = new WpadImageView(mContext, 1, 230, 272, R.drawable.btn_visitor_del_normal, R.drawable.btn_visitor_del_pressed, 20200);
            ViewRegistration(ParentLayout, BTN_DELETE, Common.ImgPosition.GetX(980), Common.ImgPosition.GetY(110));

            BTN_DELETE_ALL = new WpadImageView(mContext, 1, 230, 272, R.drawable.btn_visitor_all_del_normal, R.drawable.btn_visitor_all_del_pressed, 20201);
            ViewRegistration(ParentLayout, BTN_DELETE_ALL, Common.ImgPosition.GetX(980), Common.ImgPosition.GetY(382));

            // Loads page 1 last, because the empty-history branch changes the delete and page
            // buttons and the text views, which must already exist.
            getHistoryFromDB();
        } catch (Exception e) {
            Log.e(TAG, "[Exception] InquiryVisitorPictureHistory(Context context, RelativeLayout layout)");
            e.printStackTrace();
        }
    }

    /**
     * Views of one slot; index i matches mLIST_VALUE[i] and the check button id 20204 + i.
     */
    class LIST {
        WpadImageView IMG_UNIT = null;
        WpadImageView IMG_VISITORPICTURE = null;
        WpadImageView BTN_CHECK = null;
        WpadTextView TXT_INFO = null;
        WpadImageView IMG_NEW = null;
        WpadImageView IMG_THIEF = null;

        public LIST() {
            IMG_THIEF = null;
        }
    }

    /**
     * Strings copied from one history record for one slot; NEW is compared against "FALSE" to
     * decide whether the new icon shows.
     */
    class LIST_VALUE {
        boolean CHECK = false;
        String ID = null;
        String INFO = null;
        String URI = null;
        String NEW = null;
        String THIEF = null;

        public LIST_VALUE() {
        }
    }

    /**
     * The four helpers below send to Log only while their flag is set.
     */
    private void LOG(String log) {
        if (bLOG) {
            Log.v(TAG, log);
        }
    }

    private void LOG_DEBUG(String log) {
        if (bLOG_DEBUG) {
            Log.d(TAG, log);
        }
    }

    private void LOG_INFO(String log) {
        if (bLOG_INFO) {
            Log.i(TAG, log);
        }
    }

    private void LOG_WARN(String log) {
        if (bLOG_WARN) {
            Log.w(TAG, log);
        }
    }

    protected void Initialize() {
        try {
            LOG_INFO("[Initialize]");

            // LIST_CNT is reset from PICTURE_CNT on every call, so a repeated call follows the
            // current easy-mode setting rather than the last result.
            LIST_CNT = PICTURE_CNT;

            if(Global.ConfigValues.bEasyModeUse) {
                LIST_CNT = PICTURE_CNT_EASYMODE;
            }

            LOG_INFO("[Initialize] LIST_CNT [" + LIST_CNT + "]");

            // 메인 이벤트 리스너 등록
            ((MainActivity) mContext).setMainEventListener(this);

            // 메뉴얼 버튼 활성화
            int x = (((MainActivity) mContext).TopBackBtn.getVisibility() == View.VISIBLE) ? 893 : 1019;
            ((MainActivity) mContext).setManualBtnVisible(((MainActivity) mContext).getManualUse(), x);

            ((MainActivity) mContext).setTopSetBtnVisible(true);
            ((MainActivity) mContext).setTopHideBtnVisible(false);
            // Hands 30 to the base class's finish timer.
            super.setFinishTimerCreate(30);

            // Runs after LIST_CNT is final, since the total page count divides by it.
            initHistoryPageInfo();
        } catch (Exception e) {
            Log.e(TAG, "[Exception] Initialize()");
            e.printStackTrace();
        }
    }

    @Override
    protected void onClose() {
        // Undoes Initialize's setup: closes popup 90000 and manual 70000, releases the main
        // listener and hides the top set button.
        super.onClose();

        try {
            LOG_INFO("[onClose]");

            // 팝업 종료
            ((MainActivity) mContext).finishPopUp(90000);
            // 메뉴얼 종료
            ((MainActivity) mContext).finishManual(70000);

            // 메인 이벤트 리스너 해제
            ((MainActivity) mContext).releaseMainEventListener();

            // 메인 버튼 비활성화
            ((MainActivity) mContext).setTopSetBtnVisible(false);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] onClose()");
            e.printStackTrace();
        }
    }

    @Override
    protected void onBrReceive(Intent data) {
        // Broadcasts are only logged here; the base class handles them first.
        super.onBrReceive(data);

        try {
            LOG_INFO("[onBrReceive] intent : " + data);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] onBrReceive()");
            e.printStackTrace();
        }
    }

    @Override
    protected void onTouchEvent(View v, MotionEvent event) {
        super.onTouchEvent(v, event);

        try {
            int action = event.getAction();
            int id = v.getId();

            // Only ACTION_UP acts, so a press does nothing until the finger lifts.
            if (action == MotionEvent.ACTION_UP) {
                // 20200 ~ 20203: buttons, 20204 ~ 20209: picture check buttons
                if (id >= 20200 && id <= 20209) {
                    // The delete button works in two steps: the first press enters select mode,
                    // and the second checks whether anything is selected.
                    if (id == 20200) {
                        // 삭제 모드 
                        MainActivity.mSound.Play(101);
                        if (bSelectMode) {
                            deleteCheckedItems();
                        } else {
                            showCheckBox(true);
                        }
                    } else if (id == 20201) {
                        // 전체 삭제 
                        MainActivity.mSound.Play(101);
                        showPopupDeleteAllItem();
                    } else if (id == 20202) {
                        // Page buttons are ignored when there is one page or none; with more, they
                        // wrap around.
                        if (nTotalPage > 1) {
                            MainActivity.mSound.Play(101);
                            prevPage();
                        }
                    } else if (id == 20203) {
                        if (nTotalPage > 1) {
                            MainActivity.mSound.Play(101);
                            nextPage();
                        }
                    } else if ((id >= 20204) && (id <= 20209)) {
                        MainActivity.mSound.Play(101);
                        if (bSelectMode) {
                            // Maps the view id to a slot index: 20204 is slot 0, and 20205 is slot
                            // 1, the last slot in easy mode.
                            checkSelectedLists(id - 20204);
                        } else {
                            runPictureViewer(id - 20204);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] onTouchEvent(View v, MotionEvent event)");
            e.printStackTrace();
        }
    }

    @Override
    public void onMainTouchEvent(MainActivity.MAINEVENT eEvent) {
        try {
            LOG_INFO("[onMainTouchEvent] eEvent [" + eEvent + "]");

            // Only the home button is handled; other main events are only logged.
            if (eEvent == MainActivity.MAINEVENT.BTN_HOME) {
                // 홈 버튼
                Sound().Play(101);
                finishWallpadCallApp();
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] onMainTouchEvent(MAINEVENT eEvent)");
            e.printStackTrace();
        }
    }

    @Override
    public void onCallEvent(CallManager.CALLOWNER eCallOwner, CallManager.CALLSTATUS eCallStatus, CallManager.CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage) {
        try {
            LOG_INFO("[onCallEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus + "], eCallType [" + eCallType + "], strRemoteIP [" + strRemoteIP + "], strRemoteSIPID [" + strRemoteSIPID + "], strMessage [" + strMessage + "]");

            // On CALLED, closes the same popup and manual that onClose closes; the screen itself
            // stays open.
            if (eCallStatus == CallManager.CALLSTATUS.CALLED) {
                // 팝업 종료
                ((MainActivity) mContext).finishPopUp(90000);
                // 메뉴얼 종료
                ((MainActivity) mContext).finishManual(70000);
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] onCallEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strRemoteIP, String strRemoteSIPID, String strMessage)");
            e.printStackTrace();
        }
    }

    @Override
    public void onSubPhoneEvent(CallManager.CALLOWNER eCallOwner, CallManager.CALLSTATUS eCallStatus, CallManager.CALLTYPE eCallType, String strTargetID, String strMessage) {
        // Sub-phone events are only logged.
        try {
            LOG_INFO("[onSubPhoneEvent] eCallOwner [" + eCallOwner + "], eCallStatus [" + eCallStatus + "], eCallType [" + eCallType + "], strTargetID [" + strTargetID + "], strMessage [" + strMessage + "]");
        } catch (Exception e) {
            Log.e(TAG, "[Exception] onSubPhoneEvent(CALLOWNER eCallOwner, CALLSTATUS eCallStatus, CALLTYPE eCallType, String strTargetID, String strMessage)");
            e.printStackTrace();
        }
    }

    @Override
    public void onVideoSet(boolean bSet, String strRemoteSIPID) {
        // Video set events are only logged.
        try {
            LOG_INFO("[onVideoSet] bSet [" + bSet + "], strRemoteSIPID [" + strRemoteSIPID + "]");
        } catch (Exception e) {
            Log.e(TAG, "[Exception] onVideoSet(boolean bSet, String strRemoteSIPID)");
            e.printStackTrace();
        }
    }

    @Override
    public void onShowRemoteVideo(boolean bShow) {
        // Remote video visibility changes are only logged.
        try {
            LOG_INFO("[onShowRemoteVideo] bShow [" + bShow + "]");
        } catch (Exception e) {
            Log.e(TAG, "[Exception] onShowRemoteVideo(boolean bShow)");
            e.printStackTrace();
        }
    }

    @Override
    protected void onPopupResult(Intent data) {
        try {
            LOG_INFO("[onPopupResult]");

            // Both ids default to -1 when the extra is missing, which matches no branch below.
            int nScreenID = data.getIntExtra("SCREEN", -1);
            int nButtonID = data.getIntExtra("POPUP_BTN", -1);
            String strItemType = data.getStringExtra("TYPE");

            LOG_INFO("[onPopupResult] strItemType [" + strItemType + "]");

            // 24000: delete items popup
            if (nScreenID == 24000) {
                // Popup 24000 is the one both showPopup methods open; 24200 is its confirm button
                // and 24201 its cancel button. A missing TYPE extra makes the equals calls throw,
                // and the catch logs it.
                if (nButtonID == 24200) {
                    LOG_INFO("[onPopupResult] ID.POPUP.DELETE_ITEMS.ELEMENT.BUTTON.CONFIRM");
                    if (strItemType.equals("VisitorPictures_All")) {
                        // 전체 삭제 
                        deleteAllItems();
                        // Reloads using nCurrentPage and nHistoryCnt as they were before the
                        // deletion; only the selected-items branch recounts through
                        // initHistoryPageInfo.
                        getHistoryFromDB();
                    } else if (strItemType.equals("VisitorPictures")) {
                        // 선택된 삭제 
                        deleteSelectedItems();
                        // The order matters: leave select mode, recount and return to page 1, then
                        // reload, so the page maths uses the new record count.
                        resetCheckBox();
                        initHistoryPageInfo();
                        getHistoryFromDB();
                    }
                } else if (nButtonID == 24201) {
                    LOG_INFO("[onPopupResult] ID.POPUP.DELETE_ITEMS.ELEMENT.BUTTON.CANCEL");
                    // Cancel deletes nothing; the reload redraws the page and showCheckBox(false)
                    // inside it leaves select mode.
                    resetCheckBox();
                    getHistoryFromDB();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] onPopupResult(Intent data)");
            e.printStackTrace();
        }
    }

    /*************************************
     ****************PRIVATE**************
     *************************************/

    // guard name 가져오기
    private String getGuardName(String strGuardIP) {
        // Returns "NONE" on both paths and "ERROR" only if the lookup throws; makeUnitName treats
        // both as no match and builds the default guard label.
        try {
            LOG("[getGuardName] strGuardIP [" + strGuardIP + "]");

            if (Global.ConfigValues.mGuardListTable.getCnt() > 0) {
                return "NONE";
            }

            LOG("[getGuardName] There is no guard name match with IP [" + strGuardIP + "]");
            return "NONE";
        } catch (Exception e) {
            Log.e(TAG, "[Exception] getGuardName(strGuardIP)");
            e.printStackTrace();
            return "ERROR";
        }
    }

    /**
     * Builds the bracketed caller label from a stored name. A name with no "PSTN" or "Front" must
     * have the form "<type>/<group>-<number>", or the array indexing throws and the result is
     * "ERROR".
     */
    private String makeUnitName(String strName) {
        try {
            String strResult = null;
            String strDeviceType = null;
            String strUnitGroup = null;
            String strUnitNumber = null;

            // For PSTN, the label is the text after the first colon, or the "no caller number"
            // label when that text is "NONE".
            if (strName.contains("PSTN")) {
                String strTemp[] = strName.split(":");
                if (strTemp[1].equals("NONE"))
                    strResult = "발신번호 없음";
                else
                    strResult = strTemp[1];
            } else if (strName.contains("Front")) {
                strResult = "현관";
            } else {
                // For example, a type matching neither lobby nor guard with "101-1203" gives "101동
                // 1203호".
                String strTemp[] = strName.split("/");
                strDeviceType = strTemp[0];

                String strTemp2[] = strTemp[1].split("-");
                strUnitGroup = strTemp2[0];
                strUnitNumber = strTemp2[1];

                if (strDeviceType.equalsIgnoreCase(Declare.DEVICENAME.strType_Lobby)) {
                    // LOBBY                 
                    strResult = strUnitGroup + "동 " + strUnitNumber + "번 로비";
                } else if (strDeviceType.equalsIgnoreCase(Declare.DEVICENAME.strType_Guard)) {
                    // GUARD
                    String strIP = Global.makeIPAddress(Declare.DeviceType.GUARD, strUnitGroup, strUnitNumber);
                    String strGuardName = getGuardName(strIP);
                    if (strGuardName.equals("NONE") || strGuardName.equals("ERROR")) {
                        strResult = strUnitGroup + "동 " + strUnitNumber + "번 경비";
                    } else {
                        strResult = strGuardName;
                    }
                } else {
                    strResult = strUnitGroup + "동 " + strUnitNumber + "호";
                }
            }

            // Easy mode and the front-door label end with a space, so the timestamp follows on the
            // same line; any other label ends with a newline, putting the timestamp on a second
            // line.
            if(Global.ConfigValues.bEasyModeUse)
                return String.format("[%s] ", strResult);
            else if(strResult.equals("현관"))
                return String.format("[%s] ", strResult);
            else
                return String.format("[%s]\n", strResult);

        } catch (Exception e) {
            Log.e(TAG, "[Exception] makeUnitName(strName) : " + e);
            e.printStackTrace();
            return "ERROR";
        }
    }

    /**
     * Expects "date time": dashes in the date become dots, and the time keeps its first three
     * colon fields, dropping anything after a third colon. No space, or fewer than three time
     * fields, throws and returns "ERROR".
     */
    private String makeUnitTimestamp(String strTimestamp) {
        try {
            String strResult = null;

            String strTemp0[] = strTimestamp.split(" ");
            String strDate = strTemp0[0].replace("-", ".");
            String strTemp1[] = strTemp0[1].split(":");
            String strTime = strTemp1[0] + ":" + strTemp1[1] + ":" + strTemp1[2];
            strResult = strDate + " " + strTime;
            LOG("[makeUnitTimestamp] strResult = " + strResult);

            return strResult;
        } catch (Exception e) {
            Log.e(TAG, "[Exception] makeUnitTimestamp(strTimestamp) : " + e);
            e.printStackTrace();
            return "ERROR";
        }
    }

    /**
     * nID is a slot index into the current page's table, matching mLIST_VALUE[nID]; the global ID
     * is set before the switch to screen 21000.
     */
    private void runPictureViewer(int nID) {
        try {
            LOG("[runPictureViewer] nID [" + nID + "]");
            Global.strVisitorPictureID = mVisitorPictureHistoryInfoTable.getVisitorPictureHistoryInfo(nID).getID();
            // 21000: visitor picture viewer screen
            super.setChangeScreen(21000);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] runPictureViewer(int nID)");
            e.printStackTrace();
        }
    }

    /**
     * When the file is missing, only a warning is logged: the picture stays hidden from the clear
     * pass, while the frame and text still show.
     */
    private void drawVisitorPicture(int nIndex, String strURI) {
        try {
            LOG_INFO("[drawVisitorPicture] nIndex [" + nIndex + "], strURI [" + strURI + "]");

            File mFile = new File(strURI);
            if (mFile.exists()) {
                Drawable d = Drawable.createFromPath(strURI);
                mLIST[nIndex].IMG_VISITORPICTURE.setImageDrawable(d);
                mLIST[nIndex].IMG_VISITORPICTURE.setVisibility(View.VISIBLE);
            } else {
                LOG_WARN("[drawVisitorPicture] There is no file!!!");
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] drawVisitorPicture(String strURI)");
            e.printStackTrace();
        }
    }

    /**
     * Toggles one slot's check. Selecting swaps the image pair, so the selected image becomes the
     * normal state, and unselecting restores the original order.
     */
    private void checkSelectedLists(int nSelectedItem) {
        try {
            LOG("[checkSelectedLists] nSelectedItem [" + nSelectedItem + "]");

            if (mLIST_VALUE[nSelectedItem].CHECK) {
                if (mLIST[nSelectedItem].BTN_CHECK != null)
                    mLIST[nSelectedItem].BTN_CHECK.setImageChange(Global.ConfigValues.bEasyModeUse ? R.drawable.photo_check_normal_easymode : R.drawable.photo_check_normal,
                            Global.ConfigValues.bEasyModeUse ? R.drawable.photo_check_selected_easymode : R.drawable.photo_check_selected);
                mLIST_VALUE[nSelectedItem].CHECK = false;
            } else {
                if (mLIST[nSelectedItem].BTN_CHECK != null)
                    mLIST[nSelectedItem].BTN_CHECK.setImageChange(Global.ConfigValues.bEasyModeUse ? R.drawable.photo_check_selected_easymode : R.drawable.photo_check_selected,
                            Global.ConfigValues.bEasyModeUse ? R.drawable.photo_check_normal_easymode : R.drawable.photo_check_normal);
                mLIST_VALUE[nSelectedItem].CHECK = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] checkSelectedLists(int nIndex)");
            e.printStackTrace();
        }
    }

    /**
     * Makes the check buttons of the filled slots visible in both modes. True gives them the check
     * images; false gives resource 0 for both states, so they stay as the touch targets that open
     * the viewer.
     */
    private void showCheckBox(boolean b) {
        try {
            bSelectMode = b;
            Log.d(TAG, "[showCheckBox] bSelectMode: " + bSelectMode);

            for (int i = 0; i < nActivatedListCnt; i++) {
                if (mLIST[i].BTN_CHECK != null) {
                    if (bSelectMode)
                        mLIST[i].BTN_CHECK.setImageChange(Global.ConfigValues.bEasyModeUse ? R.drawable.photo_check_normal_easymode : R.drawable.photo_check_normal,
                                Global.ConfigValues.bEasyModeUse ? R.drawable.photo_check_selected_easymode : R.drawable.photo_check_selected);
                    else
                        mLIST[i].BTN_CHECK.setImageChange(0, 0);
                    mLIST[i].BTN_CHECK.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] showCheckBox(boolean bShow)");
            e.printStackTrace();
        }
    }

    /**
     * Leaves select mode and resets the check images on all LIST_CNT slots; it changes neither
     * visibility nor the CHECK flags.
     */
    private void resetCheckBox() {
        try {
            bSelectMode = false;
            Log.d(TAG, "[resetCheckBox] bChecked: " + bChecked);

            for (int i = 0; i < LIST_CNT; i++) {
                if (mLIST[i].BTN_CHECK != null) {
                    if (bChecked)
                        mLIST[i].BTN_CHECK.setImageChange(Global.ConfigValues.bEasyModeUse ? R.drawable.photo_check_normal_easymode : R.drawable.photo_check_normal,
                                Global.ConfigValues.bEasyModeUse ? R.drawable.photo_check_selected_easymode : R.drawable.photo_check_selected);
                    else
                        mLIST[i].BTN_CHECK.setImageChange(0, 0);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "[Exception] resetCheckBox()");
            e.printStackTrace();
        }
    }

    /**
     * Second delete-button press: if any shown slot is checked, opens the confirmation popup, and
     * the actual deletion happens in onPopupResult; if none is, just leaves select mode.
     */
    private void deleteCheckedItems() {
        try {
            for (int i = 0; i < nActivatedListCnt; i++) {
                if (mLIST_VALUE[i].CHECK) {
                    bChecked = true;
                    break; // 하나라도 체크되어 있으면 통과
                }
            }
            Log.d(TAG, "[deleteCheckedItems] bChecked: " + bChecked);
            if (bChecked) {
                showPopupDeleteSelectedItem(); // 체크된 항목 삭제
            } else {
                resetCheckBox(); // 체크박스 리셋
            }
            // Cleared on both paths, so bChecked is false whenever this method is not running.
            bChecked = false;
        } catch (Exception e) {
            Log.e(TAG, "[Exception] deleteCheckedItems()");
            e.printStackTrace();
        }
    }

    /**
     * Gathers the IDs and URIs of the checked slots and clears every shown slot's CHECK flag, then
     * passes the IDs with the history table name and the URIs in a second call.
     */
    private void deleteSelectedItems() {
        try {
            ArrayList<String> lists_list_id = new ArrayList<String>();
            ArrayList<String> lists_list_uri = new ArrayList<String>();

            for (int i = 0; i < nActivatedListCnt; i++) {
                if (mLIST_VALUE[i].CHECK) {
                    lists_list_id.add(mLIST_VALUE[i].ID);
                    lists_list_uri.add(mLIST_VALUE[i].URI);
                }
                mLIST_VALUE[i].CHECK = false;
            }

            MainActivity.mVisitorPictureHistoryManager.deleteHistoryList(Declare.DBInfo.TABLE_NAME_HISTORY_VISITORPICTURE, lists_list_id);
            MainActivity.mVisitorPictureHistoryManager.deleteHistoryList(lists_list_uri);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] deleteSelectedItems()");
            e.printStackTrace();
        }
    }

    /**
     * Deletes the DB file, then the picture directory, and calls initVisitorPictureHistory last,
     * after both deletions.
     */
    private void deleteAllItems() {
        try {
            MainActivity.mVisitorPictureHistoryManager.deleteDBFile();
            MainActivity.mVisitorPictureHistoryManager.deleteVisitorPictureDirectory();
            MainActivity.mVisitorPictureHistoryManager.initVisitorPictureHistory(mContext);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] deleteAllItems()");
            e.printStackTrace();
        }
    }

    /**
     * Opens popup 24000; TYPE "VisitorPictures" tells onPopupResult to delete only the checked
     * items.
     */
    private void showPopupDeleteSelectedItem() {
        try {
            Intent pi = new Intent();
            pi.putExtra("TYPE", "VisitorPictures");
            ((MainActivity) ((MainActivity) getContext())).startPopup(24000, pi);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] showPopupDeleteSelectedItem()");
            e.printStackTrace();
        }
    }

    /**
     * Opens the same popup 24000 with TYPE "VisitorPictures_All", which onPopupResult answers by
     * deleting everything.
     */
    private void showPopupDeleteAllItem() {
        try {
            Intent pi = new Intent();
            pi.putExtra("TYPE", "VisitorPictures_All");
            ((MainActivity) ((MainActivity) getContext())).startPopup(24000, pi);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] showPopupDeleteAllItem()");
            e.printStackTrace();
        }
    }

    private void getHistoryFromDB() {
        try {
            LOG_DEBUG("[getHistoryFromDB] nCurrentPage = " + nCurrentPage + ", nTotalPage = " + nTotalPage);

            // 리스트 클리어            
            for (int i = 0; i < LIST_CNT; i++) {
                if (mLIST[i].IMG_UNIT != null)
                    mLIST[i].IMG_UNIT.setVisibility(View.INVISIBLE);
                if (mLIST[i].IMG_VISITORPICTURE != null)
                    mLIST[i].IMG_VISITORPICTURE.setVisibility(View.INVISIBLE);
                if (mLIST[i].BTN_CHECK != null)
                    mLIST[i].BTN_CHECK.setVisibility(View.INVISIBLE);
                if (mLIST[i].TXT_INFO != null)
                    mLIST[i].TXT_INFO.setVisibility(View.INVISIBLE);
                if (mLIST[i].IMG_NEW != null)
                    mLIST[i].IMG_NEW.setVisibility(View.INVISIBLE);
                if (mLIST[i].IMG_THIEF != null)
                    mLIST[i].IMG_THIEF.setVisibility(View.INVISIBLE);
            }

            // DB ID
            int nDBID_START = (nCurrentPage * LIST_CNT) - (LIST_CNT - 1);
            int nDBID_END = nDBID_START + (LIST_CNT - 1);
            int nLIST_CNT = LIST_CNT;

            // the last page holds only the remaining items
            if (nDBID_END > nHistoryCnt) {
                // Trims the last page: with 10 records, page 2 gets 6 - (12 - 10) = 4 slots. The
                // manager is then given nDBID_START - 1, here 6, as the start.
                nLIST_CNT -= nDBID_END - nHistoryCnt;
            }

            // Clears the old table before its reference is replaced by the manager's result.
            mVisitorPictureHistoryInfoTable.clearTable();
            mVisitorPictureHistoryInfoTable = MainActivity.mVisitorPictureHistoryManager.getVisitorPictureHistory(nDBID_START - 1, nLIST_CNT);

            // 방문자 사진 히스토리가 없을 때 처리 
            if (mVisitorPictureHistoryInfoTable == null) {
                // With no table, all four buttons are disabled with their disabled images, and the
                // page label and instruction show that there are no visitor pictures.
                BTN_DELETE.setButtonEventOffEnable(R.drawable.btn_visitor_del_disabled);
                BTN_DELETE_ALL.setButtonEventOffEnable(R.drawable.btn_visitor_all_del_disabled);
                BTN_PAGE_PREV.setButtonEventOffEnable(R.drawable.btn_back_disabled);
                BTN_PAGE_NEXT.setButtonEventOffEnable(R.drawable.btn_next_disabled);
                strText_PageNo = "0/0";
                TXT_PAGE.setText("0/0");
                TXT_INSTRUCTION.setText("방문자사진이 없습니다.");
                return;
            }

            int nInfoCnt = mVisitorPictureHistoryInfoTable.getCnt();
            // Remembers how many slots this page filled, for the later check and delete loops.
            nActivatedListCnt = nInfoCnt;
            LOG_DEBUG("[getHistoryFromDB] nInfoCnt = " + nInfoCnt);

            // Fresh LIST_VALUE objects only for the filled slots, so earlier checks do not carry
            // over to the new page.
            for (int i = 0; i < nInfoCnt; i++) {
                mLIST_VALUE[i] = new LIST_VALUE();
                mLIST_VALUE[i].CHECK = false;
            }

            for (int i = 0; i < nInfoCnt; i++) {
                if (i < nInfoCnt) {
                    mLIST_VALUE[i].ID = mVisitorPictureHistoryInfoTable.getVisitorPictureHistoryInfo(i).getID();

                    // In easy mode the label ends with a space and "\n" is added, putting the time
                    // on the next line; in normal mode the newline comes from makeUnitName itself.
                    if(Global.ConfigValues.bEasyModeUse) {
                        mLIST_VALUE[i].INFO = makeUnitName(mVisitorPictureHistoryInfoTable.getVisitorPictureHistoryInfo(i).getName()) + "\n" + makeUnitTimestamp(mVisitorPictureHistoryInfoTable
                                .getVisitorPictureHistoryInfo(i).getTimestamp());
                    } else {
                        mLIST_VALUE[i].INFO = makeUnitName(mVisitorPictureHistoryInfoTable.getVisitorPictureHistoryInfo(i).getName()) + makeUnitTimestamp(mVisitorPictureHistoryInfoTable.getVisitorPictureHistoryInfo(i).getTimestamp());
                    }

                    mLIST_VALUE[i].URI = mVisitorPictureHistoryInfoTable.getVisitorPictureHistoryInfo(i).getURI();
                    mLIST_VALUE[i].NEW = mVisitorPictureHistoryInfoTable.getVisitorPictureHistoryInfo(i).getChecked();
                    mLIST_VALUE[i].THIEF = mVisitorPictureHistoryInfoTable.getVisitorPictureHistoryInfo(i).getThief();

                } else {
                    mLIST_VALUE[i].ID = "";
                    mLIST_VALUE[i].INFO = "";
                    mLIST_VALUE[i].URI = "";
                    mLIST_VALUE[i].NEW = "";
                    mLIST_VALUE[i].THIEF = "";
                }
            }

            for (int i = 0; i < nInfoCnt; i++) {
                mLIST[i].TXT_INFO.setText(mLIST_VALUE[i].INFO);
                mLIST[i].IMG_UNIT.setVisibility(View.VISIBLE);
                mLIST[i].TXT_INFO.setVisibility(View.VISIBLE);

                // The new icon shows when the record's checked value is "FALSE".
                if (mLIST_VALUE[i].NEW.equals("FALSE")) {
                    mLIST[i].IMG_NEW.setVisibility(View.VISIBLE);
                }
                // Drawn after the frame and text, so a missing file leaves just those two visible.
                drawVisitorPicture(i, mLIST_VALUE[i].URI);
            }

            // icon_new update
            if (nInfoCnt > 0) {
                // Passes the IDs of the page's last and first rows to the manager after the new
                // icons are set, so the icons show the state from before this call.
                MainActivity.mVisitorPictureHistoryManager.updateNewCheck(mLIST_VALUE[nInfoCnt - 1].ID, mLIST_VALUE[0].ID);
            }

            // Makes the filled slots' check buttons visible as touch targets without check images,
            // and leaves select mode.
            showCheckBox(false);

            strText_PageNo = nCurrentPage + "/" + nTotalPage;
            TXT_PAGE.setText(strText_PageNo);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] getHistoryFromDB()");
            e.printStackTrace();
        }
    }

    private void initHistoryPageInfo() {
        try {
            LOG("[initHistoryPageInfo]");
            nHistoryCnt = MainActivity.mVisitorPictureHistoryManager.getHistoryCnt(Declare.DBInfo.TABLE_NAME_HISTORY_VISITORPICTURE);
            LOG("[initHistoryPageInfo] nHistoryCnt = " + nHistoryCnt);

            // Ceiling division: 10 records at 6 per page give (10 + 5) / 6 = 2, and 0 records give
            // 0.
            nTotalPage = (int) ((nHistoryCnt + LIST_CNT - 1) / LIST_CNT);
            LOG("[initHistoryPageInfo] nTotalPage = " + nTotalPage);

            // Always restarts at page 1, so callers that recount also return to the first page.
            nCurrentPage = 1;
        } catch (Exception e) {
            Log.e(TAG, "[Exception] initHistoryPageInfo()");
            e.printStackTrace();
        }
    }

    private void prevPage() {
        try {
            LOG("[prevPage]");
            // Going back from page 1 wraps to the last page; with nTotalPage 0 it would land on 0,
            // but onTouchEvent calls this only when there is more than one page.
            nCurrentPage--;
            if (nCurrentPage < 1) {
                nCurrentPage = nTotalPage;
            }
            getHistoryFromDB();
        } catch (Exception e) {
            Log.e(TAG, "[Exception] prevPage()");
            e.printStackTrace();
        }
    }

    private void nextPage() {
        try {
            LOG("[nextPage]");
            // Going past the last page wraps to page 1.
            nCurrentPage++;
            if (nCurrentPage > nTotalPage) {
                nCurrentPage = 1;
            }
            getHistoryFromDB();
        } catch (Exception e) {
            Log.e(TAG, "[Exception] nextPage()");
            e.printStackTrace();
        }
    }

    private void finishWallpadCallApp() {
        try {
            // Home only finishes this screen through the base class.
            super.finish();
        } catch (Exception e) {
            Log.e(TAG, "[Exception] finishWallpadCallApp()");
            e.printStackTrace();
        }
    }
}
